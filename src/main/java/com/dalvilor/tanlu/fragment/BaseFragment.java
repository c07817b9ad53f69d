package com.dalvilor.tanlu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of the tab fragments: the title and right icon of the fragment's own title bar, toasts,
 * results handed on to onActResult, and EventBus registration for the fragments that have
 * onEvent methods (they unregister themselves in onDestroy).
 */
public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			EventBus.getDefault().register(this);
		} catch (EventBusException e) {
			// no onEvent method in this fragment
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View right = view.findViewById(R.id.right_icon);
		if (right != null)
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onRightClick(v);
				}
			});
	}

	public void onRightClick(View v) {
	}

	public void setTitleBar(String title) {
		TextView mTitle = getView() == null ? null : (TextView) getView().findViewById(R.id.title);
		if (mTitle != null)
			mTitle.setText(title);
	}

	public void showToast(String msg) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onActResult(requestCode, resultCode, data);
	}

	public void onActResult(int requestCode, int resultCode, Intent data) {
	}
}
