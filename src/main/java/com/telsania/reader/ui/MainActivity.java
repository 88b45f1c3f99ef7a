/*
 * Keeps the shelf as a single newline-joined string in preferences. getPaths and savePaths are the
 * only readers and writers, and FileActivity and DeleteBookDialog use them to add and remove
 * paths. onResume rebuilds every tile from that string.
 */
package com.telsania.reader.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.solroria.abase.core.activity.AActivity;
import com.solroria.abase.core.activity.AAdapter;
import com.telsania.R;
import com.telsania.reader.model.db.Book;
import com.telsania.reader.ui.adapter.itemview.BookItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The bookshelf: one tile per book on the shelf, then the add-book tile (type "new"). The shelf is
 * the list of book paths kept in the "reader" preferences; a book's id is its place on the shelf.
 */
@EActivity(R.layout.reader_main)
public class MainActivity extends AActivity {

	@ViewById
	GridView reader_gv;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so books added in FileActivity or removed in DeleteBookDialog show.
		List<Book> books = new ArrayList<Book>();
		for (String path : getPaths(this)) {
			Book book = new Book(new File(path));
			// Ids are 1-based shelf positions, so they shift when an earlier book is removed.
			book.id = books.size() + 1;
			books.add(book);
		}
		// The add tile always comes last, after the real books.
		Book add = new Book();
		add.type = "new";
		add.name = "添加书籍";
		books.add(add);
		reader_gv.setAdapter(new AAdapter<Book>(BookItemView.class, this, books));
	}

	public static List<String> getPaths(Context context) {
		// Mode 0 is private preferences, and an unset key reads as an empty shelf.
		String saved = context.getSharedPreferences("reader", 0).getString("books", "");
		List<String> paths = new ArrayList<String>();
		// The empty check avoids splitting "" into a list holding one empty path; the result is a
		// fresh ArrayList, so callers can add or remove before saving.
		if (saved.length() > 0) paths.addAll(Arrays.asList(saved.split("\n")));
		return paths;
	}

	/**
	 * Joins the paths with newlines, putting no separator before the first, which mirrors the
	 * split in getPaths.
	 */
	public static void savePaths(Context context, List<String> paths) {
		StringBuilder saved = new StringBuilder();
		for (String path : paths) {
			if (saved.length() > 0) saved.append('\n');
			saved.append(path);
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("reader", 0).edit();
		editor.putString("books", saved.toString());
		// commit writes synchronously, so a screen that finishes right after saving leaves the new
		// list ready for MainActivity's onResume.
		editor.commit();
	}
}
