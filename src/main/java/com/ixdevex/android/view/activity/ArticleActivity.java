/*
 * Loads one post by id from the site's REST endpoint and fills the title, content, author, date
 * and optional image. When related posts are enabled, it then fetches up to five other posts from
 * the post's first category into a horizontal list. commentStatus links the loaded post to the
 * options menu: the menu is rebuilt after loading so the comments action can appear, and that
 * action passes the post id and status on to CommentsActivity. Back and Up both go through goBack,
 * which routes notification launches to Home.
 */
package com.ixdevex.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.app.core.interfaces.ObjectResponseListener;
import com.app.core.interfaces.ResponseListener;
import com.geekdashboard.android.R;
import com.ixdevex.android.others.GlideHelper;
import com.ixdevex.android.utils.BookmarkStore;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.JsonRequests;

import app.adapter.PostListAdapter;
import app.model.Article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one post by id, its related posts and a way to its comments.
 */
public class ArticleActivity extends AppCompatActivity {

    /**
     * Passed to Article as the fallback for a related post's missing image, author or date.
     */
    private static final String HIDE = "wp_droid_hide_view_3%F8##b23b";
    Context context;
    Activity activity;
    String tag = "Article Activity";
    /**
     * Read from the article_id extra; 0 when the extra is missing.
     */
    int articleId;
    String incomingSource;
    /**
     * Null until the post has loaded; the comments action shows only then.
     */
    String commentStatus;
    ScrollView articleView;
    View progress, errorLayout, relatedLabel;
    TextView titleView, authorView, dateView, contentView;
    ImageView imageView;
    RecyclerView relatedView;
    /**
     * The adapter keeps this very list, so it is cleared and refilled in place and never
     * reassigned.
     */
    List<Article> relatedPosts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        activity = ArticleActivity.this;
        context = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        articleId = getIntent().getIntExtra("article_id", 0);
        incomingSource = getIntent().getStringExtra("incoming_source");

        articleView = findViewById(R.id.article_view);
        progress = findViewById(R.id.article_progress);
        errorLayout = findViewById(R.id.article_error_layout);
        titleView = findViewById(R.id.article_title);
        authorView = findViewById(R.id.article_author);
        dateView = findViewById(R.id.article_date);
        contentView = findViewById(R.id.article_content);
        imageView = findViewById(R.id.article_image);
        relatedLabel = findViewById(R.id.related_posts_label);
        relatedView = findViewById(R.id.related_posts);
        relatedView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Horizontal layout, so related posts scroll sideways under the article.
        relatedView.setAdapter(new PostListAdapter(context, relatedPosts, new BookmarkStore(context), "from_related_posts", "horizontal", activity));

