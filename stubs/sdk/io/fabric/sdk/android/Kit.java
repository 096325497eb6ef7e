// Stand-in for Fabric (io.fabric.sdk.android): a Fabric kit.
package io.fabric.sdk.android;

/**
 * Not generic and with no abstract methods, unlike Fabric's Kit.
 */
public abstract class Kit {
}
