/*
 * Stand-in for RongCloud IM 2.x's RongIM (not served by any registry here): connect with a
 * non-empty token reports onSuccess on the main thread and leaves the client CONNECTED, an empty
 * token reports onError; startConversation keeps the conversation in the client's list instead of
 * opening a chat screen. The other settings are kept.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.EnumMap;
import java.util.Map;

public class RongIM {

	public interface UserInfoProvider {

		UserInfo getUserInfo(String userId);
	}

	public interface ConversationListBehaviorListener {

		boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

		boolean onConversationClick(Context context, View view, UIConversation uiConversation);
	}

	private static final RongIM INSTANCE = new RongIM();

	private static UserInfoProvider userInfoProvider;
	private static boolean userInfoCached;
	private static ConversationListBehaviorListener conversationListBehaviorListener;
	private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
			new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);

	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	private RongIM() {
	}

	public static void init(Context context) {
		RongContext.init(context);
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
		final RongIMClient client = RongIMClient.getInstance();
		new Handler(Looper.getMainLooper()).post(() -> {
			// Only a null or empty token fails here, with PARAMETER_ERROR; onTokenIncorrect is
			// never called, whereas the real SDK has the server check the token.
			if (token == null || token.isEmpty()) {
				callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
				return;
			}
			client.setConnected();
			UserInfo me = INSTANCE.currentUserInfo;
			// Reports the id from setCurrentUserInfo if it was called, else the token itself,
			// where the real client reports the id the token was issued for.
			callback.onSuccess(me != null ? me.getUserId() : token);
		});
		return client;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		userInfoCached = isCacheUserInfo;
	}

	static UserInfoProvider userInfoProvider() {
		return userInfoProvider;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		conversationListBehaviorListener = listener;
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType conversationType,
			InputProvider.ExtendProvider[] providers) {
		synchronized (extendProviders) {
			extendProviders.put(conversationType, providers);
		}
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		this.currentUserInfo = userInfo;
	}

	public void setMessageAttachedUserInfo(boolean state) {
		this.messageAttachedUserInfo = state;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void startConversation(Context context, Conversation.ConversationType conversationType,
			String targetId, String title) {
		RongIMClient.getInstance().addConversation(conversationType, targetId, title);
	}
}
