/*
 * Stand-in for RongCloud IM 2.x's RongIMClient (not served by any registry here): the connection
 * status (CONNECTED after RongIM.connect with a non-empty token) and the conversations the app
 * started; there are no unread messages.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

	public enum ErrorCode {
		PARAMETER_ERROR
	}

	public interface ConnectionStatusListener {

		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}
	}

	public abstract static class ConnectCallback {

		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	private static final RongIMClient INSTANCE = new RongIMClient();

	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	private RongIMClient() {
	}

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public List<Conversation> getConversationList() {
		synchronized (conversations) {
			return new ArrayList<Conversation>(conversations);
		}
	}

	public int getTotalUnreadCount() {
		return 0;
	}

	/** Used by RongIM: records the connection. */
	public void setConnected() {
		status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
	}

	/** Used by RongIM: keeps a started conversation, once per type and target. */
	public void addConversation(Conversation.ConversationType type, String targetId, String title) {
		synchronized (conversations) {
			for (Conversation c : conversations) {
				if (c.getTargetId().equals(targetId) && c.getConversationType() == type) {
					return;
				}
			}
			conversations.add(new Conversation(type, targetId, title));
		}
	}
}
