/*
 * Abstract Runnable whose subclasses carry a private name string.
 */
package app.keyboard.util

abstract class NamedTask(private val taskName: String ="") : Runnable
