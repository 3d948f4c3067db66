/*
 * An abstract subclass of SortableItems that adds no members of its own.
 */
package app.collections;

public abstract class ExtendedSortableItems extends SortableItems {
}
