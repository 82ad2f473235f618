/*
 * Persists bookmarked posts as one JSON array string under a single key, turning each
 * BookmarkModel into an object of eight string fields and back. Each public operation reads the
 * whole array, edits the list in memory and writes the whole array back. The id, compared in its
 * string form, acts as the key.
 */
package com.ixdevex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.bookmarks.BookmarkModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bookmarked posts in a private preferences file, so they outlive the store and the
 * app. Every call reads the file afresh and every change is written at once, so stores made by
 * different screens never overwrite each other's changes.
 */
public class BookmarkStore {
    private static final String PREF_NAME = "bookmarks";
    private static final String KEY = "bookmarks";
    private final SharedPreferences preferences;

    public BookmarkStore(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "[]", giving an empty list; a JSONException, such as a stored object
     * lacking one of the eight fields, ends the loop and keeps only the entries parsed before it.
     */
    private List<BookmarkModel> read() {
        List<BookmarkModel> bookmarks = new ArrayList<>();
        try {
            JSONArray stored = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject item = stored.getJSONObject(i);
                bookmarks.add(new BookmarkModel(item.getString("id"), item.getString("title"),
                        item.getString("featured_image"), item.getString("thread_time"),
                        item.getString("author_name"), item.getString("date_time"),
                        item.getString("url"), item.getString("created_at")));
            }
        } catch (JSONException e) {
            CommonUtils.logMessage("error", PREF_NAME, e.getMessage());
        }
        return bookmarks;
    }

    public boolean isBookmarked(String id) {
        return indexOf(read(), id) >= 0;
    }

    /**
     * A post that is already bookmarked is replaced, so it is kept once.
     */
    public void addBookmark(BookmarkModel bookmark) {
        List<BookmarkModel> bookmarks = read();
        // A re-added post is removed and appended, so it moves to the end of the stored order.
        int index = indexOf(bookmarks, String.valueOf(bookmark.getId()));
        if (index >= 0)
            bookmarks.remove(index);
        bookmarks.add(bookmark);
        write(bookmarks);
    }

    public void deleteBookmark(String id) {
        List<BookmarkModel> bookmarks = read();
        int index = indexOf(bookmarks, id);
        // Nothing is written when the id is absent.
        if (index >= 0) {
            bookmarks.remove(index);
            write(bookmarks);
        }
    }

    /**
     * Newest first, by the time each bookmark was added.
     */
    public List<BookmarkModel> getBookmarks() {
        List<BookmarkModel> newestFirst = read();
        // created_at is compared as a long, so "200" sorts before "100"; every stored value must
        // parse as a decimal long, or parseLong throws.
        Collections.sort(newestFirst, (a, b) -> Long.compare(Long.parseLong(b.getCreatedAt()), Long.parseLong(a.getCreatedAt())));
        return newestFirst;
    }

    /**
     * Writes the bookmarks of store to this store's file.
     */
    public void saveBookmarks(BookmarkStore store) {
        // Takes store's list as read, in stored order, and replaces this file's whole contents
        // with it.
        write(store.read());
    }

    private void write(List<BookmarkModel> bookmarks) {
        JSONArray array = new JSONArray();
        try {
            for (BookmarkModel bookmark : bookmarks) {
                array.put(new JSONObject()
                        .put("id", String.valueOf(bookmark.getId()))
                        .put("title", bookmark.getTitle())
                        .put("featured_image", bookmark.getFeaturedImage())
                        .put("thread_time", bookmark.getThreadTime())
                        .put("author_name", bookmark.getAuthorName())
                        .put("date_time", bookmark.getDateTime())
                        .put("url", bookmark.getUrl())
                        .put("created_at", bookmark.getCreatedAt()));
            }
        } catch (JSONException e) {
            CommonUtils.logMessage("error", PREF_NAME, e.getMessage());
        }
        // commit writes synchronously, so the change is stored when this returns; after a
        // JSONException the entries added before it are still saved.
        preferences.edit().putString(KEY, array.toString()).commit();
    }

    private static int indexOf(List<BookmarkModel> bookmarks, String id) {
        // Linear scan returning the first position whose id string equals id, or -1.
        for (int i = 0; i < bookmarks.size(); i++) {
            if (String.valueOf(bookmarks.get(i).getId()).equals(id))
                return i;
        }
        return -1;
    }
}
