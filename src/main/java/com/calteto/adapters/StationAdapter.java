/*
 * Flattens a list of StationGroups into one row list for a RecyclerView, with each group object
 * followed by its stations. The class of a row decides whether it is bound as a bold header with
 * the icon or as a two-line station row. Rows are collected once in the constructor, so later
 * changes to the groups' lists don't show until a new adapter is made.
 */
package com.calteto.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calteto.models.Station;
import com.calteto.models.StationGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists each group as a header row with the page's icon and the group's name, followed by its
 * stations with their genres and location.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.RowHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_STATION = 1;

    private final Context context;
    /**
     * Holds mixed StationGroup and Station objects in display order. For example, group A with two
     * stations and group B with one give [A, s1, s2, B, s3], five rows.
     */
    private final List<Object> rows = new ArrayList<>();
    private final int iconRes;

    public StationAdapter(Context context, List<StationGroup> groups, int iconRes) {
        this.context = context;
        this.iconRes = iconRes;
        for (StationGroup group : groups) {
            rows.add(group);
            rows.addAll(group.getStations());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof StationGroup ? TYPE_HEADER : TYPE_STATION;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers use the one-line built-in layout and stations the two-line one, so text2 exists
        // only in station rows.
        int layout = viewType == TYPE_HEADER ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object row = rows.get(position);
        TextView title = holder.itemView.findViewById(android.R.id.text1);
        if (row instanceof StationGroup) {
            title.setText(((StationGroup) row).getName());
            // Holders are created per view type, so the bold typeface and icon stay on header
            // rows. An iconRes of 0 leaves the header without an icon.
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        } else {
            Station station = (Station) row;
            // Joins genres and location with a middle dot and drops the separator when either is
            // empty. "Pop" and "Rome" give "Pop · Rome", "" and "Rome" give "Rome", and "Pop" and
            // "" give "Pop".
            String details = station.getGenres();
            if (!station.getLocation().isEmpty()) {
                details += (details.isEmpty() ? "" : " · ") + station.getLocation();
            }
            title.setText(station.getName());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(details);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
