/*
 * Keeps Amazon's enabled analytics and crash reporting but overrides every host, name and key, so
 * system properties no longer change its hosts; the XMPP domain stays the same as Amazon's.
 */
package com.galrolix.framework.environment;

public class WeShoot extends Amazon {

  @Override
  public String getWsHost() {
    return "https://api.photoshare.example/";
  }

  @Override
  public String getWsMediaHost() {
    return "http://content.photoshare.example/";
  }

  @Override
  public String getXmppUrl() {
    return "xmpp.photoshare.example";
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
    return "PhotoShare 2016";
  }

  @Override
  public String getKey() {
    return "Prod Moreau";
  }
}
