/*
 * Immutable triple that CreditsFragment fills from the same index of three parallel resource
 * arrays, read back through its getters.
 */
package app.model;

/**
 * A library or resource the app uses, with the address that tells more about it.
 */
public class CreditModel {
    private final String title;
    private final String description;
    private final String url;

    public CreditModel(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
