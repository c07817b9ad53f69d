/*
 * Builds the work-date picker on a bare activity, gives it three dates and reads back the grid's
 * cells and the select-all checkbox. Only a date that is not registered and still has places
 * should be enabled. Each cell's status label should follow its registration and counts.
 * Select-all should set and clear isChoice on open dates alone.
 */
package com.dalvilor.tanlu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.ApplyWorkDates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.dalvilor.tanlu.TanluTestRunner;

import java.util.Arrays;
import java.util.List;

/** The work-date picker that applying rests on: which dates can be chosen and what each says. */
@RunWith(TanluTestRunner.class)
public class ApplyDatePopWindowTest {

	/**
	 * Uses the same string for date and datetext, marks none as today and leaves isChoice unset.
	 */
	private static ApplyWorkDates date(String day, String hasreg, String regcount, String needcount) {
		ApplyWorkDates d = new ApplyWorkDates();
		d.date = day;
		d.datetext = day;
		d.istoday = "0";
		d.hasreg = hasreg;
		d.regcount = regcount;
		d.needcount = needcount;
		return d;
	}

	@Test
	public void selectAllTakesOnlyOpenDatesAndLabelsEachDate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ApplyDatePopWindow pop = new ApplyDatePopWindow(activity, "0");
		// Open date (1 of 3 registered), full date (2 of 2) and a date with hasreg "1".
		List<ApplyWorkDates> dates = Arrays.asList(
				date("2026-12-20", "0", "1", "3"),
				date("2026-12-21", "0", "2", "2"),
				date("2026-12-22", "1", "0", "5"));
		pop.setDate(dates);
		View content = pop.getContentView();
		GridView grid = (GridView) content.findViewById(R.id.gridView_applydate);

		String[] labels = new String[3];
		for (int i = 0; i < 3; i++) {
			// A null convertView makes the adapter build a fresh cell for each position.
			View cell = grid.getAdapter().getView(i, null, grid);
			labels[i] = ((TextView) cell.findViewById(R.id.tv_work_status)).getText().toString();
			assertEquals(i == 0, cell.findViewById(R.id.tv_date).isEnabled());
		}
		// needcount 3 minus regcount 1 gives the 2 in this label.
		assertEquals("缺2人", labels[0]);
		assertEquals("已满", labels[1]);
		assertEquals("已报", labels[2]);

		CheckBox all = (CheckBox) content.findViewById(R.id.cb_select_date_hanjia);
		all.performClick();
		assertTrue(dates.get(0).isChoice);
		assertFalse(dates.get(1).isChoice);
		assertFalse(dates.get(2).isChoice);

		// A second click takes the choice back off the open date.
		all.performClick();
		assertFalse(dates.get(0).isChoice);
	}
}
