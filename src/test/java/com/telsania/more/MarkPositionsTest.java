package com.telsania.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_payorderdetail;
import com.telsania.p2_activitys.P2_mymarknameupdate;
import com.telsania.p2_activitys.P2_mymarknameupdatesetshowusers;
import com.telsania.p2_activitys.P2_mymarkpositioncreate;
import com.telsania.p2_activitys.P2_mymarkpositions;
import com.telsania.p2_activitys.P2_mymarkpositionsdetail;
import com.telsania.p2_activitys.P2_mymarkpositionsearch;
import com.telsania.p2_activitys.P2_mymarkpositionupdate;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Marked positions: the list, a paid new mark, the search, a mark's points and editing one (https); a mark's visible members and the search that adds them. */
@RunWith(RobolectricTestRunner.class)
public class MarkPositionsTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Idles until the list shows rows (its loads run on plain threads); gives the first. */
	static View firstRow(ListView list) {
		AppRun.until(() -> list.getAdapter().getCount() > 2);
		return AppRun.row(list, 1);
	}

	static <T extends android.app.Activity> T next(Class<T> cls, String key, String value) {
		Intent intent = AppRun.nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(key));
		return AppRun.open(cls, intent);
	}

	/** Lays a grid out as a short screen shows it, its first row in sight and the others below, and keeps it so. */
	static void layOut(GridView grid) {
		grid.setLayoutParams(new LinearLayout.LayoutParams(480, 100));
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 100);
	}

	@Test
	public void visibleMembersStayInTheGridWhileTheReloadOnReturnRuns() throws Exception {
		server = AppRun.server("moremarks");
		AppRun.login(5);
		P2_mymarknameupdate name = AppRun.open(P2_mymarknameupdate.class, new Intent().putExtra("mpid", "m7"));
		GridView grid = (GridView) name.findViewById(R.id.this_gridview);
		AppRun.until(() -> grid.getAdapter().getCount() == 3);
		assertEquals("m7", AppRun.request(server, "get_marknameinfos.php").fields.get("mpid"));
		layOut(grid);
		// the user opens the screen to add visible members and comes back, the network gone by then
		name.findViewById(R.id.addnew_btn).performClick();
		Intent toAdd = AppRun.nextStarted();
		assertEquals(P2_mymarknameupdatesetshowusers.class.getName(), toAdd.getComponent().getClassName());
		server.stop();
		server = null;
		shadowOf(name).receiveResult(toAdd, Activity.RESULT_CANCELED, null);
		// the grid is scrolled while the reload runs, before its answer reaches the main thread
		AppRun.scrollOnceItChanges(grid, 3);
		AppRun.until(() -> "获取数据失败,点击再次尝试".equals(AppRun.text(name.getWindow().getDecorView(), R.id.waitting_text)));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void searchResultsStayInTheGridWhileTheReloadAfterAnAddRuns() throws Exception {
		server = AppRun.server("moremarks");
		AppRun.login(5);
		P2_mymarknameupdatesetshowusers add = AppRun.open(P2_mymarknameupdatesetshowusers.class,
				new Intent().putExtra("mpid", "m7"));
		((EditText) add.findViewById(R.id.input_keyword)).setText("13800000001");
		add.findViewById(R.id.search_Btn).performClick();
		GridView grid = (GridView) add.findViewById(R.id.this_gridview);
		AppRun.until(() -> grid.getAdapter().getCount() == 3);
		layOut(grid);
		AppRun.tapRow(grid, 1);
		// the add is answered, and the network is gone before the list is loaded again
		for (int i = 0; i < 300 && AppRun.last(server, "add_thisusertoshowlist.php") == null; i++) Thread.sleep(10);
		for (int i = 0; i < 300 && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.isAlive() && "FinalHttp".equals(t.getName())); i++) Thread.sleep(10);
		StubServer.Request sent = AppRun.request(server, "add_thisusertoshowlist.php");
		assertEquals("u5|m7", sent.fields.get("uid") + "|" + sent.fields.get("mpid"));
		server.stop();
		server = null;
		// the main thread runs its tasks one by one up to the add's answer, which starts the reload
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 300 && !"添加成功！".equals(ShadowToast.getTextOfLatestToast()); i++) {
			if (looper.isIdle()) Thread.sleep(10);
			else looper.runOneTask();
		}
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// the grid is scrolled while the reload runs, before its answer reaches the main thread
		AppRun.scrollOnceItChanges(grid, 3);
		AppRun.until(() -> "获取数据失败,点击再次尝试".equals(AppRun.text(add.getWindow().getDecorView(), R.id.waitting_text)));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void marksListNewOrderSearchDetailAndPointEdit() throws Exception {
		server = AppRun.server("moremarks");
		AppRun.login(5);
		P2_mymarkpositions marks = AppRun.open(P2_mymarkpositions.class, new Intent().putExtra("my_uid", "5"));
		ListView list = (ListView) marks.findViewById(R.id.this_listview);
		View row = firstRow(list);
		assertEquals("Fishing spots", ((TextView) row.findViewById(R.id.its_title)).getText().toString());
		assertEquals("5", AppRun.request(server, "get_mymarkpositionslist.php").fields.get("my_uid"));

		// a new mark is an order to pay for
		marks.findViewById(R.id.addnew_btn).performClick();
		P2_mymarkpositioncreate create = next(P2_mymarkpositioncreate.class, "my_uid", null);
		AppRun.idle(3);
		((EditText) create.findViewById(R.id.markposition_title)).setText("Camp sites");
		create.findViewById(R.id.submit_Btn).performClick();
		AppRun.idle(3);
		Map<String, String> order = AppRun.request(server, "addnew_neworder.php").fields;
		assertEquals("5|createmarkposition|Camp sites|5.0", order.get("uid") + "|" + order.get("its_type") + "|"
				+ order.get("marktitle") + "|" + order.get("total_money"));
		assertEquals("o21", AppRun.nextStarted().getStringExtra("list_id"));

		// the search finds others' marks for this user
		create.findViewById(R.id.search_Btn).performClick();
		P2_mymarkpositionsearch search = next(P2_mymarkpositionsearch.class, "my_uid", "5");
		((EditText) search.findViewById(R.id.input_keyword)).setText("lake");
		search.findViewById(R.id.search_Btn).performClick();
		ListView found = (ListView) search.findViewById(R.id.this_listview);
		row = firstRow(found);
		assertEquals("lake", AppRun.request(server, "get_marksearchlist.php").fields.get("keyword"));
		found.performItemClick(row, 1, 0);
		P2_mymarkpositionsdetail detail = next(P2_mymarkpositionsdetail.class, "mpid", "m7");

		// a point of the mark is edited through the long-press menu and saved over https
		ListView points = (ListView) detail.findViewById(R.id.this_listview);
		row = firstRow(points);
		assertEquals("m7", AppRun.request(server, "get_mymarkpositionsdetaillist.php").fields.get("mpid"));
		points.getOnItemLongClickListener().onItemLongClick(points, row, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.fourlinesmenu_LinearLayout1).performClick();
		P2_mymarkpositionupdate update = next(P2_mymarkpositionupdate.class, "mplid", "p9");
		AppRun.idle(3);
		assertEquals("North pier", ((EditText) update.findViewById(R.id.goal_name)).getText().toString());
		((EditText) update.findViewById(R.id.goal_name)).setText("South pier");
		update.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(3);
		StubServer.Request save = AppRun.request(server, "save_positioninfos.php");
		assertEquals("p9|South pier|Lake road 1|116.1|39.9", save.fields.get("mplid") + "|" + save.fields.get("goal_name")
				+ "|" + save.fields.get("goal_address") + "|" + save.fields.get("goal_lng") + "|" + save.fields.get("goal_lat"));
	}
}
