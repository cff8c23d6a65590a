package com.cysatix.ui.adapters;

import alex.bobro.popart.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows each item as a thumbnail image.
 */
public class ThumbnailAdapter<T> extends ItemAdapter {

    /**
     * Holds the image view of one item view.
     */
    public static final class ViewHolder {
        public final ImageView imageView;

        ViewHolder(final View view) {
            imageView = (ImageView) view.findViewById(R.id.ivThumbnail);
        }
    }

    public ThumbnailAdapter(final Context context, final T[] items) {
        super(context, R.layout.item_thumbnail, items);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_thumbnail, parent, false);
            view.setTag(new ViewHolder(view));
        }
        bindView((ViewHolder) view.getTag(), position, getItem(position));
        return view;
    }

    /**
     * Shows the item's thumbnail and marks the selected item.
     */
    protected void bindView(final ViewHolder holder, final int position, final Object raw) {
        holder.imageView.setImageBitmap(createThumbnail(raw));
        holder.imageView.setSelected(isSelected(position));
    }

    /**
     * Decodes the item as a drawable resource id.
     */
    protected Bitmap createThumbnail(final Object raw) {
        return BitmapFactory.decodeResource(getContext().getResources(), (Integer) raw);
    }
}
