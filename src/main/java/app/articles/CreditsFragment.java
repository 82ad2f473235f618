/*
 * Turns three parallel string arrays from the resources into CreditModel rows. It hands them,
 * together with the activity, to a CreditsAdapter on the layout's RecyclerView root.
 */
package app.articles;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CreditsAdapter;
import app.model.CreditModel;

import com.geekdashboard.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the credits of res/values/credits.xml; a tap opens the credit's URL.
 */
public class CreditsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be the RecyclerView itself, or this cast fails.
        RecyclerView creditsList = (RecyclerView) inflater.inflate(R.layout.fragment_credits, container, false);

        Resources resources = getResources();
        String[] titles = resources.getStringArray(R.array.credit_titles);
        String[] descriptions = resources.getStringArray(R.array.credit_descriptions);
        String[] urls = resources.getStringArray(R.array.credit_urls);
        List<CreditModel> credits = new ArrayList<>();
        // The titles array sets the count. descriptions and urls must have at least as many items,
        // matched by index, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++)
            credits.add(new CreditModel(titles[i], descriptions[i], urls[i]));

        creditsList.setAdapter(new CreditsAdapter(getContext(), credits, getActivity()));
        return creditsList;
    }
}
