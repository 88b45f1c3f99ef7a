/*
 * Removes one path from the shelf list through MainActivity's helpers, using the book that the
 * caller put into GlobalData beforehand.
 */
package com.telsania.reader.ui.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.GlobalData;
import com.telsania.reader.model.db.Book;
import com.telsania.reader.ui.MainActivity;

import java.util.List;

/**
 * Asks whether to take the book stored under "delete_book" off the shelf. MSG 1 comes from a long
 * press, MSG 2 from a tap on a book whose file no longer exists. The file itself is left alone.
 */
public class DeleteBookDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no book was handed over, the dialog closes without showing anything.
		final Book book = (Book) GlobalData.getObject("delete_book");
		if (book == null) {
			finish();
			return;
		}
		setContentView(R.layout.reader_dialog_delete);
		TextView dialogtip_TV = (TextView) findViewById(R.id.dialogtip_TV);
		// A missing MSG extra defaults to 1, which shows the long-press wording.
		dialogtip_TV.setText(getIntent().getIntExtra("MSG", 1) == 2
				? "《" + book.name + "》的文件已不存在，是否从书架移除？"
				: "确定从书架移除《" + book.name + "》？");

		Button confirm_Btn = (Button) findViewById(R.id.confirm_Btn);
		confirm_Btn.setText("确定");
		confirm_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> paths = MainActivity.getPaths(DeleteBookDialog.this);
				// Removal matches the path string exactly and takes only the first match; a path
				// that is not listed leaves the list unchanged.
				paths.remove(book.path);
				// Saving before finish lets MainActivity's onResume show the shortened shelf.
				MainActivity.savePaths(DeleteBookDialog.this, paths);
				finish();
			}
		});
		Button cancel_Btn = (Button) findViewById(R.id.cancel_Btn);
		cancel_Btn.setText("取消");
		cancel_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
