/*
 * Shows one network image per entry of a JSON array of offers. It takes each entry's image_url and
 * loads it through a Volley ImageLoader, which the adapter builds on its own request queue.
 */
package com.example.insplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;

public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ViewHolder> {
    private final Context context;
    private final JSONArray offers;
    private final ImageLoader imageLoader;

    public ImageSliderAdapter(Context context, JSONArray offers) {
        this.context = context;
        this.offers = offers;
        // getBitmap always returns null and putBitmap keeps nothing, so the loader never finds a
        // cached bitmap and fetches the URL again on every bind.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast holds only while the root view of item_slider is a NetworkImageView.
        return new ViewHolder((NetworkImageView) LayoutInflater.from(context)
                .inflate(R.layout.item_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry must be a JSON object; a missing image_url becomes an empty string.
        holder.image.setImageUrl(offers.optJSONObject(position).optString("image_url"), imageLoader);
    }

    @Override
    public int getItemCount() {
        return offers.length();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView image;

        ViewHolder(NetworkImageView image) {
            super(image);
            this.image = image;
        }
    }
}
