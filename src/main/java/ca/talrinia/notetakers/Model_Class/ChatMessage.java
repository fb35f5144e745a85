package ca.talrinia.notetakers.Model_Class;

import java.util.List;

/**
 * A single message in the chat.
 *
 * <p>Instances are mutable, so an assistant reply can be updated in place
 * through {@link #setText}.
 */
public class ChatMessage {

    public enum Role { USER, ASSISTANT }

    /**
     * The role is fixed at construction; only text, sources, loading, timestamp and turnId can
     * change.
     */
    private final Role role;
    private String text;

    // The notes the answer was based on; may be null.
    private List<RetrievedNote> sources;

    // A placeholder bubble that is still waiting for its content.
    private boolean loading;

    // Creation time in ms, unless set otherwise.
    private long timestamp;

    // The turn id for this bubble; defaults to the creation time.
    private long turnId;

    public ChatMessage(Role role, String text) {
        this.role = role;
        this.text = text;
        this.timestamp = System.currentTimeMillis();
        // turnId is taken from the creation time once; a later setTimestamp does not change it.
        this.turnId = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTurnId() {
        return turnId;
    }

    public void setTurnId(long turnId) {
        this.turnId = turnId;
    }

    /**
     * An empty assistant bubble marked as loading.
     */
    public static ChatMessage loadingPlaceholder() {
        // The text is empty rather than null. loading stays true until setLoading(false) is
        // called.
        ChatMessage message = new ChatMessage(Role.ASSISTANT, "");
        message.loading = true;
        return message;
    }

    public Role getRole() {
        return role;
    }

    public String getText() {
        return text;
    }

    /** Replaces the bubble text. */
    public void setText(String text) {
        this.text = text;
    }

    public List<RetrievedNote> getSources() {
        return sources;
    }

    public void setSources(List<RetrievedNote> sources) {
        this.sources = sources;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
