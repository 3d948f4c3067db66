package common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Fresh collections; emptyList too gives a new list that callers may fill.
 */
public class CollectionPool {

    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    public static <T> ArrayDeque<T> newArrayDeque() {
        return new ArrayDeque<>();
    }
}
