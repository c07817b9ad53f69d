/* Stand-in for RongCloud IM 2.x's ConversationListFragment: an empty support Fragment that keeps the list's Uri. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConversationListFragment extends Fragment {

	private Uri uri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment named in a layout must make a view; this one is empty.
		return new FrameLayout(inflater.getContext());
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
