/*
 * Same host as Nurse, but the web service is reached on port 8081 and no media host is set, so
 * getWsMediaHost returns null; name and key differ and both reporting switches are off.
 */
package com.galrolix.framework.environment;

public class NurseSpring extends Environment {
  @Override
  public String getWsHost() {
    // Only the port separates this API from Nurse's.
    return "http://nurse.apiary.example:8081/api/";
  }

  @Override
  public String getWsMediaHost() {
    return null;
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
    return "Nurse Spring";
  }

  @Override
  public String getKey() {
    return "NurseSpring";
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
