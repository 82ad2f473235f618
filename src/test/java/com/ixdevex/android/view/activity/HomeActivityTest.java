/*
 * End-to-end tests of HomeActivity and its ArticlesFragment against the local site: paging recent
 * posts, refresh, search, bookmarks, categories, offline retry, a request that fails late, and
 * settings fetched from the site. Menu actions replace the fragment in its container, so the
 * helpers look it up afresh and wait for an exact adapter row count. Titles are read by binding
 * holders, and rows are reached by laying out the list. Two tests run their own HttpServer that
 * relays to the local site, so they control when the site is reachable or failing.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.adapter.PostListAdapter;
import app.articles.ArticlesFragment;
import com.geekdashboard.android.R;
import com.ixdevex.android.TestSite;
import com.ixdevex.android.utils.BookmarkStore;
import com.ixdevex.android.utils.CommonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void site() {
        TestSite.pointAt(TestSite.LOCAL);
    }

    /**
     * Returns null until the fragment is attached, which is why loaded checks for it.
     */
    static ArticlesFragment fragment(Activity a, int container) {
        return (ArticlesFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Polls until a fragment sits in the container with exactly `count` rows, then looks it up
     * again, so the caller always gets the current fragment even after a replacement.
     */
    static ArticlesFragment loaded(Activity a, int container, int count) {
        TestSite.waitUntil(count + " rows", () -> fragment(a, container) != null && fragment(a, container).adapter.getItemCount() == count);
        return fragment(a, container);
    }

    static ArticlesFragment home(HomeActivity home, int count) {
        return loaded(home, R.id.home_fragment, count);
    }

    /** The titles of all rows, each bound as the list binds it. */
    static List<String> titles(ArticlesFragment f) {
        // A fresh holder is created and bound for every position with that position's view type,
        // so off-screen rows are read too. For example, nine rows give nine titles even when only
        // four fit on screen.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < f.adapter.getItemCount(); i++) {
            PostListAdapter.PostHolder h = f.adapter.onCreateViewHolder(f.articlesList, f.adapter.getItemViewType(i));
            f.adapter.onBindViewHolder(h, i);
            titles.add(((TextView) h.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Re-measures and lays out the list at its current size so holders exist for on-screen
     * positions; a position not laid out yields null here.
     */
    static View row(ArticlesFragment f, int position, int id) {
        RecyclerView list = f.articlesList;
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), list.getHeight());
        return f.articlesList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static View noResults(ArticlesFragment f) {
        return f.getView().findViewById(R.id.category_no_internet_layout);
    }

    static String message(ArticlesFragment f) {
        return ((TextView) f.getView().findViewById(R.id.category_no_internet_message)).getText().toString();
    }

    static boolean visible(Activity a, int item) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void recentArticlesPageRefreshAndOpen() {
        HomeActivity home = launch();
        // The first page holds four posts.
        ArticlesFragment f = home(home, 4);
        // Saffron (25) is excluded from the first page
        assertEquals(Arrays.asList("Velvet Notes", "Umber Notes", "Tundra Notes", "Raven Notes"), titles(f));
        assertEquals("Ada Admin", ((TextView) row(f, 0, R.id.post_meta)).getText().toString());
        assertEquals("March 22, 2024 9:21 am", ((TextView) row(f, 0, R.id.post_meta_date)).getText().toString());

        row(f, 0, R.id.rootLayout).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(28, article.getIntExtra("article_id", 0));
        row(f, 2, R.id.rootLayout).performClick();
        // Unlike row 0, row 2 starts an intent carrying the post's link on the site rather than an
        // article_id.
        assertEquals("http://127.0.0.1:8089/tundra-notes/", shadowOf(home).getNextStartedActivity().getDataString());

        // Scrolled to the end: the next page starts after the excluded post, so nothing repeats
        f.articlesList.scrollToPosition(3);
        // The second page adds five rows: 4 + 5 = 9.
        f = home(home, 9);
        assertEquals(Arrays.asList("Quartz Notes", "Pebble Notes", "Orchid Notes", "Nectar Notes", "Meadow Notes"), titles(f).subList(4, 9));
        HashSet<Integer> styles = new HashSet<>();
        for (int i = 0; i < 9; i++)
            styles.add(f.adapter.getItemViewType(i));
        // The nine rows use view types 1 to 4, so every row style appears.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), styles);

        // Pull to refresh starts again with the newest post
        f.onRefresh();
        // After the refresh only the first page of four is left.
        f = home(home, 4);
        assertEquals("Velvet Notes", titles(f).get(0));
    }

    @Test
    public void searchFindsTitleThenNoResultsThenRestores() {
        HomeActivity home = launch();
        home(home, 4);
        home.searchView.setQuery("Quartz", true);
        // A submitted query replaces the list with the site's matches, here one row.
        ArticlesFragment f = home(home, 1);
        assertEquals(Arrays.asList("Quartz Notes"), titles(f));

        home.searchView.setQuery("Xylophonic", true);
        TestSite.waitUntil("no results", () -> noResults(f).getVisibility() == View.VISIBLE);
        assertEquals("No results found for \"Xylophonic\"", message(f));

        // Clearing the query without submitting restores the recent list in the same fragment.
        home.searchView.setQuery("", false);
        home(home, 4);
        assertEquals(View.GONE, noResults(f).getVisibility());
        assertEquals("Velvet Notes", titles(f).get(0));
    }

    @Test
    public void bookmarksAddedListedFilteredRemoved() {
        HomeActivity home = launch();
        ArticlesFragment f = home(home, 4);
        // Bookmarks the first two rows, posts 28 and 27, which are kept as string ids.
        row(f, 0, R.id.bookmarkLayout).performClick();
        row(f, 1, R.id.bookmarkLayout).performClick();
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        assertTrue(new BookmarkStore(ctx).isBookmarked("28"));
        assertTrue(new BookmarkStore(ctx).isBookmarked("27"));

        shadowOf(home).clickMenuItem(R.id.action_bookmarks);
        // The bookmarks view is a new fragment listing the two saved posts, and its menu action is
        // hidden while it is shown.
        ArticlesFragment b = loaded(home, R.id.home_fragment, 2);
        assertNotSame(f, b);
        assertFalse(visible(home, R.id.action_bookmarks));
        // No wait is needed: the bookmarks list is filtered at once, and lowercase "umber" still
        // matches "Umber Notes".
        home.searchView.setQuery("umber", false);
        assertEquals(Arrays.asList("Umber Notes"), titles(b));
        home.searchView.setQuery("", false);
        assertEquals(2, b.adapter.getItemCount());

        row(b, 0, R.id.bookmarkLayout).performClick();
        // After the first removal the remaining bookmark moves up to row 0, so the same tap
        // removes it too and leaves the empty message.
        row(b, 0, R.id.bookmarkLayout).performClick();
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, noResults(b).getVisibility());
        assertEquals("No bookmarks yet", message(b));
        assertTrue(new BookmarkStore(ctx).getBookmarks().isEmpty());

        shadowOf(home).clickMenuItem(R.id.action_recent);
        home(home, 4);
        assertTrue(visible(home, R.id.action_bookmarks));
    }

    @Test
    public void categoryFromHomeShowsOnlyItsPosts() {
        HomeActivity home = launch();
        ArticlesFragment recent = home(home, 4);
        shadowOf(home).clickMenuItem(R.id.action_categories);
        // The categories come from the site, so the test waits for their dialog.
        TestSite.waitUntil("categories", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Astronomy", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("categories", open.getStringExtra("incoming_source"));
        assertEquals(2, open.getIntExtra("category_id", 0));
        // The chosen category's id (2) and post count (8) are passed on to CategoriesActivity.
        assertEquals(8, open.getIntExtra("category_count", 0));

        CategoriesActivity category = Robolectric.buildActivity(CategoriesActivity.class, open).setup().get();
        assertEquals("Astronomy", category.getSupportActionBar().getTitle());
        assertEquals("Search Blog Reader", category.searchView.getQueryHint().toString());
        // The first page fits the screen, so the next one follows: every Astronomy post but the excluded one
        ArticlesFragment f = loaded(category, R.id.category_fragment, 7);
        assertEquals(Arrays.asList("Velvet Notes", "Pebble Notes", "Meadow Notes", "Jasmine Notes",
                "Glacier Notes", "Dolphin Notes", "Aurora Notes"), titles(f));
        category.searchView.setQuery("Pebble", true);
        loaded(category, R.id.category_fragment, 1);
        assertEquals(Arrays.asList("Pebble Notes"), titles(f));
        // Quartz is a Cooking post
        category.searchView.setQuery("Quartz", true);
        // Searching inside a category finds nothing for a post of another category.
        TestSite.waitUntil("no results", () -> noResults(f).getVisibility() == View.VISIBLE);

        // A bookmark made there is kept when Home's list goes away
        category.searchView.setQuery("", false);
        // Clearing the query brings back the first page of four. Row 1 there is post 22, which
        // gets bookmarked.
        row(loaded(category, R.id.category_fragment, 4), 1, R.id.bookmarkLayout).performClick();
        shadowOf(home).clickMenuItem(R.id.action_bookmarks);
        loaded(home, R.id.home_fragment, 1);
        // Waiting for the recent fragment's view to be gone shows Home's list was replaced before
        // the bookmark is checked.
        TestSite.waitUntil("recent list gone", () -> recent.getView() == null);
        assertTrue(new BookmarkStore(ctx).isBookmarked("22"));
    }

    @Test
    public void offlineViewThenTryAgain() throws Exception {
        int port;
        // Takes a free port and closes it at once, so nothing listens there and connections are
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        TestSite.pointAt("http://127.0.0.1:" + port);
        HomeActivity home = launch();
        TestSite.waitUntil("offline view", () -> fragment(home, R.id.home_fragment) != null
                && noResults(fragment(home, R.id.home_fragment)).getVisibility() == View.VISIBLE);
        ArticlesFragment f = fragment(home, R.id.home_fragment);
        assertEquals("No internet connection", message(f));
        View tryAgain = f.getView().findViewById(R.id.category_no_internet_try_again_button);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());

        // The site comes back at the same address
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        site.createContext("/", HomeActivityTest::forward);
        site.start();
        try {
            tryAgain.performClick();
            home(home, 4);
            assertEquals(View.GONE, noResults(f).getVisibility());
            assertEquals("Velvet Notes", titles(f).get(0));
        } finally {
            site.stop(0);
        }
    }

    /** Answers as the local WordPress does. */
    static void forward(HttpExchange x) throws IOException {
        // Fetches the same path and query from the local site and replies 200 with its body; the
        // local site's status and headers are not passed on.
        byte[] body;
        try (InputStream in = new URL(TestSite.LOCAL + x.getRequestURI()).openStream()) {
            body = in.readAllBytes();
        }
        x.sendResponseHeaders(200, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    @Test
    public void requestFailingAfterPullToRefreshShiftsNoPage() throws Exception {
        // sent opens once the first request has arrived; drop lets that request fail.
        CountDownLatch sent = new CountDownLatch(1), drop = new CountDownLatch(1);
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the first request is held until drop and then answered with 500; every later
        // request is relayed to the local site.
        site.createContext("/", x -> {
            if (sent.getCount() == 0) {
                forward(x);
                return;
            }
            sent.countDown();
            try {
                drop.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        site.start();
        try {
            TestSite.pointAt("http://127.0.0.1:" + site.getAddress().getPort());
            HomeActivity home = launch();
            TestSite.waitUntil("first request sent", () -> sent.getCount() == 0);
            // The first request fails only after the user pulled to refresh
            fragment(home, R.id.home_fragment).onRefresh();
            // The refresh gets time to send its own request before the held first request fails.
            Thread.sleep(300);
            drop.countDown();
            ArticlesFragment f = home(home, 4);
            f.articlesList.scrollToPosition(3);
            f = home(home, 9);
            // Rows 4 and 5 are the same as in an ordinary load, so the late failure moved no page.
            assertEquals(Arrays.asList("Quartz Notes", "Pebble Notes"), titles(f).subList(4, 6));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void settingsStoredFromWpDroidAndInvite() throws Exception {
        CommonUtils.setBookmarksEnabled(ctx, false);
        CommonUtils.setPostsLoopLimit("3", ctx);
        CommonUtils.setBookmarksLayoutStyle(ctx, "left_image");
        CommonUtils.setBookmarksAuthorNameShown(ctx, false);
        CommonUtils.setAdmobBannerId(ctx, "banner");
        assertFalse(CommonUtils.isBookmarksEnabled(ctx));
        wp("wpdroid_invite_friends", "Invite your friends");
        HomeActivity home;
        try {
            home = launch();
            home(home, 3);
        } finally {
            // Runs in finally, so it runs even when launching or waiting fails.
            wp("wpdroid_invite_friends");
        }
        assertTrue(CommonUtils.isBookmarksEnabled(ctx));
        assertTrue(visible(home, R.id.action_bookmarks));
        assertEquals("5", CommonUtils.getPostsLoopLimit(ctx));
        assertEquals("top_image", CommonUtils.getBookmarksLayoutStyle(ctx));
        assertTrue(CommonUtils.isBookmarksAuthorNameShown(ctx));
        assertEquals("wp_droid_hide_view_3%F8##b23b", CommonUtils.getAdmobBannerId(ctx));

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Invite your friends", toolbar.getMenu().findItem(R.id.action_invite).getTitle());
        assertTrue(visible(home, R.id.action_invite));
        shadowOf(home).clickMenuItem(R.id.action_invite);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The invite action starts a chooser whose wrapped intent carries the app's share text.
        assertEquals(CommonUtils.buildShareText(ctx), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        home.showInvite(false, "");
        // The menu is updated later on the main looper, so the test waits for the item to
        // disappear.
        TestSite.waitUntil("invite hidden", () -> !visible(home, R.id.action_invite));

        shadowOf(home).clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    static void wp(String... option) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("bash", "stubs/wordpress/wp.sh", "option"));
        cmd.addAll(Arrays.asList(option));
        // Runs bash stubs/wordpress/wp.sh option with the given arguments and its output shown,
        // and fails unless it exits 0. The path is relative, so it depends on the working
        // directory.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }
}
