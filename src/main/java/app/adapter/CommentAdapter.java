/*
 * Shows a list of CommentModel entries as rows inflated from comment_layout. Each row holds the
 * author name, the comment body converted from HTML, a date and an author picture.
 * onBindViewHolder hides the date or the picture when the model carries a fixed marker string in
 * place of a real value. The list is kept as passed in, and both getItemCount and onBindViewHolder
 * read it directly.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.geekdashboard.android.R;
import com.ixdevex.android.others.GlideHelper;
import com.ixdevex.android.utils.CommonUtils;

import app.model.CommentModel;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    /**
     * Kept as the caller's list, not a copy, so both the row count and each bound row follow that
     * list.
     */
    private List<CommentModel> comments;
    private Context context;

    public CommentAdapter(Context context, List<CommentModel> comments) {
        this.context = context;
        this.comments = comments;
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        TextView authorName;
        TextView commentText;
        TextView commentDate;
        ImageView authorPicture;

        /**
         * Each of the four views is looked up once here, so binding a recycled row does no
         * findViewById calls.
         */
        private CommentHolder(View itemView) {
            super(itemView);
            authorName = itemView.findViewById(R.id.author_name);
            commentText = itemView.findViewById(R.id.comment);
            commentDate = itemView.findViewById(R.id.commented_date);
            authorPicture = itemView.findViewById(R.id.author_profile_picture);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, int position) {
        CommentModel comment = comments.get(position);
        holder.authorName.setText(comment.getAuthorName());

        // The marker is matched ignoring case. The VISIBLE branch matters because holders are
        // recycled: a row that once hid its date would otherwise stay hidden for a comment that
        // has one.
        if(comment.getCommentedDate().equalsIgnoreCase("no_commented_time")) {
            holder.commentDate.setVisibility(View.GONE);
        } else {
            holder.commentDate.setVisibility(View.VISIBLE);
            holder.commentDate.setText(comment.getCommentedDate());
        }

        holder.commentDate.setText(comment.getCommentedDate());
        // htmlToSpanned turns the comment's markup into styled text, so tags are rendered rather
        // than shown raw.
        holder.commentText.setText(CommonUtils.htmlToSpanned(comment.getComment()));
        // The same hide-or-show pattern as the date. When an image URL is present, Glide shows the
        // round launcher icon until the picture loads.
        if(comment.getAuthorImage().equalsIgnoreCase("no_commentar_image_found")) {
            holder.authorPicture.setVisibility(View.GONE);
        } else {
            holder.authorPicture.setVisibility(View.VISIBLE);
            GlideHelper.getRequestManager(context)
                    .load(comment.getAuthorImage())
                    .placeholder(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.ic_launcher_round))
                    .into(holder.authorPicture);
        }
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_layout, parent, false);

        return new CommentHolder(itemView);
    }
}
