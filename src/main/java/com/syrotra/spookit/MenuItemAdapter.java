/*
 * Binds an array of MenuItem entries to list rows showing a title, a description and an icon.
 * getView inflates a row only when no recycled one is passed in, caches its three views in a
 * MenuItemHolder stored as the row's tag, and then fills them from the item at the given position.
 */
package com.syrotra.spookit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuItemAdapter extends ArrayAdapter<MenuItem> {

    /**
     * Views of one row, kept as the row's tag so a recycled row skips the findViewById lookups.
     */
    static class MenuItemHolder
    {
        TextView txtTitle;
        TextView txtDescription;
        ImageView imgIcon;
    }

    private int layoutResourceId;

    public MenuItemAdapter(Context context, int layoutResourceId, MenuItem[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    public MenuItemAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        MenuItemHolder holder = null;
        MenuItem item = super.getItem(position);

        if(row == null)
        {
            // The context is cast to Activity to get its inflater, so any other context type
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity)super.getContext()).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new MenuItemHolder();
            holder.txtTitle = row.findViewById(R.id.txt_title);
            holder.txtDescription = row.findViewById(R.id.txt_description);
            holder.imgIcon = row.findViewById(R.id.img_icon);

            row.setTag(holder);
        }
        else
        {
            holder = (MenuItemHolder)row.getTag();
        }

        holder.txtTitle.setText(item.title);
        holder.txtDescription.setText(item.description);
        // item.img is passed as a drawable resource id, so it must name a valid drawable.
        holder.imgIcon.setImageResource(item.img);

        return row;
    }
}
