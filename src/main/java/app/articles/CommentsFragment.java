/*
 * Shows a post's comments in a RecyclerView together with a comment form. onCreateView reads the
 * post id and comment status from the arguments, wires up the list, the retry button and, when
 * comments are open, the form, and then calls loadComments. Both loadComments and a successful
 * sendComment refill the single comments list the adapter holds. showMessage switches the message
 * and retry views after a load ends.
 */
package app.articles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.app.core.interfaces.ObjectResponseListener;
import com.app.core.interfaces.ResponseListener;
import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.JsonRequests;
import com.ixdevex.android.view.activity.CommentsActivity;

import app.adapter.CommentAdapter;
import app.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a post's approved comments and, while comments are open, sends new ones.
 */
public class CommentsFragment extends Fragment {

    Context context;
    Activity activity;
    String tag = "Comments Fragment";
    /**
     * Both values come from the arguments. postId goes into the request URL as is, and it must
     * also parse as an int when a comment is sent.
     */
    String postId, commentStatus;
    View progress, tryAgainButton;
    TextView messageView;
    EditText nameInput, emailInput, commentInput;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    List<CommentModel> comments = new ArrayList<>();
    CommentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        activity = getActivity();
        // Requests, stored values and toasts use the application context; the activity is kept for
        // the progress dialog and the banner call.
        context = activity.getApplicationContext();
        postId = getArguments().getString("postid");
        commentStatus = getArguments().getString("comment_status");

        progress = view.findViewById(R.id.comments_progress);
        messageView = view.findViewById(R.id.comments_message);
        tryAgainButton = view.findViewById(R.id.comments_try_again_button);
        tryAgainButton.setOnClickListener(v -> loadComments());
        RecyclerView commentsView = view.findViewById(R.id.comments_list);
        commentsView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommentAdapter(context, comments);
        commentsView.setAdapter(adapter);

        // Only the exact status "open" shows the form, and a null status shows the closed note.
        // The input fields are bound only in this branch, which is also the only one that wires up
        // the send button.
        if ("open".equals(commentStatus)) {
            view.findViewById(R.id.comment_form).setVisibility(View.VISIBLE);
            nameInput = view.findViewById(R.id.comment_name_input);
            emailInput = view.findViewById(R.id.comment_email_input);
            commentInput = view.findViewById(R.id.comment_text_input);
            nameInput.setText(CommonUtils.getCommentPersonName(context));
            emailInput.setText(CommonUtils.getCommentPersonEmail(context));
            view.findViewById(R.id.send_comment_button).setOnClickListener(v -> sendComment());
        } else {
            view.findViewById(R.id.comments_closed_note).setVisibility(View.VISIBLE);
        }

        String bannerId = CommonUtils.getAdmobBannerId(context);
        // No banner is requested when ads are off or when the id equals the fixed marker string.
        // The cast requires the host activity to be a CommentsActivity.
        if (CommonUtils.isAdmobEnabled(context) && !bannerId.equals("wp_droid_hide_view_3%F8##b23b"))
            ((CommentsActivity) activity).loadAd(bannerId);

        loadComments();
        return view;
    }

    private void loadComments() {
        // Each load resets these views first, so a retry hides the previous message and button
        // while the request runs.
        progress.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
        JsonRequests.sendJsonArrayRequest(null,
                CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/comments?post=" + postId,
                Request.Method.GET, tag, new ResponseListener() {
                    @Override
                    public void onSuccess(JSONArray reply) {
                        // Clearing first keeps a reload or retry from doubling the list.
                        comments.clear();
                        for (int i = 0; i < reply.length(); i++) {
                            JSONObject comment = reply.optJSONObject(i);
                            JSONObject avatars = comment.optJSONObject("author_avatar_urls");
                            comments.add(new CommentModel(
                                    comment.optString("author_name"),
                                    comment.has("date") ? comment.optString("date").replace('T', ' ') : "no_commented_time",
                                    comment.optJSONObject("content").optString("rendered"),
                                    avatars != null && avatars.has("96") ? avatars.optString("96") : "no_commentar_image_found"));
                        }
                        adapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                        // An empty reply shows the no-comments message without a retry button,
                        // while a failed request shows its message with one.
                        if (comments.isEmpty())
                            showMessage(R.string.no_comments, false);
                    }

                    @Override
                    public void onFailure(String message, String statusCode) {
                        CommonUtils.logMessage("error", tag, "Status Code: " + statusCode + " Error: " + message);
                        progress.setVisibility(View.GONE);
                        showMessage(R.string.comments_load_failed, true);
                    }
                });
    }

    private void showMessage(int message, boolean retry) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(retry ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the form's comment; an empty field sends nothing.
     */
    private void sendComment() {
        // Each field is trimmed first, so a field holding only spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String text = commentInput.getText().toString().trim();
        if (name.isEmpty() || email.isEmpty() || text.isEmpty()) {
            CommonUtils.showToast(context, context.getString(R.string.fill_all_fields), tag);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Integer.parseInt requires a numeric postId, and the catch below takes only
            // JSONException.
            json.put("post", Integer.parseInt(postId));
            json.put("author_name", name);
            json.put("author_email", email);
            json.put("content", text);
        } catch (JSONException ignored) {
        }
        // The dialog is created for the activity and shown here, and both callbacks dismiss it.
        CommonUtils.initProgressDialog(activity);
        CommonUtils.showProgress();
        JsonRequests.sendJsonObjectRequest(json, CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/comments",
                Request.Method.POST, tag, false, new ObjectResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CommonUtils.dismissProgress();
                        // Name and email are saved only after the site accepts the comment, and
                        // onCreateView prefills them next time. Only the comment field is cleared.
                        CommonUtils.setCommentPersonName(name, context);
                        CommonUtils.setCommentPersonEmail(email, context);
                        commentInput.setText("");
                        // A reply status of "hold" picks the held message and any other status the
                        // sent one; the list is then reloaded.
                        CommonUtils.showToast(context, context.getString("hold".equals(response.optString("status"))
                                ? R.string.comment_held : R.string.comment_sent), tag);
                        loadComments();
                    }

                    @Override
                    public void onFailure(String message, String statusCode) {
                        CommonUtils.dismissProgress();
                        // The site explains a refusal in the "message" of its JSON body.
                        try {
                            message = new JSONObject(message).getString("message");
                        } catch (Exception e) {
                            message = context.getString(R.string.comment_not_sent);
                        }
                        CommonUtils.showToast(context, message, tag);
                    }
                });
    }
}
