/*
 * Lists locations as plain one-line text rows, using the platform's simple list item layout and no
 * image model.
 */
package com.galrolix.framework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.vo.Location;

import java.util.List;

/**
 * One row per found location, showing its display query (for example "Lyon, France").
 */
public class LocationAdapter extends GalrolixListAdapter<Location> {

    public LocationAdapter(BaseActivity context, List<Location> items) {
        // Rows show text only, so no image model is given.
        super(context, items, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        // A recycled view is reused only when it is a TextView; anything else, null included, gets
        // a freshly inflated row.
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(getItem(position).getQuery());
        return row;
    }
}
