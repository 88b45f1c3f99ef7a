/*
 * Builds a chapter list by scanning the current book's text line by line and shows it with a plain
 * ArrayAdapter. The book comes from GlobalData, so this screen depends on the reader having set it
 * beforehand.
 */
package com.telsania.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GlobalData;
import com.telsania.reader.model.db.Book;
import com.telsania.reader.model.db.Toc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Table of contents of the book being read, for books the reading engine gives none: the chapter
 * heading lines of a txt book ("第…章" and the like, or "Chapter n"). A tap returns to the book.
 */
public class TocActivity extends Activity {
	/**
	 * matches() must cover the whole line, which the trailing .* allows; "  第十二章 风起" and "chapter
	 * 3 Home" both match, and the case-insensitive flag affects only the English form.
	 */
	private static final Pattern CHAPTER = Pattern.compile(
			"^\\s*(第[0-9零一二三四五六七八九十百千万两]+[章节回卷集部篇]|Chapter\\s+\\d+).*", Pattern.CASE_INSENSITIVE);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_toc);
		TextView toc_title_TV = (TextView) findViewById(R.id.toc_title_TV);
		ListView toc_LV = (ListView) findViewById(R.id.toc_LV);

		Book book = GlobalData.getNowReadBook();
		// With no current book the list stays empty and the plain title is shown.
		List<Toc> tocs = book == null ? new ArrayList<Toc>() : readToc(book);
		toc_title_TV.setText(book == null ? "目录" : book.name + (tocs.isEmpty() ? "：无目录" : ""));
		toc_LV.setAdapter(new ArrayAdapter<Toc>(this, android.R.layout.simple_list_item_1, tocs));
		toc_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
	}

	private static List<Toc> readToc(Book book) {
		List<Toc> tocs = new ArrayList<Toc>();
		// Only books of type txt are scanned, and any other type gets an empty list.
		if (book.type == null || !book.type.toLowerCase().equals("txt")) return tocs;
		try {
			// The file is always decoded as UTF-8, and the finally block closes it even if reading
			// fails part way.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(book.path), "UTF-8"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (CHAPTER.matcher(line).matches()) {
						Toc toc = new Toc();
						// Ids count matching lines from 1, in file order.
						toc.id = tocs.size() + 1;
						toc.book_id = book.id;
						// Trimming drops the leading spaces the pattern allowed.
						toc.title = line.trim();
						tocs.add(toc);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// An IO error returns the chapters found before it, possibly none.
			e.printStackTrace();
		}
		return tocs;
	}
}
