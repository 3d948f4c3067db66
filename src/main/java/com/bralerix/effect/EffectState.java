package com.bralerix.effect;

/**
 * What a key effect's animations write at a time: an int and a float value, and the distance
 * scale the float values are multiplied by.
 */
public class EffectState {

    public int intValue;

    public float floatValue;

    public float scale = 1f;
}
