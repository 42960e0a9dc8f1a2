package com.talnoria.elevatorguard.bean.userbank;

/**
 * One bank of the wallet grid. A bank with a link opens it; one without is matched by its
 * abbreviation (e.g. "CCB").
 */
public class DefaultBank {
    private String abbreviation;
    private String image;
    private String link;
    private String name;

    public String getAbbreviation() {
        return abbreviation;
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

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "{" +
                "abbreviation='" + abbreviation + '\'' +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
