package com.dalvilor.tanlu.view;

import com.dalvilor.tanlu.bean.GroupMemberBean;

import java.util.Comparator;

/**
 * Orders the A–Z city list by sort letter, with the "#" group (names that do not start with a
 * letter) last. Cities under the same letter keep their order.
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

	@Override
	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return l1.compareTo(l2);
	}
}
