/*
 * Static facade that delegates string conversion to a c implementation and creation of a_2 objects
 * to a b implementation; HashtableCache is a Hashtable marked with the empty a_2 interface.
 */
package com.hp.hpl.sparta;

import java.util.Hashtable;

public class Sparta {

    private static c a = new k();

    public static String a(String s) {
        return a.a(s);
    }

    public static interface c {

        public abstract String a(String s);
    }

    private static b b = new l();

    static a_2 b() {
        return b.a();
    }

    public static interface b {

        public abstract a_2 a();
    }

    public static interface a_2 {
    }

    static class HashtableCache extends Hashtable implements a_2 {

        HashtableCache() {
        }
    }
}
