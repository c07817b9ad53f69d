/* Stand-in for RongCloud IM 2.x's InputProvider: the type of the chat input extensions the app resets to none. */
package io.rong.imkit.widget.provider;

public abstract class InputProvider {

	public abstract static class ExtendProvider extends InputProvider {
	}
}
