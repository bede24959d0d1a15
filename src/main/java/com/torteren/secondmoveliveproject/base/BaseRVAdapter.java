package com.torteren.secondmoveliveproject.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over the caller's own list (the same instance, so changes to it show after
 * notifyDataSetChanged): each row inflates getLayoutId(viewType) and is filled by onBind.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<RVViewHolder> {
    private final Context context;
    private final List<T> list;

    public BaseRVAdapter(Context context, List<T> list) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
        this.list = list;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void onBind(RVViewHolder holder, int position);

    @NonNull
    @Override
    public RVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the layout params. The row is not attached, because RecyclerView
        // adds it.
        return new RVViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RVViewHolder holder, int position) {
        onBind(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }
}
