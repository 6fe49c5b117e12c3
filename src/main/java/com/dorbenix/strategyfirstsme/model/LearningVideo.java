package com.dorbenix.strategyfirstsme.model;

/**
 * One video of a playlist: its title, its YouTube id and its thumbnail address.
 */
public class LearningVideo {
    private String title;
    private String videoID;
    private String imgURL;

    public LearningVideo(String title, String videoID, String imgURL) {
        this.title = title;
        this.videoID = videoID;
        this.imgURL = imgURL;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getImgURL() {
        return imgURL;
    }
}
