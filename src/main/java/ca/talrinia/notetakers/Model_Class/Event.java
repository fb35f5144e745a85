package ca.talrinia.notetakers.Model_Class;

import java.util.List;

/**
 * One row of the events table. Dates are kept as the strings they were saved with: the creation
 * date as "yyyy-MM-dd", the event date as "d/M/yyyy" and the event time as "HH:mm".
 */
public class Event {
    private int id;
    private String title;
    private String description;
    private String creationDate;
    private String eventDate;
    private String eventTime;
    private List<String> tags;

    public Event(int id, String title, String description, String creationDate,
                 String eventDate, String eventTime, List<String> tags) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.creationDate = creationDate;
        this.eventDate = eventDate;
        this.eventTime = eventTime;
        this.tags = tags;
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

    public String getCreationDate() {
        return creationDate;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    /** Never null; an event without tags gives an empty list. */
    public List<String> getTags() {
        return tags;
    }
}
