/* Stand-in for Umeng social's SocializeListeners: the share and custom-platform listeners. */
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface OnSnsPlatformClickListener {

		void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
	}
}
