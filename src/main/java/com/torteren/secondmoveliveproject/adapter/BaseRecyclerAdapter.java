/*
 * Subclasses supply one layout id and a bindItem that casts the untyped item themselves. The
 * ViewHolder caches child views by id, so repeated binds on a recycled row skip findViewById.
 */
package com.torteren.secondmoveliveproject.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A one-layout list adapter: each row inflates getLayoutId() and bindItem gets the row's item.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {
    /**
     * Kept by reference and may be null, in which case the adapter shows no rows.
     */
    private final List<?> list;

    public BaseRecyclerAdapter(List<?> list) {
        this.list = list;
    }

    public abstract int getLayoutId();

    /**
     * item is untyped, so the subclass has to cast it to the element type of its list.
     */
    public abstract void bindItem(ViewHolder holder, Object item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout, and viewType is ignored.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never called and list.get is never
        // reached.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keyed by view id. Each holder has its own cache, which lives as long as the row's views.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /** The row's view with this id, looked up once. */
        public View getView(int id) {
            View view = views.get(id);
            // An id the layout doesn't contain caches null, so the next call for that id searches
            // again.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
