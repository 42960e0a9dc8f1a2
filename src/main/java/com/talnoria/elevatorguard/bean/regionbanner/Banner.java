/*
 * Holds a banner's content, id, image, link, name and type. Every field has a getter, and every
 * field except content has a setter.
 */
package com.talnoria.elevatorguard.bean.regionbanner;

/**
 * One region banner (game center). type is sent as text and parsed to the Jump type by the caller.
 */
public class Banner {
    private String content;
    private int id;
    private String image;
    private String link;
    private String name;
    /**
     * type is stored as a String exactly as given, so turning it into a number is left to the
     * caller.
     */
    private String type;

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

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Quotes the text fields, including type, but not id.
     */
    @Override
    public String toString() {
        return "{" +
                "content='" + content + '\'' +
                ", id=" + id +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
