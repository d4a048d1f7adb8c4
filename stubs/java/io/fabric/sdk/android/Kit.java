/*
 * Stand-in for Fabric's Kit (the Fabric SDK is not served): the base type of the kits that
 * Fabric.Builder.kits takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
