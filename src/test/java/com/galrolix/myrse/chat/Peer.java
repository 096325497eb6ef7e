/*
 * A blocking XMPP client for tests: it connects to the JVM's prosody, queues every chat message it
 * receives, and sends chat messages to the app's user.
 */
package com.galrolix.myrse.chat;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The other side of a talk: a plain Smack client logged in to prosody as one of the seeded users. */
final class Peer implements AutoCloseable {

	private final XMPPTCPConnection connection;
	/**
	 * Filled by Smack's listener thread and drained by next. The queue is thread-safe, so no extra
	 * locking is needed.
	 */
	private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

	Peer(String talkId, String password) throws Exception {
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName("xmpp-host.example").setHost("127.0.0.1").setPort(Prosody.start())
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
		connection.connect();
		connection.login(talkId, password);
		// A message listener is added to every chat, including chats the server opens, so every
		// incoming message reaches the queue.
		ChatManager.getInstanceFor(connection).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m)));
		// Available presence is sent so that the server delivers messages to this session.
		connection.sendStanza(new Presence(Presence.Type.available));
	}

	/** Sends a chat message to talkId at the domain the app addresses its peers with. */
	void send(String talkId, String body) throws Exception {
		ChatManager.getInstanceFor(connection).createChat(talkId + "@apiary.example").sendMessage(body);
	}

	/** The next message received, running the app's main looper meanwhile. */
	Message next() {
		Message[] message = new Message[1];
		// The array holds the polled message outside the lambda. Each poll removes at most one
		// message.
		ChatTest.await(() -> (message[0] = received.poll()) != null);
		return message[0];
	}

	@Override
	public void close() {
		connection.disconnect();
	}
}
