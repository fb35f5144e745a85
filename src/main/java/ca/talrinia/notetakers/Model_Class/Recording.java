package ca.talrinia.notetakers.Model_Class;

import java.io.Serializable;

/**
 * One row of the recordings table. Serializable so it can travel in an Intent extra.
 */
public class Recording implements Serializable {
    private int recordingId;
    private int eventId;
    private String date;
    private String label;
    private String name;
    private String format;
    private String duration;
    private String url;
    private boolean isRecorded;
    private String description;
    private String description_api;
    private String extra;
    private String language;

    // Slots follow insertRecording, id first: 10 = local transcript, 11 = server, 12 = unread "no".
    public Recording(int recordingId, int eventId, String date, String label, String name,
                     String format, String duration, String url, boolean isRecorded,
                     String description, String description_api, String extra, String language) {
        this.recordingId = recordingId;
        this.eventId = eventId;
        this.date = date;
        this.label = label;
        this.name = name;
        this.format = format;
        this.duration = duration;
        this.url = url;
        this.isRecorded = isRecorded;
        this.description = description;
        this.description_api = description_api;
        this.extra = extra;
        this.language = language;
    }

    public int getRecordingId() {
        return recordingId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    /** "dd/MM/yy, HH:mm". */
    public String getDate() {
        return date;
    }

    /** Length in whole seconds. */
    public String getDuration() {
        return duration;
    }

    /** True for a recording made in the app, false for an imported file. */
    public boolean isRecorded() {
        return isRecorded;
    }

    /** Absolute path of the audio file. */
    public String getUrl() {
        return url;
    }

    /** Local transcript; "no" when there is none yet. */
    public String getDescription() {
        return description;
    }

    /** Server transcript; "" when there is none yet. */
    public String getDescription_api() {
        return description_api;
    }

    /** Language name, e.g. "English" or "French". */
    public String getLanguage() {
        return language;
    }
}
