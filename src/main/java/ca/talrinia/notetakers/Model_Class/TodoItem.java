package ca.talrinia.notetakers.Model_Class;

/**
 * One to-do row. Status is "todo", "inprogress" or "done"; due date "dd/MM/yyyy" and due time
 * "HH:mm", or "" when not set.
 */
public class TodoItem {
    private int id;
    private String name;
    private String status;
    private String category;
    private String dueDate;
    private String dueTime;

    public TodoItem(int id, String name, String status, String category, String dueDate, String dueTime) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.category = category;
        this.dueDate = dueDate;
        this.dueTime = dueTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueTime() {
        return dueTime;
    }
}
