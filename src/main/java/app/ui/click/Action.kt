/*
 * Declares one action with no arguments whose perform call returns nothing.
 */
package app.ui.click

interface Action {
    fun perform()
}
