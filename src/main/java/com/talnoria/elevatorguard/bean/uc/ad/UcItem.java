/*
 * An entry with an id and a map string, both read from keys of the same name.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

public class UcItem {
    public String id;
    public String map;
}
