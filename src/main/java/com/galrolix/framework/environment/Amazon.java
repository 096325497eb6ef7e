package com.galrolix.framework.environment;

public class Amazon extends Environment {
  @Override
  public String getWsHost() {
    return "https://apiary.example/api/";
  }

  @Override
  public String getWsMediaHost() {
    return "http://content.apiary.example/";
  }

  @Override
  public String getXmppUrl() {
    return "apiary.example";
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
