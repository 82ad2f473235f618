/*
 * Shows a list of posts in a RecyclerView, loaded page by page as JSON arrays from the site's
 * /wp-json/wp/v2/posts endpoint, or built from the bookmarks held in BookmarkStore. initViews
 * reads the fragment arguments, builds the request URL, wires the views and adapter, then posts
 * the first refreshArticles call. refreshArticles empties the list and the offset bookkeeping,
 * sends the request to loadArticles or loadBookmarks, and attaches a scroll listener that asks for
 * the next page when the last row comes into view. The search listener set on the host activity
 * switches requestUrl and currentSource between the normal and search URLs and reloads. Each
 * post's wp_droid object also feeds a set of one-shot flags that write app preferences once per
 * fragment instance and report the first app/server disagreement.
 */
package app.articles;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.PostListAdapter;
import com.android.volley.Request;
import com.app.core.interfaces.ResponseListener;
import app.client.core.listeners.SearchListener;
import app.model.Article;
import app.bookmarks.BookmarkModel;

import com.geekdashboard.android.R;
import com.ixdevex.android.app.AppController;
import com.ixdevex.android.utils.BookmarkStore;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.ConfigHolder;
import com.ixdevex.android.utils.JsonRequests;
import com.ixdevex.android.view.activity.CategoriesActivity;
import com.ixdevex.android.view.activity.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe-to-refresh callback so that pulling the list down restarts loading from the
 * first page.
 */
