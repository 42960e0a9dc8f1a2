/*
 * Public-field record of an event: id, name, image URL and description.
 */
package com.talnoria.elevatorguard.bean.queryBuildingActivity;

public class Events {

    public int id;
    public String name;
    public String imageUrl;
    public String description;


}
