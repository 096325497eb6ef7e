/*
 * Maps each selectable target to one Environment instance built when the enum loads; getValue
 * always returns that same shared object.
 */
package com.galrolix.framework.environment;

public enum EnvironmentType {
  MICKAEL(new Mickael()),
  NURSE(new Nurse()),
  NURSE_SPRING(new NurseSpring()),
  HONEY(new Honey()),
  AMAZON(new Amazon()),
  WESHOOTPROD(new WeShoot());

  private Environment environment;

  EnvironmentType(Environment environment) {
    this.environment = environment;
  }

  public Environment getValue() {
    return this.environment;
  }
}
