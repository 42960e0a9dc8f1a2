package advert;

/**
 * One background/advert image of the login reply's "ad" block: its name ("bg" for the
 * background), the image address and the link opened on a tap.
 */
public class AdItem {

    private String name;
    private String image;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
