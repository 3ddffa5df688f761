/*
 * Builds each section's views by hand inside one vertical LinearLayout per item. mSections and
 * mSectionCities run in parallel, index for index, and an item's position equals its section
 * index, which scrollToSection relies on. A location update only sets mStateChanged; the redraw of
 * item 0 waits until that item is on screen, through refreshLocationItem or scrollToSection.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.widget.cityPicker.adapter.InnerListener;
import com.syromex.tianmei.widget.cityPicker.model.City;
import com.syromex.tianmei.widget.cityPicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * City picker list with one item per section, in the order of the section maps' keys. Section 0
 * is the located city (a single chip whose text follows the locate state), section 1 the hot
 * cities (a grid of chips), every further section a column of city rows. Picking a city calls
 * InnerListener.dismiss; tapping a failed location calls InnerListener.locate.
 * The section headers themselves are drawn by SectionItemDecoration.
 */
public class CityPickerRvAdapter extends RecyclerView.Adapter<CityPickerRvAdapter.SectionHolder> {
    /**
     * Any state other than SUCCESS or FAILURE shows the locating text; SUCCESS with no located
     * city shows it as well.
     */
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    /**
     * View types follow position, not section key: position 0 is always the location item and 1
     * the grid, whatever the maps hold.
     */
    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_GRID = 1;
    private static final int TYPE_LIST = 2;

    private final Context mContext;
    private final List<String> mSections = new ArrayList<>();
    private final List<List<City>> mSectionCities = new ArrayList<>();
    private final float mDensity;
    private int mLocateState;
    private LocatedCity mLocatedCity;
    private boolean mStateChanged;
    private boolean mAutoLocate;
    private InnerListener mInnerListener;
    private LinearLayoutManager mLayoutManager;

    public CityPickerRvAdapter(Context context, List<City> allCities,
                               ArrayList<LinkedHashMap<String, ArrayList<City>>> mapCities, int locateState) {
        mContext = context;
        mLocateState = locateState;
        // Density is read once here, and dp() uses it for every size the adapter builds.
        mDensity = context.getResources().getDisplayMetrics().density;
        setSections(mapCities);
    }

    /** True when the host locates by itself; a tap on the "locating" chip then does nothing. */
    public void autoLocate(boolean autoLocate) {
        mAutoLocate = autoLocate;
    }

    public void setInnerListener(InnerListener listener) {
        mInnerListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        mLayoutManager = manager;
    }

    public void updateData(List<City> allCities, ArrayList<LinkedHashMap<String, ArrayList<City>>> mapCities) {
        setSections(mapCities);
        notifyDataSetChanged();
    }

    /**
     * Flattens every map, in list order and then each map's key order, into the two parallel
     * lists. For example, [{定位:[a]}, {热门:[b,c]}, {A:[d], B:[e]}] gives sections 定位, 热门, A and B at
     * positions 0 to 3. The same key in two maps becomes two sections.
     */
    private void setSections(ArrayList<LinkedHashMap<String, ArrayList<City>>> mapCities) {
        mSections.clear();
        mSectionCities.clear();
        // A null argument leaves zero sections, so getItemCount returns 0 and nothing binds.
        if (mapCities == null) return;
        for (LinkedHashMap<String, ArrayList<City>> map : mapCities) {
            for (Map.Entry<String, ArrayList<City>> entry : map.entrySet()) {
                mSections.add(entry.getKey());
                // A null city list is replaced with an empty one, so onBindViewHolder never meets
                // null.
                mSectionCities.add(entry.getValue() != null ? entry.getValue() : new ArrayList<>());
            }
        }
    }

    public void updateLocateState(LocatedCity location, int state) {
        mLocatedCity = location;
        mLocateState = state;
        // The flag is set before the refresh attempt so that, if item 0 is off screen, the change
        // is kept and drawn later.
        mStateChanged = true;
        refreshLocationItem();
    }

    /** Redraws the location item if it changed and is in view (called again when scrolling stops). */
    public void refreshLocationItem() {
        // With no layout manager the item is redrawn at once. Otherwise it is redrawn only when
        // position 0 is the first visible item; the flag stays set so a later call can catch it.
        if (mStateChanged && !mSections.isEmpty()
                && (mLayoutManager == null || mLayoutManager.findFirstVisibleItemPosition() == 0)) {
            mStateChanged = false;
            notifyItemChanged(0);
        }
    }

