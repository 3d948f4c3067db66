/*
 * Static registry of type names: isRegistered finds nothing until loadTypes replaces the empty
 * list, and matching is exact and case-sensitive.
 */
package funtype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunTypeRegistry {
    private static List<String> types = new ArrayList<>();

    public static void loadTypes() {
        types = Arrays.asList("Font,ZalleRio,Sound,Theme".split(","));
    }

    public static boolean isRegistered(String t) {
        return types.contains(t);
    }
}