        // Retry reruns the whole load, including hiding the error view and showing progress again.
        findViewById(R.id.article_try_again_button).setOnClickListener(view -> loadArticle());
        loadArticle();
    }

    private void loadArticle() {
        errorLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // For articleId 42 the request goes to the site URL plus
        // /wp-json/wp/v2/posts/42?wpdroid=true.
        JsonRequests.sendJsonObjectRequest(null,
                CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/posts/" + articleId + "?wpdroid=true",
                Request.Method.GET, tag, false, new ObjectResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            showArticle(response);
                        } catch (JSONException e) {
                            // Parsing errors take the same path as network errors, with "json" as
                            // the status, so the user sees the retry layout.
                            onFailure(e.getMessage(), "json");
                        }
                    }

                    @Override
                    public void onFailure(String message, String statusCode) {
                        CommonUtils.logMessage("error", tag, "Status Code: " + statusCode + " Error: " + message);
                        progress.setVisibility(View.GONE);
                        articleView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * title.rendered and content.rendered are required and throw when absent. The wp_droid block
     * is optional: without it, author and date become empty strings and the image view is left as
     * the layout set it.
     */
    private void showArticle(JSONObject post) throws JSONException {
        JSONObject wpdroid = post.optJSONObject("wp_droid");
        if (wpdroid == null)
            wpdroid = new JSONObject();
        titleView.setText(CommonUtils.htmlToSpanned(post.getJSONObject("title").getString("rendered")));
        contentView.setText(CommonUtils.htmlToSpanned(post.getJSONObject("content").getString("rendered")));
        authorView.setText(wpdroid.optString("author_name"));
        dateView.setText(wpdroid.optString("date_time"));
        if (wpdroid.has("featured_image")) {
            imageView.setVisibility(View.VISIBLE);
            GlideHelper.getRequestManager(context).load(wpdroid.getString("featured_image")).into(imageView);
        }
        progress.setVisibility(View.GONE);
        articleView.setVisibility(View.VISIBLE);

        // optString yields "" when comment_status is missing, never null, so after any successful
        // load the rebuilt menu can offer comments.
        commentStatus = post.optString("comment_status");
        invalidateOptionsMenu();

        JSONArray categories = post.optJSONArray("categories");
        // Only the first category is used, and only when related posts are enabled and the post
        // has at least one category.
        if (CommonUtils.areRelatedPostsEnabled(context) && categories != null && categories.length() > 0)
            loadRelatedPosts(categories.getInt(0));
    }

    /**
     * Loads other posts of the category, built as ArticlesFragment builds its rows.
     */
    private void loadRelatedPosts(int categoryId) {
        // exclude drops the current post and per_page caps the reply at five, so the list shows at
        // most five posts, and fewer when some are flagged is_post_excluded.
        JsonRequests.sendJsonArrayRequest(null,
                CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/posts?wpdroid=true&categories=" + categoryId + "&exclude=" + articleId + "&per_page=5",
                Request.Method.GET, tag, new ResponseListener() {
                    @Override
                    public void onSuccess(JSONArray reply) {
                        // Clearing first means a repeated load replaces earlier results instead of
                        // adding to them.
                        relatedPosts.clear();
                        for (int i = 0; i < reply.length(); i++) {
                            JSONObject post = reply.optJSONObject(i);
                            JSONObject wpdroid = post.optJSONObject("wp_droid");
                            if (wpdroid == null)
                                wpdroid = new JSONObject();
                            if (wpdroid.optBoolean("is_post_excluded"))
                                continue;
                            // A missing id becomes 1 and a missing layout_style becomes top_image;
                            // the url is passed only when in_browser is true, otherwise as an
                            // empty string.
                            relatedPosts.add(new Article(
                                    post.optJSONObject("title").optString("rendered"),
                                    wpdroid.optString("featured_image", HIDE),
                                    post.optInt("id", 1),
                                    wpdroid.optString("author_name", HIDE),
                                    wpdroid.optString("date_time", HIDE),
                                    wpdroid.optString("layout_style", "top_image"),
                                    wpdroid.optBoolean("in_browser") ? wpdroid.optString("url") : ""));
                        }
                        relatedView.getAdapter().notifyDataSetChanged();
                        // The label and list hide together when nothing survives the filter.
                        int visibility = relatedPosts.isEmpty() ? View.GONE : View.VISIBLE;
                        relatedLabel.setVisibility(visibility);
                        relatedView.setVisibility(visibility);
                    }

                    @Override
                    public void onFailure(String message, String statusCode) {
                        // A failure only logs, leaving the related section as it was.
                        CommonUtils.logMessage("error", tag, "Status Code: " + statusCode + " Error: " + message);
                    }
                });
    }

    /**
     * Opened from a notification nothing of the app lies beneath, so Home is started first.
     */
    private void goBack() {
        // Only the exact value notification triggers this; a null source, as when the extra is
        // missing, just finishes.
        if ("notification".equals(incomingSource))
            startActivity(new Intent(activity, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true in every case, so the menu exists but stays empty until the post has loaded
        // and comments are enabled.
        if (commentStatus != null && CommonUtils.isCommentsEnabled(context))
            getMenuInflater().inflate(R.menu.menu_article, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        // The comments screen gets the post id under postid and the status string as loaded.
        if (item.getItemId() == R.id.action_comments) {
            Intent intent = new Intent(activity, CommentsActivity.class);
            intent.putExtra("postid", articleId);
            intent.putExtra("comment_status", commentStatus);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
