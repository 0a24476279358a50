/*
 * Holds one advert as read back from JSON: its id, title, description, picture URL and creation
 * time. It has getters only, so it is not changed once built.
 */
package android.thearchibold.com.adspay.models;

import java.util.Date;

public class Advert {

    private int id;
    private String title;
    private String description;
    /**
     * Absolute URL of the advert's picture.
     */
    private String image;
    private Date createdAt;

    /**
     * The empty constructor is for converters that fill the fields by name, as Gson does in the
     * tests.
     */
    public Advert() {
    }

    public Advert(int id, String title, String description, String image, Date createdAt) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
