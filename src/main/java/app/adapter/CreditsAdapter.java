/*
 * Shows CreditModel entries as cards from credits_card_view, each with a title and a description.
 * Tapping a card opens that credit's URL in a custom tab and logs a "Credits List" / "Clicked"
 * analytics event. The activity is used only to open the tab, and the context is used only to log
 * the event.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;

import app.model.CreditModel;

import java.util.List;

public class CreditsAdapter extends RecyclerView.Adapter<CreditsAdapter.CreditHolder> {
    private List<CreditModel> credits;
    private Context context;
    /**
     * Passed to openCustomTab on each click, so it has to be an activity that is still alive when
     * the user taps.
     */
    Activity activity;

    public CreditsAdapter(Context context, List<CreditModel> credits, Activity activity) {
        this.context = context;
        this.credits = credits;
        this.activity = activity;
    }

    public class CreditHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descriptionText;
        LinearLayout rootLayout;

        private CreditHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.credit_title);
            this.descriptionText = itemView.findViewById(R.id.credit_description);
            this.rootLayout = itemView.findViewById(R.id.credit_root);
        }
    }

    @Override
    public int getItemCount() {
        return credits.size();
    }

    @Override
    public void onBindViewHolder(final CreditHolder holder, int position) {
        CreditModel credit = credits.get(position);
        holder.titleText.setText(credit.getTitle());
        holder.descriptionText.setText(credit.getDescription());
        // A fresh listener is set on every bind. It replaces whatever a recycled holder carried
        // from its earlier row.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from credits through holder.getAdapterPosition() at click time, not from the
                // credit captured at bind time. It is also sent as the tracked event's label.
                String url = credits.get(holder.getAdapterPosition()).getUrl();
                CommonUtils.openCustomTab(activity, Uri.parse(url));
                CommonUtils.trackEvent(context, "Credits List", "Clicked", url);
            }
        });
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated card itself.
        View itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.credits_card_view, parent, false);

        return new CreditHolder(itemView);
    }
}
