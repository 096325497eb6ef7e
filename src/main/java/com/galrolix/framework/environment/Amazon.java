/*
 * Production target whose web-service, media and XMPP hosts can be replaced at launch through JVM
 * system properties, while domain, site, name and key are fixed; analytics and crash reporting are
 * on, and WeShoot inherits both flags.
 */
package com.galrolix.framework.environment;

public class Amazon extends Environment {
  @Override
  public String getWsHost() {
    // System.getProperty returns the literal default when the property is unset.
    return System.getProperty("galrolix.ws.host", "https://apiary.example/api/");
  }

  @Override
  public String getWsMediaHost() {
    return System.getProperty("galrolix.media.host", "http://content.apiary.example/");
  }

  @Override
  public String getXmppUrl() {
    return System.getProperty("galrolix.xmpp.host", "apiary.example");
  }

  @Override
  public String getXmppDomain() {
    return "apiary.example";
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
    return "Apiary 2018";
  }

  @Override
  public String getKey() {
    return "Prod";
  }

  @Override
  public boolean analitycsEnabled() {
    return true;
  }

  @Override
  public boolean crashlitycsEnabled() {
    return true;
  }
}
