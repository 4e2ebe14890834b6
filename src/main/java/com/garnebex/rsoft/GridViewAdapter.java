/*
 * Binds a list of GridItem values to grid cells: a cell is inflated from grid_item only when none
 * is offered for reuse, then gets the item's title as text and the image that Picasso loads from
 * the item's URL.
 */
package com.garnebex.rsoft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A grid cell shows the item's title and its image.
 */
public class GridViewAdapter extends ArrayAdapter<GridItem> {

	public GridViewAdapter(Context context, List<GridItem> items) {
		super(context, R.layout.grid_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// The parent is passed so the inflated cell gets the grid's layout params, but with false
		// the cell is not attached to it.
		if (cell == null) {
			cell = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, parent, false);
		}
		GridItem item = getItem(position);
		((TextView) cell.findViewById(R.id.title)).setText(item.getTitle());
		Picasso.with(getContext()).load(item.getImage()).into((ImageView) cell.findViewById(R.id.image));
		return cell;
	}
}
