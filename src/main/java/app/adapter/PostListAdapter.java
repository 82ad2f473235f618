/*
 * Shows Article rows in one of four layouts and adds a bookmark toggle backed by a BookmarkStore.
 * getItemViewType maps each article's style string to a view type from 1 to 4. onCreateViewHolder
 * inflates the matching layout and sets flatStyle, which the PostHolder constructor reads at once
 * to size and space the row. A tap on the card or thumbnail opens the article in ArticleActivity
 * or a custom tab. A tap on the bookmark toggles the store entry, swaps the icon, shows a message
 * and logs an event. With source "bookmarks", un-bookmarking also removes the row and reports an
 * empty list to the fragment.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.articles.ArticlesFragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.geekdashboard.android.R;
import com.ixdevex.android.utils.BookmarkStore;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.view.activity.ArticleActivity;
import com.ixdevex.android.others.GlideHelper;

import app.model.Article;
import app.bookmarks.BookmarkModel;

import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostHolder> {
    /**
     * Passed to showSnackbar along with the message.
     */
    String className = PostListAdapter.class.getSimpleName();
    private List<Article> posts;
    private Context context;
    private BookmarkStore bookmarks;
    /**
     * Compared to "bookmarks" in removeBookmark and to "from_related_posts" in the PostHolder
     * constructor.
     */
    private String source;
    /**
     * Set only by the first constructor. It is read only when source is "from_related_posts".
     */
    private String orientation;
    /**
     * Set only by the second constructor. removeBookmark calls it once the list becomes empty.
     */
    private ArticlesFragment emptyListener;
    private Activity activity;
    /**
     * Shared state between onCreateViewHolder and the PostHolder constructor. It is set just
     * before each holder is built, so the constructor sees the value for the layout it wraps.
     */
    boolean flatStyle = false;

    static {
        // Runs once when the class loads, before any adapter exists. It lets AppCompat views use
        // vector drawables loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Related-posts form. It takes an orientation but no empty-list listener.
     */
    public PostListAdapter(Context context, List<Article> posts, BookmarkStore bookmarkStore, String source, String orientation, Activity activity) {
        this.context = context;
        this.posts = posts;
        this.bookmarks = bookmarkStore;
        this.source = source;
        this.orientation = orientation;
        this.activity = activity;
    }

    /**
     * List form with an empty-list listener and no orientation.
     */
    public PostListAdapter(Context context, List<Article> posts, String source, ArticlesFragment emptyListener, BookmarkStore bookmarks, Activity activity) {
        this.context = context;
        this.posts = posts;
        this.bookmarks = bookmarks;
        this.source = source;
        this.emptyListener = emptyListener;
        this.activity = activity;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and starting an
     * activity from a non-Activity context requires it.
     */
    private void openArticle(Integer id) {
        Intent i = new Intent(this.context, ArticleActivity.class);
        i.putExtra("article_id", id);
        i.putExtra("incoming_source", "adapter");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Only the bookmarks source drops the row. Elsewhere a removed bookmark keeps its row, and
     * only the icon changes. notifyItemRemoved(pos) runs while pos still indexes that row.
     */
    private void removeBookmark(int pos) {
        if (this.source.equals("bookmarks")) {
            notifyItemRemoved(pos);
            this.posts.remove(pos);
            if (this.posts.isEmpty()) {
                // Called only after the last row has gone, so the fragment can show its empty
                // state. It relies on the constructor that sets emptyListener.
                this.emptyListener.showEmptyResults();
            }
        }
    }



    public class PostHolder extends RecyclerView.ViewHolder {
        TextView titleView,metaView, dateView;
        ImageView thumbnailView;
        AppCompatImageView bookmarkIcon;
        RelativeLayout cardLayout,bookmarkButton;
        LinearLayout container;

        private PostHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.metaView = itemView.findViewById(R.id.post_meta);
            this.dateView = itemView.findViewById(R.id.post_meta_date);
            this.thumbnailView = itemView.findViewById(R.id.thumbnail);
            this.bookmarkIcon = itemView.findViewById(R.id.bookmark);
            this.cardLayout = itemView.findViewById(R.id.rootLayout);
            this.container = itemView.findViewById(R.id.root);
            this.bookmarkButton = itemView.findViewById(R.id.bookmarkLayout);

            // Only horizontal related posts get a fixed width: 80% of the screen, computed with
            // integer division first. For example, 1080 px gives 10 * 80 = 864 px, and 1079 px
            // gives 10 * 80 = 800 px. Every other case fills the parent's width.
            if (source.equals("from_related_posts")) {
                if (orientation.equals("horizontal")) {
                    Resources mResources = context.getResources();
                    DisplayMetrics displayMetrics = mResources.getDisplayMetrics();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((displayMetrics.widthPixels / 100) * 80, LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.setLayoutParams(params);
                    // Flat layouts also get 6dp of left and right margin on the card, converted to
                    // pixels for the current density.
                    if (flatStyle) {
                        int margin = (int) CommonUtils.dpToPx(context, 6.0F);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams();
                        mlp.rightMargin = margin;mlp.leftMargin = margin;
                        cardLayout.setLayoutParams(mlp);
                    }
                } else {
                    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            } else {
                container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // Decided once, when the holder is created, not on each bind. A preference change
            // reaches only rows created after it.
            if (CommonUtils.checkPreferences(context)) {
                this.bookmarkIcon.setVisibility(View.VISIBLE);
            }else{
                this.bookmarkIcon.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onBindViewHolder(final PostHolder holder, int position) {
        Article post = this.posts.get(position);
        holder.titleView.setText(CommonUtils.htmlToSpanned(post.getTitle()));
        // A thumbnail equal to the fixed marker string hides the image view instead of loading it.
        if (post.getThumbnail().equals("wp_droid_hide_view_3%F8##b23b")) {
            holder.thumbnailView.setVisibility(View.GONE);
        } else {
            // Glide first shows a half-size preview (thumbnail 0.5) and uses empty_photo as the
            // placeholder. It center-crops the image and caches both the original and the
            // transformed images on disk.
            GlideHelper.getRequestManager(context)
                    .load(post.getThumbnail())
                    .thumbnail(0.5f)
                    .placeholder(context.getResources().getDrawable(R.mipmap.empty_photo))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnailView);
        }
        // The icon is taken from the store on each bind, keyed by the article id as a string, so
        // recycled rows show the right state.
        if (this.bookmarks.isBookmarked(String.valueOf(post.getId()))) {
            holder.bookmarkIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.ic_bookmark_filled_gray));
        } else {
            holder.bookmarkIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.ic_bookmark_outline_gray));
        }
        // The author counts as hidden if it contains the marker anywhere, but the date only if it
        // equals the marker exactly.
        boolean isAuthor = !post.getAuthor().contains("wp_droid_hide_view_3%F8##b23b");
        boolean isDate = !post.getDate().equals("wp_droid_hide_view_3%F8##b23b");

        // All four combinations set the visibility of both views, so a recycled holder never keeps
        // the previous row's state.
        if (isAuthor && isDate) {
            holder.metaView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.metaView.setText(post.getAuthor());
            holder.dateView.setText(post.getDate());
        } else if (!isAuthor && !isDate) {
            holder.metaView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
        } else if (isAuthor && !isDate) {
            holder.metaView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.metaView.setText(post.getAuthor());
        } else {
            holder.metaView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(post.getDate());
        }
        // An empty URL opens the in-app article by id. Any other URL opens in a custom tab. The
        // row is looked up through holder.getAdapterPosition() when clicked.
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = PostListAdapter.this.posts.get(holder.getAdapterPosition()).getUrl();
                if (url.equals("")) {
                    PostListAdapter.this.openArticle(PostListAdapter.this.posts.get(holder.getAdapterPosition()).getId());
                } else {
                    CommonUtils.openCustomTab(activity, Uri.parse(url));
                }
            }
        });
        // Same behaviour as the card listener, so a tap on the image and a tap on the card go to
        // the same place.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = PostListAdapter.this.posts.get(holder.getAdapterPosition()).getUrl();
                if (url.equals("")) {
                    PostListAdapter.this.openArticle(PostListAdapter.this.posts.get(holder.getAdapterPosition()).getId());
                } else {
                    CommonUtils.openCustomTab(activity, Uri.parse(url));
                }
            }
        });
        // Toggles the bookmark for the row's current position. It reads the store again on each
        // click instead of trusting the icon.
        holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String id = String.valueOf(PostListAdapter.this.posts.get(holder.getAdapterPosition()).getId());
                String title = PostListAdapter.this.posts.get(holder.getAdapterPosition()).getTitle();
                if (PostListAdapter.this.bookmarks.isBookmarked(id)) {
                    PostListAdapter.this.bookmarks.deleteBookmark(id);
                    holder.bookmarkIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(PostListAdapter.this.context, R.drawable.ic_bookmark_outline_gray));
                    // The position is read here, after the store delete and icon change. In the
                    // "bookmarks" source the row leaves the list, and the return below stops any
                    // further reads of posts.
                    PostListAdapter.this.removeBookmark(holder.getAdapterPosition());
                    // A snackbar on the icon when isAdmobEnabled is false, otherwise a toast
                    // centred vertically.
                    if (!CommonUtils.isAdmobEnabled(context)) {
                        CommonUtils.showSnackbar(holder.bookmarkIcon, className, context.getResources().getString(R.string.bookmark_removed));
                    } else {
                        Toast toast = Toast.makeText(context,context.getResources().getString(R.string.bookmark_removed),Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                    CommonUtils.trackEvent(PostListAdapter.this.context, "Home Activity", "Bookmark Removed", title);
                    return;
                }
                // Built from the row's current article. It stores two timestamps: the current
                // thread's running time from SystemClock.currentThreadTimeMillis and wall-clock
                // time from System.currentTimeMillis.
                BookmarkModel bookmarkModel =new BookmarkModel(id, PostListAdapter.this.posts.get(holder.getAdapterPosition()).getTitle(), PostListAdapter.this.posts.get(holder.getAdapterPosition()).getThumbnail(), String.valueOf(SystemClock.currentThreadTimeMillis()), PostListAdapter.this.posts.get(holder.getAdapterPosition()).getAuthor(), PostListAdapter.this.posts.get(holder.getAdapterPosition()).getDate(),
                        PostListAdapter.this.posts.get(holder.getAdapterPosition()).getUrl(), String.valueOf(System.currentTimeMillis()));
                PostListAdapter.this.bookmarks.addBookmark(bookmarkModel);
                holder.bookmarkIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(PostListAdapter.this.context, R.drawable.ic_bookmark_filled_gray));
                if (!CommonUtils.isAdmobEnabled(context)) {
                    CommonUtils.showSnackbar(holder.bookmarkIcon, className, context.getResources().getString(R.string.bookmark_added));
                } else {
                    Toast toast = Toast.makeText(context,context.getResources().getString(R.string.bookmark_added),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                // Logged with the article title as the label, matching the "Bookmark Removed"
                // event above.
                CommonUtils.trackEvent(context, "Home Activity", "Bookmark Added", PostListAdapter.this.posts.get(holder.getAdapterPosition()).getTitle());
            }
        });

    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Reset on every call, so a card layout never inherits true from an earlier flat holder.
        flatStyle = false;
        // Each view type picks its layout. Type 2 is card_left, type 3 flat_large and type 4
        // flat_right, and 3 and 4 mark the row flat. Anything else, including 1, gets card_large.
        switch (viewType) {
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_card_left, parent, false);
                break;
            case 3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_flat_large, parent, false);
                flatStyle = true;
                break;
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_flat_right, parent, false);
                flatStyle = true;
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_card_large, parent, false);
                break;
        }
        return new PostHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the style string to a view type. For example, "flat_top_image" gives 3, which
        // inflates style_flat_large with flatStyle true. An unknown style gives 1 and falls to the
        // default card_large layout.
        switch (this.posts.get(position).getStyle()) {
            case "left_image":
                return 2;
            case "flat_right_image":
                return 4;
            case "flat_top_image":
                return 3;
            default:
                return 1;
        }
    }

}
