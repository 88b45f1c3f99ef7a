/*
 * Checks the personal service card editor for user 7 against a stub server. The first test shows
 * the card's title loaded from the stub and two validation toasts, first for a missing category
 * and then for the phone. It then checks the save request once the category picker's result and a
 * valid phone are supplied. The second test runs the scroll-while-second-load check on the
 * category grid and expects the retry text.
 */
package com.telsania.p3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.p3_activitys.P3_fsetting_setzhiyou;
import com.telsania.p3_activitys.P3_fsetting_setzhiyougetsortname;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The personal service card, checked and saved. */
@RunWith(RobolectricTestRunner.class)
public class ZhiyouTest {
	private StubServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void cardIsCheckedThenSavedWithTheChosenCategory() throws Exception {
		server = AppRun.server("p3zhiyou");
		AppRun.login(7);
		Activity a = AppRun.open(P3_fsetting_setzhiyou.class,
				new Intent().putExtra("uid", "7").putExtra("browse_showstyle", "normal"));
		assertEquals("Piano lessons", ((EditText) a.findViewById(R.id.zhiyou_title)).getText().toString());

		a.findViewById(R.id.save_Btn).performClick();
		// With no category chosen, saving stops at a toast before any other field is checked.
		assertEquals("还没有选择分类！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.sorts_btn).performClick();
		Intent pick = AppRun.nextStarted();
		assertEquals(P3_fsetting_setzhiyougetsortname.class.getName(), pick.getComponent().getClassName());
		// The picker's RESULT_OK is injected directly with category id 4 and name Music, so the
		// picker screen itself never runs.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("zs_id", "4").putExtra("zs_name", "Music"));
		a.findViewById(R.id.save_Btn).performClick();
		// With the category now set, the phone check is what blocks saving, and the following
		// assertion shows nothing reached save_zhiyouinfos.php.
		assertEquals("手机格式不正确！", ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.last(server, "save_zhiyouinfos.php"));

		((EditText) a.findViewById(R.id.zhiyou_phone)).setText("13912345678");
		a.findViewById(R.id.save_Btn).performClick();
		AppRun.idle(2);
		StubServer.Request save = AppRun.last(server, "save_zhiyouinfos.php");
		assertEquals("7", save.fields.get("uid"));
		assertEquals("4", save.fields.get("zs_id"));
		assertEquals("13912345678", save.fields.get("zhiyou_phone"));
		// No longitude is entered in this test, so 120.1 is the value the card was loaded with
		// from the stub.
		assertEquals("120.1", save.fields.get("zhiyou_lng"));
		assertEquals("保存信息成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sortGridScrollsWhileASecondReloadRuns() throws Exception {
		server = AppRun.server("p3zhiyou");
		AppRun.login(7);
		Activity sorts = AppRun.open(P3_fsetting_setzhiyougetsortname.class, new Intent());
		String shown = AppRun.scrollWhileASecondLoadRuns(server, sorts);
		// The helper has already stopped the server, so the field is cleared before the assertion
		// to keep @After from stopping it again.
		server = null;
		assertEquals("获取数据失败,点击再次尝试", shown);
	}
}
