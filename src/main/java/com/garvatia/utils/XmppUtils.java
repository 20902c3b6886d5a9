/*
 * Keeps one process-wide XMPP connection behind a static singleton. createConnection replaces any
 * existing connection with a new one that is not yet connected, and registers a presence listener
 * on it. getConnection needs createConnection to have run first and connects on demand. An
 * incoming subscription request is answered at once if the sender is already in the roster;
 * otherwise it is queued in newFriendList for the user to decide.
 */
package com.garvatia.utils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * XMPP连接（聊天服务器 chatserver.example:5222）
 */
public class XmppUtils {

	private static final String HOST = "chatserver.example";
	private static final int PORT = 5222;
	private static final String SERVICE_NAME = "chatserver.example";

	/**
	 * Created eagerly when the class loads.
	 */
	private static XmppUtils instance = new XmppUtils();

	private XMPPConnection connection;

	// 收到的好友申请（对方的JID）
	private List<String> newFriendList = new ArrayList<String>();

	public static XmppUtils getInstance() {
		return instance;
	}

	/**
	 * 新建连接（旧连接先断开）
	 */
	public void createConnection() {
		if (connection != null) {
			connection.disconnect();
		}
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, SERVICE_NAME);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// 用户名密码登录（jabber:iq:auth），登录失败时服务器返回错误码（401等）
		config.setSASLAuthenticationEnabled(false);
		// 好友申请由用户在“新的朋友”里同意
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		connection = new XMPPConnection(config);
		// Queued requests belonged to the old connection, so they are dropped when a new one is
		// made.
		newFriendList.clear();
		connection.addPacketListener(new PacketListener() {

			@Override
			public void processPacket(Packet packet) {
				// The filter passed below delivers only Presence packets, so this cast holds.
				Presence presence = (Presence) packet;
				if (presence.getType() != Presence.Type.subscribe) {
					return;
				}
				// The bare address drops the resource, so requests from several devices of one
				// account count as one.
				String from = StringUtils.parseBareAddress(presence.getFrom());
				// A roster entry for the sender means this side already added them, so replying
				// subscribed completes the mutual subscription without asking the user.
				if (connection.getRoster().getEntry(from) != null) {
					// 自己加过对方：同意，成为双向好友
					Presence subscribed = new Presence(Presence.Type.subscribed);
					subscribed.setTo(from);
					connection.sendPacket(subscribed);
				} else if (!newFriendList.contains(from)) {
					newFriendList.add(from);
				}
			}
		}, new PacketTypeFilter(Presence.class));
	}

	/**
	 * 取得连接，未连上时先连接
	 */
	public XMPPConnection getConnection() throws XMPPException {
		if (connection == null) {
			// Throws instead of building a connection, so createConnection has to be called before
			// this.
			throw new XMPPException("未连接聊天服务器");
		}
		if (!connection.isConnected()) {
			// connect can throw XMPPException, which reaches the caller; login is not done here.
			connection.connect();
		}
		return connection;
	}

	public List<String> getNewFriendList() {
		// Returns the live list, not a copy, so callers see later additions, and their own changes
		// alter the queue.
		return newFriendList;
	}
}
