/*
 * Shows a MenuItem as an icon over a title; the views are looked up once in the constructor, and
 * bind only sets their contents when the adapter reuses the cell.
 */
package com.telsania.reader.ui.adapter.itemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroria.abase.core.ItemView;
import com.telsania.R;
import com.telsania.reader.model.MenuItem;

/**
 * A cell of the reading menu's grid: the item's icon over its title.
 */
public class MenuItemView extends ItemView<MenuItem> {

	private ImageView menu_icon_IV;
	private TextView menu_title_TV;

	public MenuItemView(Context context) {
		super(context);
		// The layout is inflated into this view itself, so the findViewById calls below find its
		// children.
		inflate(context, R.layout.reader_menu_item, this);
		menu_icon_IV = (ImageView) findViewById(R.id.menu_icon_IV);
		menu_title_TV = (TextView) findViewById(R.id.menu_title_TV);
	}

	@Override
	public void bind(MenuItem item) {
		// item.icon must be a drawable resource id.
		menu_icon_IV.setImageResource(item.icon);
		menu_title_TV.setText(item.title);
	}
}
