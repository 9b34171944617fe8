/*
 * Template for fragments that show a vertical list. Subclasses supply the layout, the RecyclerView
 * id inside it and the adapter, and onCreateView wires them together with a LinearLayoutManager.
 * The icon and title getters are public so that container code can label pages without inflating
 * them.
 */
package com.calteto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseListFragment extends Fragment {

    protected abstract int getLayoutRes();
    protected abstract int getRecyclerViewId();
    protected abstract RecyclerView.Adapter createAdapter();
    public abstract int getIconRes();
    public abstract int getTitleRes();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);

        RecyclerView recyclerView = view.findViewById(getRecyclerViewId());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // createAdapter is called on every view creation, so each recreated view gets a fresh
        // adapter.
        RecyclerView.Adapter adapter = createAdapter();

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

}
