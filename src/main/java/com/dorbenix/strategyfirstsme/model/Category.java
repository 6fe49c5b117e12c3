package com.dorbenix.strategyfirstsme.model;

/**
 * A document category or a learning-video playlist: its id and its title.
 */
public class Category {
    private String id;
    private String category;

    public Category() {
    }

    public Category(String id, String category) {
        this.id = id;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
