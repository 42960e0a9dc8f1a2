/*
 * Holds an int id and a name, each with a getter and a setter; toString prints both as {id=…,
 * name='…'}.
 */
package com.talnoria.elevatorguard.bean.apiblock;

import java.io.Serializable;

/**
 * One part of a Block's Area.
 */
public class Province implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name prints as name='null', because string concatenation writes null as text.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
