/*
 * Plain holder for one news item or banner. It holds six strings, which the setters store and the
 * getters return unchanged, with no parsing or checks. It has only the default constructor.
 */
package com.dorbenix.strategyfirstsme.model;

/**
 * A news item or banner. For a banner, imageUrl holds its "news_image" and newsImage its "image".
 */
public class NewsAndArticle {
    private String id;
    private String title;
    private String content;
    /**
     * Kept as the text it was set with; nothing here parses it into a date.
     */
    private String createdAt;
    private String imageUrl;
    private String newsImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }
}
