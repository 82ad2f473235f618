/*
 * Immutable holder of one post in a list, filled once through the constructor and read through
 * getters. Unlike BookmarkModel, it stores the id as an int, so reading it involves no parsing;
 * every other value stays a string.
 */
package app.model;

/**
 * One post of a list. Missing parts carry the hide marker string instead of null.
 */
public class Article {
    private final String title;
    private final String thumbnail;
    private final int id;
    private final String author;
    private final String date;
    private final String style;
    private final String url;

    public Article(String title, String thumbnail, int id, String author, String date, String style, String url) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.id = id;
        this.author = author;
        this.date = date;
        this.style = style;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getStyle() {
        return style;
    }

    public String getUrl() {
        return url;
    }
}
