/*
 * Immutable holder of one comment as CommentsFragment builds it from a reply element. It keeps the
 * author name, the date with its 'T' replaced by a space, the rendered content HTML and the
 * size-96 avatar URL.
 */
package app.model;

/**
 * One approved comment. A comment without a date carries "no_commented_time", one without an
 * avatar "no_commentar_image_found".
 */
public class CommentModel {
    private final String authorName;
    private final String commentedDate;
    private final String comment;
    private final String authorImage;

    public CommentModel(String authorName, String commentedDate, String comment, String authorImage) {
        this.authorName = authorName;
        this.commentedDate = commentedDate;
        this.comment = comment;
        this.authorImage = authorImage;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCommentedDate() {
        return commentedDate;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthorImage() {
        return authorImage;
    }
}
