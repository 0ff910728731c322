package com.lansanex.funnyvideo.model;

/**
 * Carries six String values for one item, each starting as null and changed only through its
 * setter, with no validation or copying on set. Every value has both a getter and a setter except
 * category, which can be written but not read back.
 */
public class HaiObject {
    private String id;
    private String keyVideo;
    private String title;
    private String linkImage;
    private String content;
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyVideo() {
        return keyVideo;
    }

    public void setKeyVideo(String keyVideo) {
        this.keyVideo = keyVideo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