public class ArticlesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ProgressBar loadMoreProgress;
    /**
     * Log tag for this class. loadArticles has a parameter also named tag that hides this field,
     * which is why its callbacks write ArticlesFragment.this.tag.
     */
    final String tag = getClass().getSimpleName();
    /**
     * Created in initViews, handed to the adapter and saved in onDestroy. loadBookmarks makes its
     * own local store and does not use this field.
     */
    BookmarkStore databaseHelper;
    public PostListAdapter adapter;
    /**
     * List handed to the adapter in initViews. Each add or clear below is followed by an adapter
     * notify call so the rows stay in step with it.
     */
    List<Article> articles;
    /**
     * An extra amount added to each request's offset. It grows by one for every excluded post and
     * starts again at 0 whenever the list is emptied.
     */
    int offsetCount = 0;

    /**
     * Source chosen when the fragment was created. When a search query is cleared, currentSource
     * goes back to this value, and search URLs are built from it.
     */
    String initialSource;
    /**
     * Takes the values recent_articles, categories, bookmarks or search. It picks the branch in
     * refreshArticles and getRequestType and the message in showEmptyResults.
     */
    String currentSource = "recent_articles"; //By default, It loads recent_articles
    /**
     * Format pattern with one %s for per_page. loadArticles fills in the page size and then
     * appends &offset.
     */
    String requestUrl;

    Context context;
    Activity activity;

    LinearLayoutManager layoutManager;


    /**
     * The casts of getActivity() and context to a host activity type depend on this flag.
     */
    boolean fromActivity; //true when hosted by CategoriesActivity, otherwise HomeActivity
    String categoryId;

    /**
     * Cleared when a scroll reaches the end, so one scroll gesture sends at most one page request.
     * It is set again when a new drag starts.
     */
    private boolean canLoadMore = true;
    /**
     * Written by the pagination listener on every scroll event.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Page size as a numeric string taken from preferences, and replaced by the server's
     * posts_limit when that differs. setupSkeleton and loadArticles parse it with Integer.valueOf,
     * so a non-numeric value throws NumberFormatException.
     */
    String postsPerPage;
    /**
     * Page size actually sent in the request. On tablets it is raised to at least 10.
     */
    String pageSize;

    /**
     * With inviteCleared, this limits showInvite(true, ...) and showInvite(false, ...) to one call
     * each per fragment instance.
     */
    boolean inviteShown = false;
    boolean inviteCleared = false;

    /**
     * List sizes at which a page request has already gone out. loadArticles skips any size already
     * in the list, so repeated scroll events at the same end send only one request. clearArticles
     * and refreshArticles empty it.
     */
    private ArrayList<Integer> requestedOffsets = new ArrayList<>();
    /**
     * Titles already added from bookmarks, used to drop duplicates. filterBookmarks stores them in
     * lower case, while loadBookmarks stores them as written.
     */
    private ArrayList<String> addedTitles = new ArrayList<>();


    //Views
    public RecyclerView articlesList;
    Button tryAgainButton;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout noInternetLayout;
    AppCompatImageView noInternetImage;
    TextView noInternetMessage;
    Bundle arguments;

    //Skeleton
    com.ethanhua.skeleton.SkeletonScreen skeletonScreen;
    /**
     * Guards setupSkeleton so only one skeleton is bound per load cycle.
     */
    boolean skeletonShown = false;
    /**
     * While false, the skeleton is the loading indicator and the swipe spinner is left alone.
     * showSkeleton sets it to true after the first response.
     */
    boolean isInitialized = false; //define to check skeleton and swipe to refresh visibility

    //Search listener
    boolean searchActive = false;
    /**
     * The last non-empty query, shown in the no-results message.
     */
    String searchQuery;

    //Bookmark Layout Style
    String layoutStyle = "top_image";
    /**
     * Row layout used by the skeleton. The skeleton shows postsPerPage rows of it.
     */
    int skeletonLayout = R.layout.loading_top_image;
    /**
     * Bookmarks read by loadBookmarks. filterBookmarks iterates this list, so loadBookmarks must
     * have run first.
     */
    List<BookmarkModel> cachedArticles;

    //Checks
    private boolean bookmarkSettingsSaved = false;
    /**
     * Each of these flags lets the matching block in the loadArticles success handler run only for
     * the first post that carries a wp_droid object. mismatchReported is shared by all the blocks,
     * so at most one mismatch report is sent per fragment instance.
     */
    private boolean aboutSettingSaved = false;
    private boolean adsSettingSaved = false;
    private boolean categoriesSettingSaved = false;
    private boolean notificationsSettingSaved = false;
    private boolean mismatchReported = false;
    private boolean analyticsSettingSaved = false;
    private boolean licenseSettingSaved = false;


    /**
     * Rebinds every row when the fragment comes back to the foreground. Any exception from the
     * notify call is discarded.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Updating recycler view items on resume
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }

    }

    /**
     * Returns a format pattern whose %s is later filled with the page size. For example,
     * categoryId "5" gives ...per_page=%s&categories=5. Any type other than categories, including
     * bookmarks and search, falls to the recent-posts URL.
     */
    private String buildUrl(String type) {
        switch (type) {
            case "recent_articles":
            default:
                return CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/posts?wpdroid=true&per_page=%s";

            case "categories":
                return CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/posts?wpdroid=true&per_page=%s&categories=" + categoryId;

        }
    }

    /**
     * Builds the search variant of the URL for the given starting source. For bookmarks it returns
     * the literal "bookmarks", because bookmark search filters locally and never sends a request.
     */
    private String buildSearchUrl(String source, String query) {
        String encodedQuery;
        // URL-encodes the query and then doubles each '%' so that String.format in loadArticles
        // gives the encoding back. For example, "50%" encodes to "50%25", becomes "50%%25", and
        // formats back to "50%25". The query is wrapped in literal double quotes.
        try {
            //The url is used as a format pattern later, so '%' is doubled
            encodedQuery = URLEncoder.encode(query, "UTF-8").replace("%", "%%");
        } catch (UnsupportedEncodingException e) {
            encodedQuery = query.replace("%", "%%");
        }
        String first_part = CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/posts?wpdroid=true&per_page=%s&search=\"" + encodedQuery + "\"";
        switch (source) {
            case "bookmarks":
                return "bookmarks";

            case "categories":
                return first_part + "&categories=" + categoryId;

            case "search":
                CommonUtils.logMessage("error", tag, "Something is fishy, I need your attention");
                return first_part;

            case "recent_articles":
            default:
                return first_part;
        }
    }

    /**
     * Rebuilds the list from cachedArticles, keeping bookmarks whose title contains the query with
     * case ignored; for example, query "Java" matches "Learning java basics". Fields turned off in
     * the bookmark preferences are replaced by the shared marker string. If nothing matches, the
     * no-results view is shown.
     */
    public void filterBookmarks(String query) {

        clearArticles();

        // Reset so that titles from an earlier run don't suppress this run's matches.
        if (!addedTitles.isEmpty()) {
            addedTitles.clear();
        }
        Article article;

        // These preferences are written from the server's bookmark_* keys in the loadArticles
        // success handler.
        boolean imageView = CommonUtils.isBookmarksFeaturedImageShown(context);
        boolean authorView = CommonUtils.isBookmarksAuthorNameShown(context);
        boolean dateView = CommonUtils.isBookmarksDateTimeShown(context);
        layoutStyle = CommonUtils.getBookmarksLayoutStyle(context);

        for (BookmarkModel bookmarkItem : cachedArticles) {

            if (bookmarkItem.getTitle().toLowerCase().contains(query.toLowerCase())) {
                article = new Article(
                        bookmarkItem.getTitle(),
                        imageView ? bookmarkItem.getFeaturedImage() : "wp_droid_hide_view_3%F8##b23b",
                        bookmarkItem.getId(),
                        authorView ? bookmarkItem.getAuthorName() : "wp_droid_hide_view_3%F8##b23b",
                        dateView ? bookmarkItem.getDateTime() : "wp_droid_hide_view_3%F8##b23b",
                        layoutStyle, //Applying current layout style
                        bookmarkItem.getUrl()
                );


                /*We don't want to show duplicates*/
                if (!addedTitles.contains(bookmarkItem.getTitle().toLowerCase())) {
                    // Compared in lower case, so "Intro" and "intro" count as one bookmark here.
                    addedTitles.add(article.getTitle().toLowerCase());
                    articles.add(article);
                    adapter.notifyItemInserted(articles.size());

                } else {
                    CommonUtils.logMessage("error", tag, "DUPLICATES FOUND: " + article.getTitle());
                }
            }
        }


        // An empty result shows the no-results message built from searchQuery. Otherwise the list
        // view is made visible again.
        if (articles.isEmpty()) {
            showEmptyResults();
        } else {
            hideNoInternet();
        }
    }

    /**
     * Hint text for the host's search box for each source. Categories gets the literal "Search".
     */
    private String getSearchTitle(String type) {
        switch (type) {
            default:
            case "recent_articles":
                return context.getResources().getString(R.string.search_website, context.getResources().getString(R.string.app_name));

            case "categories":
                return "Search";

            case "bookmarks":
                return context.getResources().getString(R.string.search_bookmarks);
        }
    }

    /**
     * Attaches the same search handling to whichever activity hosts the fragment, chosen by
     * fromActivity. A non-empty query switches requestUrl to the search URL. An empty query
     * restores the starting source, its URL and its search hint. For network sources, clearing and
     * reloading happen only when searchActive is already set; the flag is then updated.
     */
    private void registerSearchListener(boolean fromActivity) {
        if (fromActivity) {
            ((CategoriesActivity) getActivity()).setSearchListener(new SearchListener() {
                @Override
                public void onSearch(String query) {
                    if (!query.equals("")) {
                        // Asks AppController to cancel requests under the searchRequestType tag,
                        // the tag search pages are sent with, before requestUrl is replaced.
                        AppController.getInstance().cancelPendingRequests("searchRequestType");

                        requestUrl = buildSearchUrl(initialSource, query);
                        currentSource = "search";
                        searchQuery = query;

                        if (initialSource.equals("bookmarks")) {
                            clearArticles();
                            // Bookmark search runs locally over cachedArticles and sends no
                            // request.
                            filterBookmarks(query);
                        } else {

                            isInitialized = false; //for slow connection show swipe refresh layout
                            skeletonShown = false;

                            if (searchActive) {
                                clearArticles();
                                // articles.size() is 0 right after clearArticles, so this loads
                                // the first page at offset 0.
                                loadArticles(articles.size(), requestUrl, "searchRequestType");
                            }

                            searchActive = true;
                        }
                    } else {
                        // Drops the query and goes back to the URL for the source the fragment
                        // started with.
                        requestUrl = buildUrl(initialSource);

                        currentSource = initialSource;

                        ((CategoriesActivity) context).setSearchHint(getSearchTitle(currentSource));

                        if (initialSource.equals("bookmarks")) { //We retrieved bookmarks from initial source, not from current source
                            clearArticles();
                            loadBookmarks();
                        } else {
                            isInitialized = false; //for slow connection show swipe refresh layout
                            skeletonShown = false;

                            if (searchActive) {
                                clearArticles();
                                loadArticles(articles.size(), requestUrl, currentSource);
                            }

                            searchActive = false;
                        }//Reloading articles
                    }
                }

            });
        } else {
            ((HomeActivity) getActivity()).setSearchListener(new SearchListener() {
                @Override
                public void onSearch(String query) {
                    // Same sequence as the CategoriesActivity branch, with HomeActivity as the
                    // host.
                    if (!query.equals("")) {
                        AppController.getInstance().cancelPendingRequests("searchRequestType");

                        requestUrl = buildSearchUrl(initialSource, query);
                        currentSource = "search";
                        searchQuery = query;

                        if (initialSource.equals("bookmarks")) {
                            clearArticles();
                            filterBookmarks(query);
                        } else {

                            isInitialized = false; //for slow connection show swipe refresh layout
                            skeletonShown = false;

                            if (searchActive) {
                                clearArticles();
                                loadArticles(articles.size(), requestUrl, "searchRequestType");
                            }

                            searchActive = true;
                        }
                    } else {
                        requestUrl = buildUrl(initialSource);

                        currentSource = initialSource;

                        ((HomeActivity) context).setSearchHint(getSearchTitle(currentSource));

                        if (initialSource.equals("bookmarks")) { //We retrieved bookmarks from initial source, not from current source
                            clearArticles();
                            loadBookmarks();
                        } else {
                            isInitialized = false; //for slow connection show swipe refresh layout
                            skeletonShown = false;

                            if (searchActive) {
                                clearArticles();
                                loadArticles(articles.size(), requestUrl, currentSource);
                            }

                            searchActive = false;
                        }//Reloading articles
                    }
                }

            });
        }

    }

    /**
     * Only one skeleton is set up per load cycle; skeletonShown is reset by onRefresh and the search
     * listener. postsPerPage must be a numeric string here.
     */
    private void setupSkeleton() {
        if (!skeletonShown) {
            skeletonScreen = com.ethanhua.skeleton.Skeleton.bind(articlesList)
                    .adapter(adapter)
                    .load(skeletonLayout)
                    .count(Integer.valueOf(postsPerPage))
                    .show();

            skeletonShown = true;
        }
    }

    /**
     * Resets the list, requestedOffsets and offsetCount so the next loadArticles starts at offset
     * 0 and isn't stopped by the requestedOffsets guard. addedTitles is left as it is.
     */
    private void clearArticles() {
        if (!articles.isEmpty()) {
            articles.clear();
            adapter.notifyDataSetChanged();
        }

        if (!requestedOffsets.isEmpty())
            requestedOffsets.clear();
        offsetCount = 0;
    }

    /**
     * The order matters: the arguments are read before buildUrl because the categories URL needs
     * categoryId, and articles and adapter are created before the posted refreshArticles runs.
     */
    private void initViews(View view) {
        context = getContext();

        activity = getActivity();

        arguments = getArguments();

        // A missing incoming_source falls back to recent_articles below.
        currentSource = arguments.getString("incoming_source");

        fromActivity = arguments.getBoolean("activity_source");

        if (currentSource == null)
            currentSource = "recent_articles";

        // Only the categories source reads a category argument. For other sources categoryId stays
        // null.
        if (currentSource.equals("categories"))
            categoryId = arguments.getString("category");

        requestUrl = buildUrl(currentSource);

        // Copied after the null fallback, so initialSource is never null.
        initialSource = currentSource;


        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorPrimary),
                context.getResources().getColor(R.color.colorPrimaryDark));

        articlesList = view.findViewById(R.id.recentArticles);
        noInternetLayout = view.findViewById(R.id.category_no_internet_layout);
        loadMoreProgress = view.findViewById(R.id.loadMore);
        tryAgainButton = view.findViewById(R.id.category_no_internet_try_again_button);
        noInternetImage = view.findViewById(R.id.category_no_internet_image);
        noInternetMessage = view.findViewById(R.id.category_no_internet_message);

        //Fetch post size from preferences
        postsPerPage = CommonUtils.getPostsLoopLimit(context);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        // The load-more spinner stays hidden until a page request actually goes out.
        hideLoadMore();

        databaseHelper = new BookmarkStore(context);

        articles = new ArrayList<>();

        // The adapter gets the source as it was at creation and a reference back to this fragment.
        adapter = new PostListAdapter(context, articles, currentSource, this, databaseHelper, activity);

        layoutManager = new LinearLayoutManager(context);
        articlesList.setLayoutManager(layoutManager);
        articlesList.setItemAnimator(new DefaultItemAnimator());
        articlesList.setAdapter(adapter);

        // Posting puts the first load on the UI thread's queue, so it runs after onCreateView has
        // returned the view.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshArticles();
                                    }
                                }
        ); //implicitly performing first load

        // Both branches tint the load-more spinner with colorPrimaryDark. Versions below Lollipop
        // wrap the drawable with DrawableCompat, and newer ones apply a SRC_IN color filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(loadMoreProgress.getIndeterminateDrawable());
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));
            loadMoreProgress.setIndeterminateDrawable(androidx.core.graphics.drawable.DrawableCompat.unwrap(drawable));
        } else {
            loadMoreProgress.getIndeterminateDrawable()
                    .setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        }

        // Registered last, after requestUrl, initialSource and the views exist, because the
        // listener reads them.
        registerSearchListener(fromActivity);
    }

    /**
     * The try-again button reloads without resetting skeletonShown or isInitialized, unlike
     * onRefresh.
     */
    private void retry() {
        refreshArticles();
    }

    /**
     * Resets both skeleton flags so that the next empty-list load shows a skeleton again. After
     * the response, showSkeleton sets isInitialized, and the stopRefreshing that follows ends the
     * spinner started by the pull.
     */
    @Override
    public void onRefresh() {
        skeletonShown = false;
        isInitialized = false;
        refreshArticles();
    }

    /**
     * Clears the list and offset bookkeeping, then loads the first page for currentSource. For
     * bookmarks it returns before addPaginationListener, so bookmark lists have no paging.
     */
    private void refreshArticles() {

        if (!articles.isEmpty()) {
            articles.clear();
            adapter.notifyDataSetChanged();
        }

        if (!requestedOffsets.isEmpty())
            requestedOffsets.clear();
        offsetCount = 0;

        switch (currentSource) {
            case "recent_articles":
            default:
                // articles.size() is 0 after the clearing above, so each of these requests starts
                // at the first page.
                loadArticles(articles.size(), requestUrl, "recentArticlesRequestType");

                break;

            case "categories":
                loadArticles(articles.size(), requestUrl, "categoriesRequestType");

                break;

            case "bookmarks":
                loadBookmarks();
                return;

            case "search":
                loadArticles(articles.size(), requestUrl, "searchRequestType");
                break;
        }

        addPaginationListener();
    }

    /**
     * Maps currentSource to the tag that the pagination listener sends with each next-page
     * request. Any source not named here goes to the default branch.
     */
    private String getRequestType() {
        String request;
        switch (currentSource) {
            case "recent_articles":
                request = "recentArticlesRequestType";
                break;

            default:
                request = "recent_articles";
                break;

            case "categories":

                request = "categoriesRequestType";

                break;

            case "search":
                request = "searchRequestType";
                break;
        }

        return request;
    }

    /**
     * Replaces the list with the no-connection message and try-again button, and expands the
     * host's app bar so the message can be seen.
     */
    private void showNoInternet() {
        articlesList.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);
        noInternetMessage.setText(context.getResources().getString(R.string.no_internet_connection_message));
        noInternetImage.setImageResource(R.drawable.ic_img_no_connection);

        /*Expand appbar*/
        if (fromActivity) {
            ((CategoriesActivity) context).expandAppBar();
        } else {
            ((HomeActivity) context).expandAppBar();
        }

    }

    private void hideNoInternet() {
        noInternetLayout.setVisibility(View.GONE);
        articlesList.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.GONE);
    }

    private void showArticleList() {
        articlesList.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
    }

    /**
     * Used when the list is empty, so the skeleton rows stand in for the first page while it
     * loads.
     */
    private void showListWithSkeleton() {
        articlesList.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
        setupSkeleton();
    }

    /**
     * Reads every stored bookmark into the list, applying the bookmark field preferences and
     * layout style. Duplicates are detected by exact title, so case matters here. The store is
     * saved and the swipe spinner is stopped directly, because this path never reaches
     * stopRefreshing. With no stored bookmarks, the no-bookmarks message is shown.
     */
    private void loadBookmarks() {

        hideNoInternet();

        if (!addedTitles.isEmpty()) {
            addedTitles.clear();
        }

        if (!articles.isEmpty()) {
            articles.clear();
        }

        // Local store that hides the databaseHelper field for the rest of this method.
        BookmarkStore databaseHelper = new BookmarkStore(context);

        //We get cached articles from Database from here
        cachedArticles = databaseHelper.getBookmarks();

        Article article;

        boolean imageView = CommonUtils.isBookmarksFeaturedImageShown(context);
        boolean authorView = CommonUtils.isBookmarksAuthorNameShown(context);
        boolean dateView = CommonUtils.isBookmarksDateTimeShown(context);
        layoutStyle = CommonUtils.getBookmarksLayoutStyle(context);

        for (BookmarkModel bookmarkItem : cachedArticles) {

            article = new Article(
                    bookmarkItem.getTitle(),
                    imageView ? bookmarkItem.getFeaturedImage() : "wp_droid_hide_view_3%F8##b23b",
                    bookmarkItem.getId(),
                    authorView ? bookmarkItem.getAuthorName() : "wp_droid_hide_view_3%F8##b23b",
                    dateView ? bookmarkItem.getDateTime() : "wp_droid_hide_view_3%F8##b23b",
                    layoutStyle, //Applying current layout style
                    bookmarkItem.getUrl()
            );



            /*We don't want to show duplicates*/
            if (!addedTitles.contains(bookmarkItem.getTitle())) {
                addedTitles.add(article.getTitle());
                articles.add(article);
                adapter.notifyItemInserted(articles.size());

            } else {
                CommonUtils.logMessage("error", tag, "DUPLICATES FOUND: " + article.getTitle());
            }
        }

        databaseHelper.saveBookmarks(databaseHelper);

        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        if (cachedArticles.isEmpty()) {
            showEmptyResults();
        }
    }


    /**
     * Requests one page starting at server offset p + offsetCount, where p is the list size passed
     * in. For example, with postsPerPage "10", 20 posts shown and 3 excluded so far, the URL ends
     * ...per_page=10...&offset=23. The requestedOffsets guard is keyed on articles.size(), so a
     * second call at the same size only stops the spinner.
     */
    private void loadArticles(final int p, String url, String tag) {
        // Runs before the guard, so the else branch at the end stops the spinner again when the
        // request is skipped.
        showRefreshing();
        if (!requestedOffsets.contains(articles.size())) {
            requestedOffsets.add(articles.size());

            showLoadMore();

            if (articles.isEmpty()) {
                showListWithSkeleton();
            } else {
                showArticleList();
            }

            pageSize = postsPerPage;

            // On tablets the page size has a floor of 10. For example, postsPerPage "6" sends
            // per_page=10.
            if (context.getResources().getBoolean(R.bool.isTablet) && Integer.valueOf(pageSize) < 10) {
                pageSize = "10";
            }

            JsonRequests.sendJsonArrayRequest(
                    null,
                    String.format(url, pageSize) + "&offset=" + (p + offsetCount),
                    Request.Method.GET,
                    tag,
                    new ResponseListener() {
                        @Override
                        public void onFailure(String message, String statusCode) {
                            showNoInternet();

                            CommonUtils.logMessage("error", ArticlesFragment.this.tag, "Status Code: " + statusCode + " Error: " + message);

                            hideLoadMore();
                            stopRefreshing();
                        }

                        @Override
                        public void onSuccess(JSONArray reply) {
                            Article article;
                            JSONObject response, wpdroid;
                            CommonUtils.logMessage("info", ArticlesFragment.this.tag, reply.toString());
                            try {
                                if (currentSource.equals("search")) {
                                    if (reply.toString()
                                            .equals("[]") && articles.isEmpty()) {
                                        showEmptyResults();
                                    } else {
                                        hideNoInternet();
                                    }
                                } else {
                                    hideNoInternet();
                                }

                                for (int i = 0; i < reply.length(); i++) {
                                    response = (JSONObject) reply.get(i);

                                    //To prevent even/odd post layout glitches
                                    layoutStyle = "top_image";
                                    // Each field starts as the shared marker string and keeps it
                                    // when the post lacks the matching key.
                                    String featuredImage = "wp_droid_hide_view_3%F8##b23b";
                                    String authorName = "wp_droid_hide_view_3%F8##b23b";
                                    String dateTime = "wp_droid_hide_view_3%F8##b23b";
                                    String inBrowserUrl = "";
                                    boolean excluded = false;

                                    // A post without an id gets id 1.
                                    int id = response.has("id") ? response.getInt("id") : 1;
                                    String title = "";

                                    if (response.has("title")) {
                                        JSONObject titleObject = response.getJSONObject("title");
                                        title = titleObject.getString("rendered");
                                    }

                                    // Post settings and all one-shot preference writes happen only
                                    // for posts that carry a wp_droid object.
                                    if (response.has("wp_droid")) {
                                        wpdroid = response.getJSONObject("wp_droid");

                                        featuredImage = wpdroid.has("featured_image") ? wpdroid.getString("featured_image") : "wp_droid_hide_view_3%F8##b23b";

                                        if (wpdroid.has("is_post_excluded"))
                                            excluded = wpdroid.getBoolean("is_post_excluded");

                                        // A server posts_limit that differs from the local value
                                        // replaces postsPerPage and is stored. For example, local
                                        // "10" and server "5" store "5", which sets later page
                                        // sizes and the next skeleton's row count.
                                        if (wpdroid.has("posts_limit")) {
                                            String receivedLimit = wpdroid.getString("posts_limit");

                                            if (!receivedLimit.equals(postsPerPage)) {
                                                postsPerPage = receivedLimit;
                                                pageSize = postsPerPage;
                                                CommonUtils.setPostsLoopLimit(receivedLimit, context);

                                            }
                                        }

                                        if (wpdroid.has("layout_style")) {
                                            // The field was reset to top_image at the top of this
                                            // post's loop, so a post without layout_style doesn't
                                            // inherit the previous post's style.
                                            layoutStyle = wpdroid.getString("layout_style");

                                        }

                                        authorName = wpdroid.has("author_name") ? wpdroid.getString("author_name") : "wp_droid_hide_view_3%F8##b23b";

                                        dateTime = wpdroid.has("date_time") ? wpdroid.getString("date_time") : "wp_droid_hide_view_3%F8##b23b";

                                        //Failures while handling the invite are ignored
                                        try {
                                            if (wpdroid.has("invite_friends")) {
                                                String inviteText = wpdroid.getString("invite_friends");

                                                // The flag is set even when the source isn't
                                                // recent_articles, so a later load in this fragment
                                                // won't show the invite either.
                                                if (!inviteShown) {
                                                    if (currentSource.equalsIgnoreCase("recent_articles")) {
                                                        ((HomeActivity) getActivity()).showInvite(true, inviteText);
                                                    }
                                                    inviteShown = true;
                                                }
                                            } else {
                                                if (!inviteCleared) {
                                                    if (currentSource.equalsIgnoreCase("recent_articles")) {
                                                        ((HomeActivity) getActivity()).showInvite(false, "wp_droid_hide_view_3%F8##b23b");
                                                    }
                                                    inviteCleared = true;
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }

                                        // The bookmark_* keys turn a field on by being present,
                                        // whatever their value. is_bookmarks_allowed is only
                                        // compared for the mismatch report, while
                                        // is_bookmarks_enabled is what gets stored.
                                        if (!bookmarkSettingsSaved) {

                                            if (wpdroid.has("bookmark_layout_style")) {
                                                CommonUtils.setBookmarksLayoutStyle(context, wpdroid.getString("bookmark_layout_style"));
                                            }

                                            CommonUtils.setBookmarksFeaturedImageShown(context, wpdroid.has("bookmark_featured_image"));

                                            CommonUtils.setBookmarksAuthorNameShown(context, wpdroid.has("bookmark_author_name"));

                                            CommonUtils.setBookmarksDateTimeShown(context, wpdroid.has("bookmark_date_time"));

                                            boolean bookmarkAllowableServer = wpdroid.has("is_bookmarks_allowed") && wpdroid.getBoolean("is_bookmarks_allowed");
                                            boolean bookmarkAllowableApp = CommonUtils.isBookmarksEnabled(context);

                                            if (bookmarkAllowableApp != bookmarkAllowableServer && !mismatchReported) {
                                                ConfigHolder.reportMismatch(context, "Articles Fragment - Bookmarks Mismatch");
                                                mismatchReported = true;
                                            }

                                            CommonUtils.setBookmarksEnabled(context, wpdroid.has("is_bookmarks_enabled") && wpdroid.getBoolean("is_bookmarks_enabled"));

                                            bookmarkSettingsSaved = true;
                                        }

                                        if (!aboutSettingSaved) {
                                            // When the key is missing, About is turned off. When
                                            // it is present, the value is only compared with the
                                            // app setting and not stored.
                                            if (wpdroid.has("is_about_allowed")) {

                                                boolean aboutEnabledServerSide = wpdroid.has("is_about_allowed") && wpdroid.getBoolean("is_about_allowed");
                                                boolean aboutEnabledAppSide = CommonUtils.isAboutAllowed(context);

                                                if (aboutEnabledAppSide != aboutEnabledServerSide && !mismatchReported) {
                                                    ConfigHolder.reportMismatch(context, "Articles Fragment - About Mismatch");
                                                    mismatchReported = true;
                                                }
                                            } else {
                                                CommonUtils.setAboutEnabled(context, false);

                                            }

                                            aboutSettingSaved = true;
                                        }

                                        if (!adsSettingSaved) {
                                            if (wpdroid.has("admob_bottom_banner")) {
                                                // The banner id is stored as sent. When the key is
                                                // missing, the shared marker string is stored
                                                // instead.
                                                CommonUtils.setAdmobBannerId(context, wpdroid.getString("admob_bottom_banner"));
                                            } else {
                                                CommonUtils.setAdmobBannerId(context, "wp_droid_hide_view_3%F8##b23b");
                                            }


                                            //Monitoring Ads
                                            boolean adsEnabledServerSide = wpdroid.has("is_ads_allowed") && wpdroid.getBoolean("is_ads_allowed");
                                            boolean adsEnabledAppSide = CommonUtils.isAdmobEnabled(context);

                                            if (adsEnabledAppSide != adsEnabledServerSide && !mismatchReported) {
                                                ConfigHolder.reportMismatch(context, "Articles Fragment - Ads Mismatch");
                                                mismatchReported = true;
                                            }

                                            adsSettingSaved = true;
                                        }

                                        if (!categoriesSettingSaved) {

                                            // Categories are only compared for the mismatch
                                            // report. Nothing is written here.
                                            boolean categoriesEnabledAppSide = CommonUtils.isCategoriesEnabled(context);
                                            boolean categoriesEnabledServerSide = wpdroid.has("is_categories_allowed") && wpdroid.getBoolean("is_categories_allowed");
                                            if (categoriesEnabledAppSide != categoriesEnabledServerSide && !mismatchReported) {
                                                ConfigHolder.reportMismatch(context, "Articles Fragment - Category Mismatch");
                                                mismatchReported = true;
                                            }
                                            categoriesSettingSaved = true;

                                        }

                                        if (!notificationsSettingSaved) {

                                            boolean notificationsEnabledApp = CommonUtils.areNotificationsEnabled(context);
                                            boolean notificationsEnabledServer = wpdroid.has("is_notifications_allowed") && wpdroid.getBoolean("is_notifications_allowed");

                                            if (notificationsEnabledApp != notificationsEnabledServer && !mismatchReported) {
                                                ConfigHolder.reportMismatch(context, "Articles Fragment - Notifications Mismatch");
                                                mismatchReported = true;
                                            }

                                            if (wpdroid.has("notification_id")) {
                                                String notificationId = wpdroid.getString("notification_id");
                                                // An empty notification_id leaves the stored one
                                                // unchanged.
                                                if (!notificationId.isEmpty()) {
                                                    CommonUtils.setNotificationsId(context, notificationId);

                                                }
                                            }

                                            notificationsSettingSaved = true;

                                        }

                                        /* Google Analytics */
                                        if (!analyticsSettingSaved) {
                                            boolean analyticsEnabledApp = CommonUtils.isAnalyticsEnabled(context);
                                            boolean analyticsEnabledServer = wpdroid.has("is_google_analytics_allowed") && wpdroid.getBoolean("is_google_analytics_allowed");

                                            if (analyticsEnabledApp != analyticsEnabledServer && !mismatchReported) {
                                                ConfigHolder.reportMismatch(context, "Articles Fragment - Analytics Mismatch");
                                                mismatchReported = true;
                                            }

                                            if (wpdroid.has("google_analytics")) {
                                                String analyticsId = wpdroid.getString("google_analytics");
                                                // An empty analytics id leaves the stored one
                                                // unchanged.
                                                if (!analyticsId.isEmpty()) {
                                                    CommonUtils.setAnalyticsId(context, analyticsId);
                                                }
                                            }
                                            analyticsSettingSaved = true;
                                        }

                                        if (!licenseSettingSaved) {
                                            // The license counts as valid only when license_status
                                            // is exactly "valid". A missing key stores false.
                                            boolean status = wpdroid.has("license_status") && wpdroid.getString("license_status").equals("valid");
                                            CommonUtils.setLicenseValid(context, status);
                                            licenseSettingSaved = true;
                                        }


                                        // getBoolean throws JSONException when in_browser is
                                        // missing. That jumps to the catch below and skips the
                                        // rest of the page.
                                        if (wpdroid.getBoolean("in_browser"))
                                            inBrowserUrl = wpdroid.getString("url");
                                    }

                                    if (excluded) {
                                        // Keeps paging aligned when posts are dropped. For
                                        // example, a page of 10 with 2 excluded adds 8 rows and
                                        // offsetCount becomes 2, so the next request asks for
                                        // offset 8 + 2 = 10.
                                        offsetCount++; //Excluded posts still count towards the server offset
                                    } else {
                                        article = new Article(
                                                title,
                                                featuredImage,
                                                id,
                                                authorName,
                                                dateTime,
                                                layoutStyle,
                                                inBrowserUrl
                                        );

                                        articles.add(article);

                                        adapter.notifyItemInserted(articles.size());
                                    }
                                }

                            } catch (JSONException e) {
                                // A parse error shows the no-connection view. Posts added before
                                // the error stay in the list.
                                e.getMessage();
                                CommonUtils.logMessage("error", ArticlesFragment.this.tag, e.toString());
                                showNoInternet();
                            }
                            // showSkeleton has to run before stopRefreshing, because
                            // stopRefreshing acts only once isInitialized is true. The first
                            // response hides the skeleton and then ends the swipe spinner.
                            hideLoadMore();
                            showSkeleton();
                            stopRefreshing();
                        }
                    });
        } else {
            // This offset was already requested, so only the spinner started by showRefreshing is
            // stopped.
            stopRefreshing();
        }
    }

    /**
     * Reuses the no-connection layout with the try-again button hidden. The bookmarks case casts
     * context to HomeActivity whatever fromActivity holds. Otherwise the message is the no-results
     * string followed by searchQuery and a closing double quote.
     */
    public void showEmptyResults() {
        noInternetLayout.setVisibility(View.VISIBLE);
        articlesList.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);

        if (currentSource.equals("bookmarks")) {
            noInternetMessage.setText(context.getResources().getString(R.string.no_bookmarks));
            noInternetImage.setImageResource(R.drawable.ic_img_no_search_results);
            ((HomeActivity) context).expandAppBar();

        } else {
            noInternetMessage.setText(String.format("%s%s\"", getString(R.string.no_results_found_for), searchQuery));
            noInternetImage.setImageResource(R.drawable.ic_img_no_search_results);
        }

    }

    /**
     * Removes any earlier scroll listener so repeated refreshes don't stack several loaders.
     */
    private void addPaginationListener() {
        articlesList.clearOnScrollListeners();
        articlesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();
                if (canLoadMore) {
                    // Fires when the last adapter item is in view. For example, 10 items, first
                    // visible 6 and 4 children gives 6 + 4 = 10, which loads the next page at
                    // offset 10 plus offsetCount.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        canLoadMore = false;
                        loadArticles(articles.size(), requestUrl, getRequestType());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A new drag re-arms loading after onScrolled has used up the current gesture.
                    canLoadMore = true;
                }
            }
        });
    }


    /**
     * Does nothing before the first response, while the skeleton is the loading indicator.
     */
    private void stopRefreshing() {
        if (isInitialized) {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Hides the skeleton once and marks the fragment initialized. skeletonScreen has to be bound
     * by then; the first load binds it because the list starts empty.
     */
    private void showSkeleton() {
        if (!isInitialized) {
            skeletonScreen.hide();
            isInitialized = true;
        }
    }

    /**
     * The swipe spinner is shown only after initialization; before that, the skeleton covers the
     * loading state.
     */
    private void showRefreshing() {
        if (isInitialized) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void showLoadMore() {
        loadMoreProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoadMore() {
        loadMoreProgress.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_articles, container, false);

        // All view setup and the first load are started from initViews.
        initViews(v);


        return v;
    }

    @Override
    public void onDestroy() {
        // databaseHelper is assigned in initViews, so this save depends on onCreateView having
        // run.
        super.onDestroy();

        //Saving bookmarks when the fragment goes away
        databaseHelper.saveBookmarks(databaseHelper);
    }
}
