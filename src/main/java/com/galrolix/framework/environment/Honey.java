/*
 * Fixed configuration for the honey host: the web service is reached over plain HTTP on port 8080,
 * media comes from its content subdomain, and the XMPP address and domain are the same host.
 */
package com.galrolix.framework.environment;

public class Honey extends Environment {
  @Override
  public String getWsHost() {
    return "http://honey.apiary.example:8080/api/";
  }

  @Override
  public String getWsMediaHost() {
    return "http://content.honey.apiary.example/";
  }

  @Override
  public String getXmppUrl() {
    return "honey.apiary.example";
  }

  @Override
  public String getXmppDomain() {
    return "honey.apiary.example";
  }

  @Override
  public String getWebSiteUrl() {
    return "http://honey.apiary.example";
  }

  @Override
  public String getDispatchHost() {
    return null;
  }

  @Override
  public String getName() {
    return "Honey";
  }

  @Override
  public String getKey() {
    return "Honey";
  }

  @Override
  public boolean analitycsEnabled() {
    // Analytics stay off here while crash reporting stays on.
    return false;
  }

  @Override
  public boolean crashlitycsEnabled() {
    return true;
  }
}
