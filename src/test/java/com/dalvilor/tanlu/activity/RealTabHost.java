package com.dalvilor.tanlu.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Puts the framework's TabHost back in place of Robolectric's ShadowTabHost, which adds the tab
 * buttons to the host instead of its tab bar and calls the tab listener again on every switch, so
 * MainActivity's tabs run as on a device. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Replaces ShadowTabHost.ShadowTabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
