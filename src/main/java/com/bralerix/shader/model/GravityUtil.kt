/*
 * Converts gravity wallpaper models into BoxElements and Element values field by field, keeping
 * bgColor, bgUrl, each url, density and shape, and the element order.
 */
package com.bralerix.shader.model

import com.bralerix.BoxElements
import com.bralerix.Element
import com.bralerix.gravitywallpaper.GravityElement
import com.bralerix.gravitywallpaper.GravityImage

fun GravityImage.toBoxElements() = BoxElements(this.bgColor, this.bgUrl, this.elements.toBoxElements())

fun List<GravityElement>.toBoxElements(): List<Element> {
    return this.map { it.toBoxElement() }
}

fun GravityElement.toBoxElement(): Element {
    return Element(this.url, this.density, this.shape)
}
