package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK picker fragment: loads a Graph list with the active session
 * ("id,name" and the extra fields), shows the names in a list to pick from (one or several), and
 * a title bar with a Done button when the argument ShowTitleBar is true (the default).
 */
public abstract class PickerFragment<T extends GraphObject> extends Fragment {
    public static final String SHOW_TITLE_BAR_BUNDLE_KEY = "com.facebook.widget.PickerFragment.ShowTitleBar";

    public interface OnErrorListener {
        void onError(PickerFragment<?> fragment, FacebookException error);
    }

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(PickerFragment<?> fragment);
    }

    private OnErrorListener onErrorListener;
    private OnDoneButtonClickedListener onDoneButtonClickedListener;
    private final Set<String> extraFields = new LinkedHashSet<String>();
    private final List<T> items = new ArrayList<T>();
    private boolean loaded;
    ListView listView;
    Button doneButton;

    PickerFragment(Bundle args) {
        setArguments(args);
    }

    abstract String graphPath();

    abstract boolean multiSelect();

    abstract T createItem(JSONObject json);

    abstract String title();

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
        onDoneButtonClickedListener = listener;
    }

    public void setExtraFields(Collection<String> fields) {
        extraFields.clear();
        if (fields != null)
            extraFields.addAll(fields);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        Bundle args = getArguments();
        if (args == null || args.getBoolean(SHOW_TITLE_BAR_BUNDLE_KEY, true)) {
            LinearLayout titleBar = new LinearLayout(getActivity());
            TextView titleView = new TextView(getActivity());
            titleView.setText(title());
            titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            doneButton = new Button(getActivity());
            doneButton.setText("Done");
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDoneButtonClickedListener != null)
                        onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
                }
            });
            titleBar.addView(doneButton);
            layout.addView(titleBar);
        }
        listView = new ListView(getActivity());
        listView.setChoiceMode(multiSelect() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showItems();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        doneButton = null;
    }

    /** Loads the list unless it is loaded already and forceReload is false. */
    public void loadData(boolean forceReload) {
        if (loaded && !forceReload)
            return;
        // Only the active session is used, whereas the SDK picker also takes a session set on the
        // fragment.
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            reportError(new FacebookException("Session is not open"));
            return;
        }
        Set<String> fields = new LinkedHashSet<String>();
        fields.add("id");
        fields.add("name");
        fields.addAll(extraFields);
        Bundle params = new Bundle();
        params.putString("fields", TextUtils.join(",", fields));
        new Request(session, graphPath(), params, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (response.getError() != null) {
                    reportError(new FacebookException(response.getError().getErrorMessage()));
                    return;
                }
                // Only the first page of "data" is read and any paging link is ignored, unlike the
                // SDK picker, whose loader goes on fetching the further pages.
                JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                items.clear();
                for (int i = 0; data != null && i < data.length(); i++)
                    items.add(createItem(data.optJSONObject(i)));
                loaded = true;
                showItems();
            }
        }).executeAsync();
    }

    private void reportError(FacebookException error) {
        if (onErrorListener != null)
            onErrorListener.onError(this, error);
    }

    private void showItems() {
        if (listView == null)
            return;
        List<String> names = new ArrayList<String>();
        for (T item : items)
            names.add(item.getInnerJSONObject().optString("name"));
        // Only the names are shown, whereas the SDK picker also shows each item's picture by
        // default.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** The items checked in the list, in list order. */
    public List<T> getSelection() {
        List<T> selection = new ArrayList<T>();
        if (listView == null)
            return selection;
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++)
            if (checked != null && checked.get(i))
                selection.add(items.get(i));
        return selection;
    }
}
