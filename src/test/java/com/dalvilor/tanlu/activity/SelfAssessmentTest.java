/*
 * Drives SelfAssessmentActivity against the shared test backend: a new user logs in, the screen
 * opens with one tag passed in, a common tag is picked and another typed, and saving writes them
 * to the user's record. The assertions follow the screen's order: the common tags load, picks grow
 * the chosen grid, a too-short typed tag is refused by toast, and saving finishes the activity
 * with RESULT_OK.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Choosing my self-description tags from the common ones or typed, and saving them. */
@RunWith(TanluTestRunner.class)
public class SelfAssessmentTest {

	@Test
	public void choosesAndSavesMySelfDescriptionTags() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		SelfAssessmentActivity self = Robolectric.buildActivity(SelfAssessmentActivity.class,
				new Intent().putExtra("selfStr", new String[] { "守时" })).setup().get();
		GridView often = (GridView) self.findViewById(R.id.gv_often);
		GridView chosen = (GridView) self.findViewById(R.id.gv_self);
		// The common tags arrive asynchronously, so clicking before the adapter holds six items
		// would hit an empty grid.
		Screens.waitFor(() -> often.getAdapter().getCount() == 6);
		assertEquals("吃苦耐劳", often.getAdapter().getItem(0));
		often.performItemClick(null, 0, 0);
		often.performItemClick(null, 3, 3);
		// Read with the saved value below, these two entries are the passed-in 守时 and 吃苦耐劳.
		assertEquals(2, chosen.getAdapter().getCount());

		EditText input = (EditText) self.findViewById(R.id.et_input);
		input.setText("好");
		self.findViewById(R.id.tv_tie).performClick();
		// One character is below the two-character minimum the toast names, so the chosen grid
		// keeps its two entries.
		assertEquals("请输入2-8个字符", ShadowToast.getTextOfLatestToast());
		input.setText("爱笑");
		self.findViewById(R.id.tv_tie).performClick();
		assertEquals(3, chosen.getAdapter().getCount());

		self.findViewById(R.id.right_text).performClick();
		Screens.waitFor(self::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());
		Backend backend = Screens.backend();
		synchronized (backend) {
			// Tags are saved joined by #, in the chosen grid's order.
			assertEquals("守时#吃苦耐劳#爱笑", backend.find("users", "phone", phone).getString("selfevaluation"));
		}
	}
}
