/*
 * Wraps a Smack TCP connection to one XMPP host and port, and relays connection events and chat
 * messages to registered IXmppListener objects. login drives the flow: it connects when needed
 * (connect calls init, which builds a fresh connection), authenticates, hooks the chat manager,
 * sets presence, delivers stored offline messages, then marks the user available. Chats opened by
 * the other side get this object as message listener, so received messages reach the listeners
 * with a sender id and a date. Most failures go to fireError; sendMessage also rethrows.
 */
package com.galrolix.framework.service;

import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.listener.IXmppListener;
import com.galrolix.framework.model.vo.TalkProfile;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.offline.OfflineMessageManager;

/**
 * Service pour se connecter au XMPP et gérer les flux de messages.
 */
public class XmppService implements ChatManagerListener, ChatMessageListener, MessageListener {

    /**
     * Observers called by the fire methods in registration order; addListener keeps duplicates
     * out.
     */
    private final List<IXmppListener> listeners;
    private final String server;
    private final int port;
    /**
     * Replaced by init on each connect and cleared by logout; while null, isConnected and
     * isAuthenticated report false.
     */
    private XMPPTCPConnection connection;
    private ChatManager chatManager;
    /**
     * Chats keyed by the bare talk id; init replaces the map, so chats from an earlier connection
     * are dropped.
     */
    private Map<String, Chat> chats;
    private OfflineMessageManager offlineMessageManager;

    /**
     * Constructeur
     *
     * @param server Le serveur
     * @param port   Port du serveur
     */
    public XmppService(String server, int port) {
        this.server = server;
        this.port = port;

        listeners = new ArrayList<IXmppListener>();
    }

