/*
 * Removes duplicate elements from the list in place, keeping each first occurrence in order.
 * Duplicates are judged by equals and hashCode, so [a, b, a, c] becomes [a, b, c].
 */
package com.talnoria.elevatorguard.common.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListUtils {
    public static void removeDuplicates(List list){
        Set set = new HashSet<>();
        List newList = new ArrayList<>();

        for (Object element : list) {
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        System.out.println( " remove duplicate "+list );
    }
}