    /** Scrolls the section whose key starts like this index entry to the top. */
    public void scrollToSection(String index) {
        // Matches on the first character only, so index "A" hits the first key starting with A.
        // Empty keys are skipped and the first match wins.
        if (TextUtils.isEmpty(index) || mLayoutManager == null) return;
        for (int i = 0; i < mSections.size(); i++) {
            String key = mSections.get(i);
            if (!TextUtils.isEmpty(key) && key.charAt(0) == index.charAt(0)) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                // Jumping to the location item also flushes a location change that
                // refreshLocationItem held back.
                if (i == 0 && mStateChanged) {
                    mStateChanged = false;
                    notifyItemChanged(0);
                }
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mSections.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_LOCATION : position == 1 ? TYPE_GRID : TYPE_LIST;
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Location and grid items get 16dp side and 8dp vertical padding; list rows pad
        // themselves.
        if (viewType != TYPE_LIST) {
            int pad = dp(16);
            layout.setPadding(pad, dp(8), pad, dp(8));
        }
        return new SectionHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        LinearLayout layout = holder.layout;
        // Views are rebuilt on every bind, so a recycled holder never keeps another section's
        // chips.
        layout.removeAllViews();
        List<City> cities = mSectionCities.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_LOCATION) {
            // Prefers the city given to updateLocateState, then falls back to the section's first
            // city when it is a LocatedCity.
            LocatedCity located = mLocatedCity != null ? mLocatedCity
                    : !cities.isEmpty() && cities.get(0) instanceof LocatedCity ? (LocatedCity) cities.get(0) : null;
            String text = mLocateState == SUCCESS && located != null ? label(located)
                    : mLocateState == FAILURE ? "定位失败，点击重试" : "正在定位…";
            TextView chip = chip(text);
            chip.setOnClickListener(v -> {
                if (mInnerListener == null) return;
                if (mLocateState == SUCCESS && located != null) {
                    mInnerListener.dismiss(holder.getAdapterPosition(), located);
                } else if (mLocateState == FAILURE || !mAutoLocate) {
                    mLocateState = LOCATING;
                    notifyItemChanged(0);
                    mInnerListener.locate();
                }
            });
            LinearLayout row = row();
            // The weights 1 and 2 keep the chip about one third of the width, close to one grid
            // column.
            row.addView(chip, new LinearLayout.LayoutParams(0, dp(36), 1));
            row.addView(new View(mContext), new LinearLayout.LayoutParams(0, dp(36), 2));
            layout.addView(row);
        } else if (type == TYPE_GRID) {
            LinearLayout row = null;
            for (int i = 0; i < cities.size(); i++) {
                // Starts a new row every three cities; for example, 7 cities give rows of 3, 3 and
                // 1.
                if (i % 3 == 0) {
                    row = row();
                    layout.addView(row);
                }
                City city = cities.get(i);
                TextView chip = chip(label(city));
                chip.setOnClickListener(v -> pick(holder, city));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(36), 1);
                // Only the first chip in a row has no left margin, so the 8dp gaps fall between
                // chips.
                lp.setMargins(i % 3 == 0 ? 0 : dp(8), dp(4), 0, dp(4));
                row.addView(chip, lp);
            }
            // Pads the last row so its chips keep the grid's width.
            for (int i = cities.size(); i % 3 != 0; i++) {
                // With 7 cities, i runs over 7 and 8, adding two blank cells so the last row has
                // three.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(36), 1);
                lp.setMargins(dp(8), dp(4), 0, dp(4));
                row.addView(new View(mContext), lp);
            }
        } else {
            for (City city : cities) {
                TextView item = new TextView(mContext);
                item.setText(city.getName());
                item.setTextColor(0xFF333333);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(dp(16), 0, dp(16), 0);
                item.setOnClickListener(v -> pick(holder, city));
                // Each list row is full width and fixed at 44dp tall.
                layout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
            }
        }
    }

    private void pick(SectionHolder holder, City city) {
        // The position passed on is the section index, not the city's index within it, and may be
        // NO_POSITION if the holder is no longer bound.
        if (mInnerListener != null) mInnerListener.dismiss(holder.getAdapterPosition(), city);
    }

    private static String label(City city) {
        // Uses the short name when present, else the full name.
        return !TextUtils.isEmpty(city.getShortName()) ? city.getShortName() : city.getName();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView chip(String text) {
        TextView chip = new TextView(mContext);
        chip.setText(text);
        chip.setSingleLine();
        chip.setGravity(Gravity.CENTER);
        chip.setTextColor(0xFF333333);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setBackgroundColor(0xFFF4F4F4);
        return chip;
    }

    private int dp(float v) {
        // Rounds to the nearest pixel; for example, 15dp at density 1.5 gives 22.5 + 0.5, which
        // becomes 23 px.
        return (int) (v * mDensity + 0.5f);
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;

        SectionHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }
}
