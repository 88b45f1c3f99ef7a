/*
 * Binds one Book to a shelf grid cell whose single button shows the book's name and cover. The
 * entry with type "new" opens FileActivity with a slide-in animation. Any other book first stores
 * itself in GlobalData under "delete_book". A tap then opens it if its file exists, or else
 * launches DeleteBookDialog with MSG 2. A long press launches the dialog with MSG 1.
 */
package com.telsania.reader.ui.adapter.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solroria.abase.core.ItemView;
import com.solroria.abase.kit.IntentKit;
import com.telsania.R;
import com.telsania.common_activitys.GlobalData;
import com.telsania.reader.model.db.Book;
import com.telsania.reader.ui.FileActivity;
import com.telsania.reader.ui.view.dialog.DeleteBookDialog;

import java.io.File;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.reader_gv_item)
public class BookItemView extends ItemView<Book> {

	@ViewById
	Button gv_bt;

	public BookItemView(Context context) {
		super(context);
	}

	@AfterInject
	public void init() {
	}

	@Override
	public void bind(final Book book) {
		gv_bt.setText(book.name);

		// When iconUrl is set, the background is not changed here.
		if (book.iconUrl == null) gv_bt.setBackgroundResource(book.getIconRes());
		// This test is case-sensitive, unlike getIconRes, so only a lower-case "new" gets the
		// file-picker behaviour.
		if ("new".equals(book.type)) {
			gv_bt.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      IntentKit.startSubIntent(getContext(), FileActivity.class);
                      ((Activity) getContext()).overridePendingTransition(R.anim.reader_activity_right_in, R.anim.reader_keep_x);
                  }
              });

		} else {
			gv_bt.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // Both the tap and the long press store the book under the same key, so
                      // "delete_book" holds the last book touched on the shelf.
                      GlobalData.setObject("delete_book", book);
                      if (new File(book.path).exists()) {
                          GlobalData.openBook(getContext(), book);
                      } else {
                          IntentKit.startSubIntent(getContext(), DeleteBookDialog.class, new String[]{"MSG"}, new Object[]{2});
                      }
                  }
              });

			gv_bt.setOnLongClickListener(new View.OnLongClickListener() {
                 @Override
                 public boolean onLongClick(View v) {
                     GlobalData.setObject("delete_book", book);
                     IntentKit.startSubIntent(getContext(), DeleteBookDialog.class, new String[] { "MSG" }, new Object[] { 1 });
                     // Returning true marks the long press as handled, so the tap listener does
                     // not also run on release.
                     return true;
                 }
             }

			);

		}

	}

}
