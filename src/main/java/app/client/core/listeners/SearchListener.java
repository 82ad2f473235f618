/*
 * A single callback that receives the search text as one string.
 */
package app.client.core.listeners;

/**
 * Hears the text of a toolbar search.
 */
public interface SearchListener {
    void onSearch(String query);
}
