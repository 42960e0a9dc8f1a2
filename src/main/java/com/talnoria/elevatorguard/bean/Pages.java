/*
 * A plain data holder with an int id, an image and a link, each with a getter and a setter;
 * toString prints all three.
 */
package com.talnoria.elevatorguard.bean;

/**
 * One entry of the mall's secondary pages: an image that opens a link.
 */
public class Pages {
    private int id;
    private String image;
    private String link;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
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

    /**
     * Prints as {id=1, image='a', link='b'}, without escaping quotes inside the values.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
