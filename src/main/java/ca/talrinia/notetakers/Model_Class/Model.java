/*
 * Pairs a model id with its display name; both fields are public and mutable.
 */
package ca.talrinia.notetakers.Model_Class;

public class Model {
    public String id;
    public String name;

    public Model(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
