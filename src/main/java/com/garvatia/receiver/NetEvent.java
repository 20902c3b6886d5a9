/*
 * Immutable event that carries one network-state flag, fixed when it is constructed.
 */
package com.garvatia.receiver;

/**
 * MyNetReceiver通过EventBus发出的网络状态。
 */
public class NetEvent {
	public final boolean isNet;

	public NetEvent(boolean isNet) {
		this.isNet = isNet;
	}
}
