/*
 * Holds a banner's area, id, image, link, name, content and type. It can be built empty or with
 * every field except type. It has getters only and no setters.
 */
package com.talnoria.elevatorguard.bean.apiblock;

import java.io.Serializable;

/**
 * One banner of the home carousel ("banner" in ApiBlockBean). link and type make its Jump.
 */
public class Banner implements Serializable {
    private Area area;
    private int id;
    private String image;
    private String link;
    private String name;
    private String content;
    private int type;

    public Banner() {
    }

    /**
     * type is not a constructor argument, so a banner built with this constructor keeps type 0.
     */
    public Banner(Area area, int id, String image, String link, String name, String content) {
        this.area = area;
        this.id = id;
        this.image = image;
        this.link = link;
        this.name = name;
        this.content = content;
    }

    public Area getArea() {
        return area;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Prints the area through its own toString, and any null value appears as null.
     */
    @Override
    public String toString() {
        return "{" +
                "area=" + area +
                ", id=" + id +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                '}';
    }
}
