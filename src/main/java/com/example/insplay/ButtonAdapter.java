/*
 * Turns a list of ButtonItem into tappable rows of icon and label, each inflated from item_button,
 * and hands the tapped row's ButtonItem to the listener given at construction. The list is read by
 * reference whenever a row is bound, so its current size and order decide what each position
 * shows.
 */
package com.example.insplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ViewHolder> {
    public interface OnButtonClickListener {
        void onButtonClick(ButtonItem item);
    }

    private final Context context;
    private final List<ButtonItem> items;
    private final OnButtonClickListener listener;

    public ButtonAdapter(Context context, List<ButtonItem> items, OnButtonClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ButtonItem item = items.get(position);
        holder.icon.setImageResource(item.getIconResId());
        holder.label.setText(item.getLabel());
        // A fresh listener is set at every bind, so a recycled row reports the item it shows now,
        // not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onButtonClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.buttonIcon);
            label = itemView.findViewById(R.id.buttonLabel);
        }
    }
}
