/* Stand-in for RongCloud IM 2.x's ImageMessage: a image message; the app reads only its extra text. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
