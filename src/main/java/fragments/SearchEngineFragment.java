/*
 * Builds the search-engine setting screen in code: a title and a label showing the stored
 * "search_engine" value, or "Google" when none is stored. Tapping the label builds a new popup
 * each time, with one row per entry of BrowserActivity.ENGINES showing that entry's first element.
 * Each row's click goes to an ActionClickListener given this fragment, the chosen name and the
 * popup.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.browser.callbacks.ActionClickListener;
import com.evvivel.statussaver.activity.BrowserActivity;
import settings.AdBlockSettings;

/**
 * The search-engine setting: the label shows the engine in use; tapping it lists the engines.
 */
public class SearchEngineFragment extends Fragment {
    public TextView searchEngineLabel;
    public AdBlockSettings settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = AdBlockSettings.getInstance(getContext());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(getContext());
        title.setText("Search engine");
        root.addView(title);
        searchEngineLabel = new TextView(getContext());
        searchEngineLabel.setTextSize(18f);
        // The label is read once when the view is created.
        searchEngineLabel.setText(settings.preferences.getString("search_engine", "Google"));
        searchEngineLabel.setOnClickListener(v -> {
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(0xFFFFFFFF);
            // With focusable true, the popup takes touches and a tap outside it dismisses it.
            PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            for (String[] engine : BrowserActivity.ENGINES) {
                TextView item = new TextView(getContext());
                item.setText(engine[0]);
                item.setPadding(32, 24, 32, 24);
                // The same popup instance is passed to every row's listener.
                item.setOnClickListener(new ActionClickListener(this, engine[0], popup, 2));
                list.addView(item);
            }
            // The list drops down anchored under the tapped label.
            popup.showAsDropDown(v);
        });
        root.addView(searchEngineLabel);
        return root;
    }
}
