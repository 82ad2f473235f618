/*
 * Builds the about view and fills it at once from the copy CommonUtils stores. It then sends a GET
 * for the page with slug about and, on success, stores and shows that page's rendered HTML. The
 * anonymous listener writes to the same aboutContent field, so the reply replaces the stored text.
 */
package app.articles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.app.core.interfaces.ResponseListener;
import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.JsonRequests;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the site's about page: the stored copy at once, then the one the site answers.
 */
public class AboutFragment extends Fragment {

    Context context;
    /**
     * Serves both as the request tag and as the log tag.
     */
    String tag = getClass().getSimpleName();
    TextView aboutContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        context = getContext();
        aboutContent = v.findViewById(R.id.about_content);

        String storedContent = CommonUtils.getAboutContent(context);
        // An empty stored string means nothing is stored yet, so no text is set here.
        if (!storedContent.isEmpty())
            aboutContent.setText(CommonUtils.htmlToSpanned(storedContent));

        JsonRequests.sendJsonArrayRequest(null, CommonUtils.getSiteUrl(context) + "/wp-json/wp/v2/pages?slug=about",
                Request.Method.GET, tag, new ResponseListener() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        try {
                            // The site answers with an array and only its first element is read.
                            // An empty array or a missing content field raises JSONException,
                            // which is reported through onFailure with status "unknown".
                            String content = response.getJSONObject(0).getJSONObject("content").getString("rendered");
                            // The copy is stored before it is displayed, so the next opening shows
                            // it right away.
                            CommonUtils.setAboutContent(content, context);
                            aboutContent.setText(CommonUtils.htmlToSpanned(content));
                        } catch (JSONException e) {
                            onFailure(e.getMessage(), "unknown");
                        }
                    }

                    @Override
                    public void onFailure(String message, String statusCode) {
                        CommonUtils.logMessage("error", tag, "Status Code: " + statusCode + " Error: " + message);
                        // The stored copy stays on screen; without one the no-connection message shows.
                        if (CommonUtils.getAboutContent(context).isEmpty())
                            aboutContent.setText(R.string.no_internet_connection_message);
                    }
                });
        return v;
    }
}
