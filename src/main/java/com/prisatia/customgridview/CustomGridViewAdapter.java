/*
 * Binds each Item of a list to a grid cell inflated from the layout given at construction. It puts
 * the item's bitmap in the item_image view and its title in the item_text view. A row the grid
 * passes back for reuse is filled again instead of being inflated anew.
 */
package com.prisatia.customgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.digitalsignature.R;

import java.util.ArrayList;

/**
 * Shows each Item of the grid in the given row layout: its image above its name.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Item> {

    private final int layoutResourceId;

    public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflating with attachToRoot false takes only layout parameters from the parent and
            // leaves adding the cell to the grid.
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        Item item = getItem(position);
        ((ImageView) row.findViewById(R.id.item_image)).setImageBitmap(item.getImage());
        ((TextView) row.findViewById(R.id.item_text)).setText(item.getTitle());
        return row;
    }
}
