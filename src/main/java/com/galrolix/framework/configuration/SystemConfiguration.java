/*
 * Holds the acceleration mode, one of None, Software or Hardware, starting at Hardware.
 * createDefault returns a plain new instance, so its result matches new SystemConfiguration() with
 * Hardware selected.
 */
package com.galrolix.framework.configuration;

/**
 * System configuration class
 */
public class SystemConfiguration {

    private Acceleration acceleration;

    public SystemConfiguration() {
        acceleration = Acceleration.Hardware;
    }

    public Acceleration getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(Acceleration acceleration) {
        this.acceleration = acceleration;
    }

    public static SystemConfiguration createDefault() {
        SystemConfiguration systemConfiguration = new SystemConfiguration();

        return systemConfiguration;
    }

    public enum Acceleration {
        None, Software, Hardware
    }
}
