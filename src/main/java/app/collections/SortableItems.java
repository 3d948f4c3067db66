package app.collections;

import java.util.Comparator;

/**
 * A type that is iterable, a comparator and comparable.
 */
public abstract class SortableItems implements Iterable<Object>, Comparator<Object>, Comparable<SortableItems> {
}
