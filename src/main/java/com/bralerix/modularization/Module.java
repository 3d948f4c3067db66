package com.bralerix.modularization;

/**
 * A feature module (font, cool font, ...) whose instance is made by a callback set at start-up.
 */
public abstract class Module {

    public interface InstanceCallback {
        Module create();
    }
}
