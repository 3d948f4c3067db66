package com.android.inputmethod.keyboard;

import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Which letter keys lie next to each other on the keyboard, so a slip onto a neighbouring key can
 * still find the word.
 */
public class ProximityInfo {

    private final Map<Character, String> neighbours = new HashMap<>();

    public ProximityInfo(Keyboard keyboard) {
        if (keyboard == null) {
            return;
        }
        for (KeyboardKey key : keyboard.keys) {
            if (!Character.isLetter(key.getCode())) {
                continue;
            }
            StringBuilder near = new StringBuilder();
            for (KeyboardKey other : keyboard.keys) {
                // Centres at most one key width (and height) apart.
                if (other != key && Character.isLetter(other.getCode())
                        && Math.abs((other.x + other.width / 2) - (key.x + key.width / 2)) <= key.width
                        && Math.abs((other.y + other.height / 2) - (key.y + key.height / 2)) <= key.height) {
                    near.append(Character.toLowerCase((char) other.getCode()));
                }
            }
            neighbours.put(Character.toLowerCase((char) key.getCode()), near.toString());
        }
    }

    /** The letters next to each letter key. */
    public Map<Character, String> getNeighbours() {
        return neighbours;
    }
}
