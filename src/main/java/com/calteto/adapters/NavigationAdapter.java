package com.calteto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import swmr.lgbt.pro.R;

/**
 * The drawer's rows: a header with the app's name at position 0, then the entries of
 * R.array.drawer_items in the order of MainActivity's drawer switch.
 */
public class NavigationAdapter extends BaseAdapter {

    private final Context context;
    private final String[] entries;
    private int primaryColor;
    private int primaryColorDark;

    public NavigationAdapter(Context context) {
        this.context = context;
        entries = context.getResources().getStringArray(R.array.drawer_items);
    }

    /**
     * The entries are painted on the primary colour and the header on the dark one.
     */
    public void setColors(int primaryColor, int primaryColorDark) {
        this.primaryColor = primaryColor;
        this.primaryColorDark = primaryColorDark;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.length + 1;
    }

    @Override
    public String getItem(int position) {
        return position == 0 ? context.getString(R.string.app_name) : entries[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position));
        row.setTextColor(Color.WHITE);
        row.setBackgroundColor(position == 0 ? primaryColorDark : primaryColor);
        return row;
    }
}
