package uk.quaririx.release.News;

import java.io.Serializable;

/**
 * One news item or push message as the item viewer shows it; travels in an Intent's "list" extra.
 * Date and time are texts already formatted (DateTimeFormat), empty when the source has none.
 */
public class NewsItem implements Serializable {

    private final String link, title, date, time, author, image, description, category, guid, source;
    private final int imageWidth, imageHeight;

    public NewsItem(String link, String title, String date, String time, String author, String image,
                    String description, String category, String guid, int imageWidth, int imageHeight,
                    String source) {
        this.link = link;
        this.title = title;
        this.date = date;
        this.time = time;
        this.author = author;
        this.image = image;
        this.description = description;
        this.category = category;
        this.guid = guid;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }
}
