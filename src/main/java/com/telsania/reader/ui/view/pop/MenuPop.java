/*
 * A popup that rises from the bottom and holds a grid of six reader menu entries. addMenuItem
 * builds each entry from an icon, a label from FBReader's "menu" resources and an action code.
 * onItemClick maps that code to an FBReaderApp action name. Entries 1, 2 and 6 dismiss the popup
 * first, while day/night and the two font-size entries leave it open. The table-of-contents entry
 * uses FBReader's own "toc" action only for an EPUB whose model has a TOC tree with children;
 * otherwise it opens TocActivity.
 */
package com.telsania.reader.ui.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solroria.abase.core.APopup;
import com.solroria.abase.core.Abase;
import com.solroria.abase.core.activity.AAdapter;
import com.solroria.abase.kit.IntentKit;
import com.solroria.abase.kit.ManageKit;
import com.telsania.R;
import com.telsania.common_activitys.GlobalData;
import com.telsania.reader.model.MenuItem;
import com.telsania.reader.ui.TocActivity;
import com.telsania.reader.ui.adapter.itemview.MenuItemView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.resources.ZLResource;

@EBean
public class MenuPop extends APopup implements AdapterView.OnItemClickListener {

	@RootContext
	Context context;

	@Override
	protected View initView() {
		View inflate = ManageKit.getInflater().inflate(R.layout.reader_pop_menu, null);
		GridView gv = (GridView) inflate.findViewById(R.id.gv);
		// Grid positions follow the list order from addMenuItem, which is how onItemClick gets the
		// tapped MenuItem back through the adapter.
		gv.setAdapter(new AAdapter<MenuItem>(MenuItemView.class, Abase
                .getContext(), addMenuItem()));

		setAnimationStyle(R.style.Reader_AnimBottom);
		gv.setOnItemClickListener(this);
		return inflate;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// The shared FBReaderApp instance is cast so that its runAction and Model can be used.
		FBReaderApp fbreaderApp  = (FBReaderApp) FBReaderApp.Instance();
		MenuItem item = (MenuItem) parent.getAdapter().getItem(position);

		// action codes: 1 preferences, 2 progress, 3 day/night, 4 font +, 5 font -, 6 table of contents
		switch (item.ation) {
		case 1:
			dismiss();
			fbreaderApp.runAction("preferences");
			break;
		case 2:
			dismiss();
			fbreaderApp.runAction("navigate");
			break;
		case 3:
			// Only the "defaultLight" profile switches to night; any other profile name switches
			// to day.
			if ("defaultLight".equals(fbreaderApp.getColorProfileName())) {
				fbreaderApp.runAction("night");
			} else {
				fbreaderApp.runAction("day");
			}
			break;
		case 4:
			
			fbreaderApp.runAction("increaseFont");
			break;
		case 5:
			
			fbreaderApp.runAction("decreaseFont");
			break;
		case 6:
			dismiss();
			// For example, an EPUB with chapters goes to FBReader's "toc" action, while a TXT
			// book, or an EPUB whose tree has no children, opens TocActivity.
			if (!fbreaderApp.Model.TOCTree.hasChildren()
					|| !GlobalData.getNowReadBook().isEpub()) {
				// The injected root context is cast to Activity for the transition, so the popup
				// must be built from an Activity.
				IntentKit.startSubIntent(context, TocActivity.class);
				((Activity) context).overridePendingTransition(
						R.anim.reader_activity_bottom_in,
						R.anim.reader_keep_y);
			} 
			else fbreaderApp.runAction("toc");

			break;
		}
	}

	/**
	 * The entries appear in this order: 6, 3, 1, 4, 5, 2. Each label key matches the action run
	 * for its code, except code 3, whose "night" label stays the same even when "day" is run.
	 */
	private List<MenuItem> addMenuItem() {
		List<MenuItem> data = new ArrayList<MenuItem>();
		data.add(new MenuItem(R.drawable.reader_icon_item_directory, ZLResource.resource("menu").getResource("toc").getValue(),6));
		data.add(new MenuItem(R.drawable.reader_icon_item_bright, ZLResource.resource("menu").getResource("night").getValue(),3));
		data.add(new MenuItem(R.drawable.reader_icon_bookshelf_set_up, ZLResource.resource("menu").getResource("preferences").getValue(),1));
		data.add(new MenuItem(R.drawable.reader_icon_btn_font_big, ZLResource.resource("menu").getResource("increaseFont").getValue(),4));
		data.add(new MenuItem(R.drawable.reader_icon_btn_font_small, ZLResource.resource("menu").getResource("decreaseFont").getValue(),5));
		data.add(new MenuItem(R.drawable.reader_icon_item_progress, ZLResource.resource("menu").getResource("navigate").getValue(),2));
		return data;

	}

}
