/*
 * Builds string arrays by formatting each integer of an inclusive range.
 */
package com.valnonix.newmoove.util;

import java.util.ArrayList;

public class ArrayUtils {

    public static String[] getArray(String formatter, int min, int max) {
        return getArray(formatter, min, max, 1);
    }

    /**
     * With getArray("%d kg", 40, 50, 5) the capacity is (50-40)/5+1 = 3, and the result is "40
     * kg", "45 kg", "50 kg". step must be positive.
     */
    public static String[] getArray(String formatter, int min, int max, int step) {
        ArrayList<String> list = new ArrayList<>((max - min) / step + 1);
        for (int i = min; i <= max; i += step) {
            list.add(String.format(formatter, i));
        }
        list.trimToSize();
        String[] result = new String[list.size()];
        return list.toArray(result);
    }
}
