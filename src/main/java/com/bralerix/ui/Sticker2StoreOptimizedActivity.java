package com.bralerix.ui;

/**
 * The sticker store in its optimized form: the same all-groups list.
 */
public class Sticker2StoreOptimizedActivity extends Sticker2StoreActivity {
}
