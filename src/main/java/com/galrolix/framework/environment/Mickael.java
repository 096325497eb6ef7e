/*
 * Local development configuration: the web service points at a private LAN address on port 8080,
 * XMPP connects to a raw IP while using the nurse domain, there is no media host (null), and both
 * reporting switches are off.
 */
package com.galrolix.framework.environment;

public class Mickael extends Environment {
  @Override
  public String getWsHost() {
    return "http://192.168.1.19:8080/api/";
  }

  @Override
  public String getWsMediaHost() {
    return null;
  }

  @Override
  public String getXmppUrl() {
    return "203.0.113.10";
  }

  @Override
  public String getXmppDomain() {
    return "nurse.apiary.example";
  }

  @Override
  public String getWebSiteUrl() {
    return "http://www.apiary.example";
  }

  @Override
  public String getDispatchHost() {
    return null;
  }

  @Override
  public String getName() {
    return "Julien";
  }

  @Override
  public String getKey() {
    return "Julien";
  }

  @Override
  public boolean analitycsEnabled() {
    return false;
  }

  @Override
  public boolean crashlitycsEnabled() {
    return false;
  }
}