    /**
     * Builds a new TLS-required connection for the given host and port and resets the chat cache,
     * without opening the socket; connect does that next. The reply timeout and DIGEST-MD5
     * exclusion are static Smack settings, so they apply process-wide.
     */
    public void init() throws XMPPException {
        SmackConfiguration.setDefaultPacketReplyTimeout(40000);

        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setServiceName("xmpp-host.example")
                .setHost(this.server)
                .setPort(this.port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build();

        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        connection = new XMPPTCPConnection(config);

        chats = new HashMap<String, Chat>();
    }

    /**
     * Etablit la connexion au serveur.
     */
    public synchronized void connect() {
        try {
            init();

            connection.connect();
        } catch (final Exception e) {
            e.printStackTrace();

            // A connection failure records one exception per address tried; each is printed to
            // show why that host failed.
            if (e instanceof SmackException.ConnectionException) {
                SmackException.ConnectionException ce = (SmackException.ConnectionException) e;

                List<HostAddress> addresses = ce.getFailedAddresses();
                for (HostAddress hostAddress : addresses) {
                    hostAddress.getException().printStackTrace();
                }
            }

            fireError(e);
        }
    }

    /**
     * Delivers messages the server stored while offline, stamped with their original send time,
     * then deletes them on the server. Needs the authenticated connection and the
     * offlineMessageManager that login sets up just before calling it.
     */
    private void getUnreadMessages() {
        try {
            ServiceDiscoveryManager.getInstanceFor(connection).discoverInfo("disco-host.example");

            if (offlineMessageManager == null || offlineMessageManager.getMessageCount() == 0) {
                // Pas de message hors-ligne
                return;
            }

            // On récupère les messages
            List<Message> messages = offlineMessageManager.getMessages();
            for (Message message : messages) {
                // The delay stamp is looked up first in the legacy jabber:x:delay form, then in
                // the urn:xmpp:delay form.
                DelayInformation delayInformation = (DelayInformation) message.getExtension("x", "jabber:x:delay");
                if (delayInformation == null)
                    delayInformation = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
                fireMessageReceived(message, delayInformation.getStamp());
            }
            // Reached only after every message was dispatched; if a dispatch throws, the catch
            // skips deletion and the messages stay stored.
            offlineMessageManager.deleteMessages();
        } catch (final Exception e) {
            fireError(e);
        }
    }

    public boolean isConnected() {
        return ((connection == null) ? false : connection.isConnected());
    }

    public boolean isAuthenticated() {
        return ((connection == null) ? false : connection.isAuthenticated());
    }

    /**
     * Connexion au serveur.
     *
     * @param username Nom d'utilisateur.
     * @param password Mot de passe.
     */
    public synchronized void login(final String username, final String password) {
        if (username == null || username.trim().equals(""))
            return;

        if (!isConnected())
            connect();

        if (isConnected() && !isAuthenticated()) {
            try {
                connection.login(username, password);
                // Registering the chat listener makes chats opened by others reach chatCreated,
                // which attaches this object to them.
                chatManager = ChatManager.getInstanceFor(connection);
                chatManager.addChatListener(this);

                offlineMessageManager = new OfflineMessageManager(connection);

                fireLogin(connection.isConnected());
                // Presence stays unavailable while offline messages are fetched and delivered, and
                // becomes available only after that step returns.
                setStatus(false, "Test");

                getUnreadMessages();

                setStatus(true, "Test");
            } catch (Exception ex) {
                ex.printStackTrace();
                fireError(ex);
            }
        } else {
            fireError(new UnknownHostException());
        }
    }

    /**
     * Sends one presence stanza; a NotConnectedException is only printed, so the caller is not
     * told the status was not sent.
     */
    public void setStatus(boolean available, String status) {
        Presence.Type type = available ? Presence.Type.available : Presence.Type.unavailable;
        Presence presence = new Presence(type);
        presence.setStatus(status);

        try {
            connection.sendPacket(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the reference after disconnecting makes the next login go through connect and build
     * a fresh connection.
     */
    public synchronized void logout() {
        try {
            if (connection != null && connection.isConnected())
                connection.disconnect();

            connection = null;
        } catch (Exception e) {
            fireError(e);
        }
    }

    public void sendMessage(final String message, TalkProfile buddy) throws XMPPException {
        try {
            Log.d("Galrolix", "XmppService.sendMessage : " + message);
            String buddyJID = buddy.getTalkId();

            if (!chats.containsKey(buddyJID)) {
                Log.d("Galrolix", "Create chat : " + buddyJID);
                chats.put(
                        buddyJID,
                        chatManager.createChat(buddyJID
                                + "@"
                                + GalrolixApp.getInstance().getEnvironment().getXmppDomain(), this));
            }

            if (isAuthenticated()) {
                Chat chat = chats.get(buddyJID);

                Log.d("Galrolix", "Send message...");
                chat.sendMessage(message);
                Log.d("Galrolix", "Send message end.");
            } else {
                throw new Exception("Not authenticated");
            }

            fireMessageSent(message, buddy);
        } catch (final Exception e) {
            fireError(e);

            throw new XMPPException.XMPPErrorException(e.getMessage(),
                    new XMPPError(XMPPError.Condition.undefined_condition));
        }
    }

    /**
     * Only remotely opened chats are wired here; chats from sendMessage already pass this object
     * to createChat.
     */
    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        if (!createdLocally)
            chat.addMessageListener(this);
    }

    public void addListener(IXmppListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(IXmppListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public void fireError(Exception e) {
        Log.d("Galrolix", "XmppService.fireError : " + e.toString());
        for (IXmppListener listener : listeners) {
            listener.onError(e);
        }
    }

    public void fireLogin(boolean loginOk) {
        for (IXmppListener listener : listeners) {
            listener.onLogin(loginOk);
        }
    }

    public void fireMessageSent(String message, TalkProfile buddy) {
        for (IXmppListener listener : listeners) {
            listener.onSendMessage(message, buddy);
        }
    }

    /**
     * Messages carrying an error are logged and never reach listeners; others are dated with
     * DateModel's server date for the current device time.
     */
    public void fireMessageReceived(final Message message) {
        if (message.getError() != null) {
            Log.e("Galrolix", "Error XMPP while receiving message : "
                    + message.getError().toString());
        } else {
            fireMessageReceived(message, DateModel.getInstance().getServerDate(new Date()));
        }
    }

    public void fireMessageReceived(final Message message, final Date date) {
        for (IXmppListener listener : listeners) {
            listener.onReceiveMessage(message.getBody(), message.getFrom().split("@")[0], date);
        }
    }

    @Override
    public void processMessage(final Message message) {
        fireMessageReceived(message);
    }

    @Override
    public void processMessage(Chat chat, final Message message) {
        fireMessageReceived(message);
    }

}
