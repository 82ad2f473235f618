/*
 * Immutable record of one bookmark, set once through the constructor and read through getters.
 * Every value, the id included, is kept as the string it was given.
 */
package app.bookmarks;

/**
 * A bookmarked post as BookmarkStore keeps it. All values are strings; the id is a post id.
 */
public class BookmarkModel {
    private final String id;
    private final String title;
    private final String featuredImage;
    private final String threadTime;
    private final String authorName;
    private final String dateTime;
    private final String url;
    private final String createdAt;

    /**
     * No value is checked here, so a bad id only surfaces when getId is called.
     */
    public BookmarkModel(String id, String title, String featuredImage, String threadTime, String authorName,
                         String dateTime, String url, String createdAt) {
        this.id = id;
        this.title = title;
        this.featuredImage = featuredImage;
        this.threadTime = threadTime;
        this.authorName = authorName;
        this.dateTime = dateTime;
        this.url = url;
        this.createdAt = createdAt;
    }

    /**
     * Parses the stored string on every call. "42" gives 42, while a null, non-numeric or
     * out-of-int-range id throws NumberFormatException.
     */
    public int getId() {
        return Integer.parseInt(id);
    }

    public String getTitle() {
        return title;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public String getThreadTime() {
        return threadTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
