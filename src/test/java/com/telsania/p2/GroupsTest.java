/*
 * Covers three group screens against the "p2groups" stub fixture. The user's group list opens a
 * group's chat, the create screen posts a new group and then closes, and the dismiss screen
 * removes a group from the local database. Before the dismiss step, the test seeds that database
 * with the group through P1SqliteDB. It then reads the database back directly to check that the
 * group row is gone.
 */
package com.telsania.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.p2_activitys.GroupChat_ChatActivity;
import com.telsania.p2_activitys.P2_groupcreate;
import com.telsania.p2_activitys.P2_groupdismiss;
import com.telsania.p2_activitys.P2_groupmylist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** My groups are listed and open their chat; a group is created; a dismissed group leaves the local store. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void myGroupsListCreateAndDismiss() throws Exception {
		server = AppRun.server("p2groups");
		AppRun.login(5);
		P2_groupmylist groups = AppRun.open(P2_groupmylist.class, new Intent().putExtra("my_uid", "5"));
		AppRun.idle(15);
		ListView list = (ListView) groups.findViewById(R.id.this_listview);
		assertEquals("Hikers", AppRun.text(AppRun.row(list, 1), R.id.group_name));
		// Position 1 is the first data row here, the same row whose name was just checked.
		AppRun.tapRow(list, 1);
		Intent chat = AppRun.nextStarted();
		assertEquals(GroupChat_ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("g7", chat.getStringExtra("gid"));

		P2_groupcreate create = AppRun.open(P2_groupcreate.class, new Intent().putExtra("uid", "5"));
		Button createBtn = (Button) create.findViewById(R.id.create_Btn);
		// The create button is enabled before any name has been typed.
		assertTrue(createBtn.isEnabled());
		((EditText) create.findViewById(R.id.group_name)).setText("Runners");
		createBtn.performClick();
		AppRun.idle(2);
		StubServer.Request made = AppRun.request(server, "create_newgroup.php");
		// Group creation is posted under /zzt rather than /app.
		assertEquals("/zzt/p2/groups/php/create_newgroup.php", made.path);
		assertEquals("Runners", made.fields.get("group_name"));
		assertTrue(create.isFinishing());

		// The dismiss step is checked against the local store, so the group is put there first.
		// createtables runs before insertgroup so that the table exists.
		P1SqliteDB db = new P1SqliteDB(RuntimeEnvironment.getApplication(), "5");
		db.createtables("5");
		db.insertgroup("5", "g7", "Hikers", "", "");
		P2_groupdismiss dismiss = AppRun.open(P2_groupdismiss.class, new Intent().putExtra("gid", "g7").putExtra("my_uid", "5"));
		dismiss.findViewById(R.id.dismissgroup_Btn).performClick();
		AppRun.idle(2);
		// An empty cursor shows that the dismiss removed the row.
		assertFalse(db.getgroupfromgid("g7").moveToFirst());
	}
}
