package com.dalvilor.tanlu.receiver;

/**
 * Posted on the default EventBus by MyNetReceiver: whether a network is connected.
 */
public class NetEvent {

	private boolean net;

	public NetEvent(boolean net) {
		this.net = net;
	}

	public boolean isNet() {
		return net;
	}
}
