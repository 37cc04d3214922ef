/*
 * A horizontal compound view that combines a SearchView with clear and import buttons, used to
 * enter a search query or URL. All three constructors call init, which inflates the layout, looks
 * up the children and styles the SearchView. The styling looks up the SearchView's internal views
 * by resource name and changes only those it finds. Callers then attach listeners, optionally bind
 * searchable configuration, and push text in with setUrl.
 */
package com.tallator.wifi.widget;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallator.wifi.R;
import com.brivotra.mysdk.tracking.Logging;
import com.brivotra.mysdk.util.SystemUtils;

public class URLInputV2 extends LinearLayout {

    public static final String TAG = URLInputV2.class.getSimpleName();

    private SearchView mSearchView;

    private ImageButton mImageButtonClear;
    private ImageButton mImageButtonImport;

    /**
     * The last value passed to setUrl.
     */
    private String mUrl;

    public URLInputV2(Context context) {
        super(context);
        init();
    }

    public URLInputV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public URLInputV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.url_input, this);
        setOrientation(LinearLayout.HORIZONTAL);

        mSearchView = (SearchView) findViewById(R.id.search_view);
        mImageButtonClear = (ImageButton) findViewById(R.id.image_button_clear);
        mImageButtonImport = (ImageButton) findViewById(R.id.image_button_import);

        setupSearchView();
    }

    /**
     * Keeps the field always expanded so the text box shows without a tap, and gives it a hint,
     * black text and a custom background.
     */
    private void setupSearchView() {
        if (mSearchView != null) {
            mSearchView.setQueryHint(getContext().getString(R.string.search_ssid_hint));
            mSearchView.setIconifiedByDefault(false);

            // The internal ids are resolved by name under the app's own package; each result is
            // null-checked, so a view that can't be found is left unstyled.
            int searchEditTextId = mSearchView.getContext().getResources()
                    .getIdentifier("search_src_text", "id", getContext().getPackageName());
            EditText searchEditText = (EditText) mSearchView.findViewById(searchEditTextId);
            if (searchEditText != null) {
                searchEditText.setTextColor(SystemUtils.getColor(getContext(), android.R.color.black));
            }

            int searchPlateId = mSearchView.getContext().getResources()
                    .getIdentifier("search_plate", "id", getContext().getPackageName());
            View searchPlate = mSearchView.findViewById(searchPlateId);
            if (searchPlate != null) {
                searchPlate.setBackgroundResource(R.drawable.search_view_bg);
            }

            int searchIconId = mSearchView.getContext().getResources()
                    .getIdentifier("search_mag_icon", "id", getContext().getPackageName());
            ImageView searchIcon = (ImageView) mSearchView.findViewById(searchIconId);
            if (searchIcon != null) {
                // hide the search icon
                searchIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }
    }

    public void setButtonImportImage(int res) {
        mImageButtonImport.setImageResource(res);
    }

    /**
     * A null listener hides the clear button; any other listener shows it and handles its clicks.
     */
    public void setButtonClearListener(OnClickListener listener) {
        if (listener != null) {
            mImageButtonClear.setVisibility(View.VISIBLE);
            mImageButtonClear.setOnClickListener(listener);
        } else {
            mImageButtonClear.setVisibility(View.GONE);
        }
    }

    public void setButtonImportListener(OnClickListener listener) {
        mImageButtonImport.setOnClickListener(listener);
    }

    public void setSearchQueryListener(SearchView.OnQueryTextListener listener) {
        mSearchView.setOnQueryTextListener(listener);
    }

    /**
     * Reads the searchable configuration declared for the given activity's component and applies
     * it to the SearchView.
     */
    public void setSearchManager(Activity context) {
        SearchManager searchManager = (SearchManager)context.getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(context.getComponentName()));
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    /**
     * With submit true, setQuery also submits the text to the query listener. An OutOfMemoryError
     * from setQuery is logged and swallowed, but mUrl has already been updated by then.
     */
    public void setUrl(String url, boolean submit) {
        mUrl = url;

        try {
            mSearchView.setQuery(mUrl, submit);
        } catch(OutOfMemoryError ex) {
            Logging.writeErrorLog(TAG, ex.toString());
        }

    }
}
