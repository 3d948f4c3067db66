package app.collections;

/**
 * Adds no members to SortableItems.
 */
public class ExtendedSortableItems extends SortableItems {
}
