/*
 * Seeds red packets for a new user in the shared backend and opens MyPacketActivity to check each
 * row's texts and button. It also checks that a claim moves money into the balance that
 * StuPacketActivity shows, that a second claim is refused, and that a resume-type packet asks for
 * a resume first. The row and text helpers read rows through the adapter as fresh views, skipping
 * list headers. The packet helper builds a record whose type and rule texts carry its redid.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My red packets (MyPacketActivity, PacketAdapter) and claiming one into the balance. */
@RunWith(TanluTestRunner.class)
public class RedPacketsTest {

	/**
	 * Row 0 is the first data row: adapter position = row + header count.
	 */
	private static View row(ListView list, int row) {
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * endday is a day offset from today; status 1 and 2 are the unclaimed and claimed states these
	 * tests seed.
	 */
	private static JSONObject packet(int redid, int userid, String money, String typeid, int endday, int status) throws Exception {
		return new JSONObject().put("redid", redid).put("userid", userid).put("money", money).put("type", "红包" + redid)
				.put("typeid", typeid).put("rule", "规则" + redid).put("endday", endday).put("status", status);
	}

	@Test
	public void claimingAPacketRaisesTheBalanceAndASecondClaimIsRefused() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		JSONObject claimable, late;
		synchronized (b) {
			int userid = b.find("users", "phone", phone).getInt("userid");
			// Ids userid*10+1 to +3 are distinct for each user; this packet is already claimed,
			// the next one ended yesterday, and the third is open to claim.
			b.add("redpackets", packet(userid * 10 + 1, userid, "3.00", "2", 5, 2));
			late = b.add("redpackets", packet(userid * 10 + 2, userid, "4.00", "3", -1, 1));
			claimable = b.add("redpackets", packet(userid * 10 + 3, userid, "8.50", "2", 3, 1));
		}
		Screens.logIn(phone, "pw1234");

		MyPacketActivity screen = Robolectric.buildActivity(MyPacketActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_packet)).getRefreshableView();
		// Counts only data rows: adapter count minus headers and footers.
		Screens.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		// The list shows the claimable packet first, then the expired one, then the claimed one,
		// which is not the order they were inserted.
		View first = row(list, 0);
		assertEquals("8.50", text(first, R.id.tv_red_money));
		assertEquals("红包" + claimable.getInt("redid"), text(first, R.id.tv_userdetails));
		assertEquals("规则" + claimable.getInt("redid"), text(first, R.id.tv_red_content));
		assertEquals("有效期至：" + Backend.date(3) + " 23:59:59", text(first, R.id.tv_endtime));
		assertEquals("领取", text(first, R.id.tv_submit));
		assertEquals("已过期", text(row(list, 1), R.id.tv_submit));
		assertEquals("已领取", text(row(list, 2), R.id.tv_submit));
		synchronized (b) {
			// Loading the list changed the expired packet's stored status from 1 to 5.
			assertEquals(5, late.getInt("status"));
		}

		first.findViewById(R.id.tv_submit).performClick();
		Screens.waitFor(() -> "领取成功，8.50元已存入余额".equals(ShadowToast.getTextOfLatestToast()));
		// The list redraws the claimed row as "已领取" with its button disabled.
		Screens.waitFor(() -> "已领取".equals(text(row(list, 0), R.id.tv_submit)));
		assertFalse(row(list, 0).findViewById(R.id.tv_submit).isEnabled());
		synchronized (b) {
			assertEquals(2, claimable.getInt("status"));
		}
		StuPacketActivity wallet = Robolectric.buildActivity(StuPacketActivity.class).setup().get();
		Screens.waitFor(() -> "￥8.50".equals(((TextView) wallet.findViewById(R.id.tv_total_money)).getText().toString()));
		// After the claim, the wallet shows the 8.50 balance and a packet count of 0.
		assertEquals("0", ((TextView) wallet.findViewById(R.id.tv_packet_count)).getText().toString());

		// The row drawn before the claim still has its 领取 button: a second tap is refused with the packet's rule.
		first.findViewById(R.id.tv_submit).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttom_ok_2) != null);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("规则" + claimable.getInt("redid"), ((TextView) refused.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, refused.findViewById(R.id.dialog_buttom_ok_2).getVisibility());
		synchronized (b) {
			int moves = 0;
			// Exactly one money move for the user shows the refused second tap added nothing.
			for (JSONObject move : b.each("moves")) {
				moves += move.optInt("userid") == claimable.getInt("userid") ? 1 : 0;
			}
			assertEquals(1, moves);
		}
	}

	@Test
	public void aResumePacketNeedsTheResumeFirst() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		JSONObject resume;
		synchronized (b) {
			int userid = b.find("users", "phone", phone).getInt("userid");
			// typeid "10" makes this a packet that needs a resume.
			resume = b.add("redpackets", packet(userid * 10, userid, "2.00", "10", 5, 1));
		}
		Screens.logIn(phone, "pw1234");
		MyPacketActivity screen = Robolectric.buildActivity(MyPacketActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_packet)).getRefreshableView();
		Screens.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		row(list, 0).findViewById(R.id.tv_submit).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttom_ok) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("去完善简历", ((TextView) dialog.findViewById(R.id.dialog_buttom_ok)).getText().toString());
		// The dialog's button opens ResumeActivity, and the packet stays unclaimed at status 1.
		dialog.findViewById(R.id.dialog_buttom_ok).performClick();
		assertEquals(ResumeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		synchronized (b) {
			assertEquals(1, resume.getInt("status"));
		}
		synchronized (b) {
			assertEquals(1, resume.getInt("status"));
		}
	}
}
