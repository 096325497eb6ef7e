/*
 * Contract for one deployment target: server hosts, XMPP address and domain, display name, key and
 * two reporting switches; every shown subclass returns null from getDispatchHost.
 */
package com.galrolix.framework.environment;

public abstract class Environment {
  public abstract String getWsHost();

  public abstract String getWsMediaHost();

  public abstract String getXmppUrl();

  public abstract String getXmppDomain();

  public abstract String getWebSiteUrl();

  public abstract String getDispatchHost();

  public abstract String getName();

  public abstract String getKey();

  public abstract boolean analitycsEnabled();

  public abstract boolean crashlitycsEnabled();
}
