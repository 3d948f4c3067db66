package com.bralerix.menu.model;

/**
 * A row of a keyboard menu.
 */
public interface Item {
}
