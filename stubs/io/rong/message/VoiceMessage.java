/* Stand-in for RongCloud IM 2.x's VoiceMessage: a voice message; the app reads only its extra text. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
