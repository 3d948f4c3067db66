/*
 * An Item entry that holds an untyped ad object.
 */
package com.bralerix.model

class NativeAdItem(val adItem: Any) : Item
