/*
 * Fixed configuration for the nurse host: the web service is under /api/ on the default port,
 * media is on its content subdomain, the XMPP address equals the domain, and analytics and crash
 * reporting are both off.
 */
package com.galrolix.framework.environment;

public class Nurse extends Environment {
  @Override
  public String getWsHost() {
    return "http://nurse.apiary.example/api/";
  }

  @Override
  public String getWsMediaHost() {
    // Unlike NurseSpring, this target does have a media host.
    return "http://content.nurse.apiary.example/";
  }

  @Override
  public String getXmppUrl() {
    return "nurse.apiary.example";
  }

  @Override
  public String getXmppDomain() {
    return "nurse.apiary.example";
  }

  @Override
  public String getWebSiteUrl() {
    return "http://nurse.apiary.example";
  }

  @Override
  public String getDispatchHost() {
    return null;
  }

  @Override
  public String getName() {
    return "Nurse";
  }

  @Override
  public String getKey() {
    return "Nurse";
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
