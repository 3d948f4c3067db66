/*
 * An empty model class, with no fields or methods of its own.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

public class ThemeList {
}
