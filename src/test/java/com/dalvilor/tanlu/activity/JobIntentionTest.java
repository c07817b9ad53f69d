/*
 * Steps the job-intention wizard through its three panels, forward, back, and forward again to the
 * end, without logging in. assertStep checks that each step shows the right label and that only
 * that step's panel is VISIBLE while the others are GONE. It also checks the next button's text
 * and the shared visibility of the back button and its divider. Starting from the first step, the
 * third next tap finishes the activity.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.dalvilor.tanlu.TanluTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The job-intention wizard steps through types, free time and areas, back and forth, and finishes. */
@RunWith(TanluTestRunner.class)
public class JobIntentionTest {

	/**
	 * up is a View visibility constant checked on both tv_up and view_up_next. Both are GONE only
	 * on the first step.
	 */
	private static void assertStep(JobIntentionActivity wizard, String label, int shown, String next, int up) {
		assertEquals(label, ResumeEditTest.text(wizard, R.id.tv_labels));
		int[] steps = { R.id.gl_jobs_label, R.id.layout_jobtime, R.id.gl_jobs_areas };
		for (int step : steps) {
			assertEquals(step == shown ? View.VISIBLE : View.GONE, wizard.findViewById(step).getVisibility());
		}
		assertEquals(next, ResumeEditTest.text(wizard, R.id.tv_next));
		assertEquals(up, wizard.findViewById(R.id.tv_up).getVisibility());
		assertEquals(up, wizard.findViewById(R.id.view_up_next).getVisibility());
	}

	@Test
	public void stepsForwardBackAndFinishes() {
		JobIntentionActivity wizard = Robolectric.buildActivity(JobIntentionActivity.class).setup().get();
		assertEquals("求职意向设置", ResumeEditTest.text(wizard, R.id.title));
		// The first step's grid offers 21 job types.
		assertEquals(21, ((GridView) wizard.findViewById(R.id.gl_jobs_label)).getAdapter().getCount());
		assertStep(wizard, "请选择你喜欢的兼职类型：", R.id.gl_jobs_label, "下一步", View.GONE);

		wizard.findViewById(R.id.tv_next).performClick();
		assertStep(wizard, "请选择你的空闲时间：", R.id.layout_jobtime, "下一步", View.VISIBLE);
		wizard.findViewById(R.id.tv_next).performClick();
		assertStep(wizard, "请选择你经常兼职的区域：", R.id.gl_jobs_areas, "完成", View.VISIBLE);
		wizard.findViewById(R.id.tv_up).performClick();
		assertStep(wizard, "请选择你的空闲时间：", R.id.layout_jobtime, "下一步", View.VISIBLE);
		wizard.findViewById(R.id.tv_up).performClick();
		assertStep(wizard, "请选择你喜欢的兼职类型：", R.id.gl_jobs_label, "下一步", View.GONE);

		wizard.findViewById(R.id.tv_next).performClick();
		wizard.findViewById(R.id.tv_next).performClick();
		// After two next taps the wizard is on the last step and still open. The third tap, now
		// labelled 完成, finishes it.
		assertFalse(wizard.isFinishing());
		wizard.findViewById(R.id.tv_next).performClick();
		assertTrue(wizard.isFinishing());
	}
}
