/*
 * Hosts an ArticlesFragment in one of two modes, recent_articles or bookmarks, and keeps the
 * options menu in step with that mode and with the invite label set from outside. The source field
 * drives both the fragment's arguments and which entries onPrepareOptionsMenu shows, so every mode
 * change calls invalidateOptionsMenu. Search text goes to whatever SearchListener the fragment
 * registered. The categories entry loads the site's categories into a dialog that opens
 * CategoriesActivity.
 */
package com.ixdevex.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.articles.ArticlesFragment;
import app.client.core.listeners.SearchListener;

import com.android.volley.Request;
import com.app.core.interfaces.ResponseListener;
import com.geekdashboard.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.JsonRequests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home Activity: recent articles or bookmarks, with the categories, about and invite entries
 */

public class HomeActivity extends AppCompatActivity {

    Context context;
    /**
     * Simple class name, used as the request and log tag.
     */
    String tag = this.getClass().getSimpleName();
    /**
     * The source of the fragment shown: recent_articles or bookmarks.
     */
    String source = "recent_articles";
    /**
     * The invite entry's label, null while the invite is hidden.
     */
    String inviteText;
    SearchListener searchListener;
    SearchView searchView;
    AppBarLayout appBarLayout;
    private Toolbar toolbar;

    /**
     * Replaces whatever fragment is in home_fragment, so only one article list is attached at a
     * time; source is updated before the menu is invalidated so the toggles read the new mode.
     */
    private void showArticlesFragment(String incoming_source) {
        source = incoming_source;

        Bundle bundle = new Bundle();
        bundle.putString("incoming_source", incoming_source);
        bundle.putBoolean("activity_source", false);

        ArticlesFragment fragment = new ArticlesFragment();
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.home_fragment, fragment);
        fragmentTransaction.commit();
        invalidateOptionsMenu();
    }

    /**
     * Loads the site's categories and lists them; a tap opens the category's posts.
     */
    private void showCategories() {
        // Asks for up to 100 categories, leaving out empty ones; any failure shows the
        // no-connection toast whatever its cause.
        JsonRequests.sendJsonArrayRequest(null, CommonUtils.getSiteUrl(context)
                + "/wp-json/wp/v2/categories?per_page=100&hide_empty=true", Request.Method.GET, tag, new ResponseListener() {
            @Override
            public void onFailure(String message, String statusCode) {
                CommonUtils.showToast(context, getString(R.string.no_internet_connection_message), tag);
            }

            @Override
            public void onSuccess(JSONArray reply) {
                try {
                    // categories and names are parallel arrays, so the index the dialog reports
                    // picks both the label and the object it came from.
                    final JSONObject[] categories = new JSONObject[reply.length()];
                    String[] names = new String[reply.length()];
                    for (int i = 0; i < reply.length(); i++) {
                        categories[i] = reply.getJSONObject(i);
                        names[i] = CommonUtils.htmlToSpanned(categories[i].getString("name")).toString();
                    }
                    new AlertDialog.Builder(HomeActivity.this)
                            .setTitle(R.string.categories)
                            .setItems(names, (dialog, which) -> {
                                Intent intent = new Intent(HomeActivity.this, CategoriesActivity.class);
                                intent.putExtra("incoming_source", "categories");
                                // optInt gives 0 when id or count is missing.
                                intent.putExtra("category_id", categories[which].optInt("id"));
                                intent.putExtra("category_name", names[which]);
                                intent.putExtra("category_count", categories[which].optInt("count"));
                                startActivity(intent);
                            })
                            .show();
                } catch (JSONException e) {
                    CommonUtils.logMessage("error", tag, e.toString());
                }
            }
        });
    }

    /**
     * Expand the app bar
     */
    public void expandAppBar() {
        // The second argument animates the expansion.
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Search Listener
     */
    public void setSearchListener(SearchListener searchListener) {
        // The listener receives every submitted and changed query; it must be set before the user
        // types, since the search callbacks call it directly.
        this.searchListener = searchListener;
    }

    /**
     * Set Search hint
     */
    public void setSearchHint(String text) {
        // searchView is created in onCreateOptionsMenu, so this works only after the menu has been
        // built.
        searchView.setQueryHint(text);
    }

    /**
     * Shows the invite entry labelled text, or hides it
     */
    public void showInvite(boolean show, String text) {
        // Storing null is the hidden state; the invalidation reruns onPrepareOptionsMenu, which
        // reads this field.
        inviteText = show ? text : null;
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        context = getApplicationContext();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.home_appBarLayout);

        // Starts in the default mode, recent_articles.
        showArticlesFragment(source);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu files inflate into the same menu, so items from either are found by id later.
        getMenuInflater().inflate(R.menu.recent_articles_search_bar, menu);
        getMenuInflater().inflate(R.menu.menu_home, menu);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The hint names the app through the search_website format string.
        searchView.setQueryHint(context.getResources().getString(R.string.search_website, context.getResources().getString(R.string.app_name)));

        // Both callbacks expand the app bar and pass trimmed text to the fragment's listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                expandAppBar();
                searchListener.onSearch(query.trim());
                // Returning false leaves the SearchView's own default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                expandAppBar();
                searchListener.onSearch(newText.trim());
                // Every keystroke is tracked as a Search event with the trimmed text.
                CommonUtils.trackEvent(context, "Home Activity", "Search", newText.trim());
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With source bookmarks, the bookmarks entry hides and the recent entry shows; with
        // recent_articles, the bookmarks entry shows only when bookmarks are enabled.
        boolean recent = source.equals("recent_articles");
        menu.findItem(R.id.action_bookmarks).setVisible(recent && CommonUtils.isBookmarksEnabled(context));
        menu.findItem(R.id.action_recent).setVisible(!recent);
        menu.findItem(R.id.action_categories).setVisible(CommonUtils.isCategoriesEnabled(context));
        menu.findItem(R.id.action_about).setVisible(CommonUtils.isAboutAllowed(context));
        // The invite entry shows only while inviteText is set, and takes it as its title.
        menu.findItem(R.id.action_invite).setVisible(inviteText != null);
        if (inviteText != null)
            menu.findItem(R.id.action_invite).setTitle(inviteText);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_bookmarks) {
            showArticlesFragment("bookmarks");
        } else if (id == R.id.action_recent) {
            showArticlesFragment("recent_articles");
        } else if (id == R.id.action_categories) {
            showCategories();
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.action_invite) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, CommonUtils.buildShareText(context));
            // The same inviteText titles the share chooser; the shared text comes from
            // buildShareText.
            startActivity(Intent.createChooser(share, inviteText));
        } else {
            // Unknown items go to the superclass; every handled item returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
