/*
 * Shows each JSON event as one item_event row of name, date and venue. The list of JSONObject is
 * held by reference, and each field is read again at every bind.
 */
package com.example.insplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    private final List<JSONObject> events;
    private final Context context;

    public EventAdapter(List<JSONObject> events, Context context) {
        this.events = events;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets RecyclerView add the row and size it by
        // the parent's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same fields that CreateEventActivity posts.
        JSONObject event = events.get(position);
        // optString gives an empty string for a missing key, so an event that lacks a field shows
        // blank text instead of failing.
        holder.name.setText(event.optString("event_name"));
        holder.date.setText(event.optString("event_date"));
        holder.venue.setText(event.optString("venue"));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final TextView venue;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.eventName);
            date = itemView.findViewById(R.id.eventDate);
            venue = itemView.findViewById(R.id.eventVenue);
        }
    }
}
