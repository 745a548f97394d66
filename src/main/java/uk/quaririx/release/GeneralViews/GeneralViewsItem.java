package uk.quaririx.release.GeneralViews;

import java.io.Serializable;

/**
 * One general views item (an event): its events are a JSON object of "dd-MM-yyyy" dates, with a
 * start and end time ("HH:mm") that hold for each date.
 */
public class GeneralViewsItem implements Serializable {
    private final String id, title, image, description, events, eventstart, eventend;

    public GeneralViewsItem(String id, String title, String image, String description, String events, String eventstart, String eventend) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.description = description;
        this.events = events;
        this.eventstart = eventstart;
        this.eventend = eventend;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getImage() { return image; }

    public String getDescription() { return description; }

    public String getEvents() { return events; }

    public String getEventStart() { return eventstart; }

    public String getEventEnd() { return eventend; }
}
