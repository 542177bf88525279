// Stands in for Fabric's Kit (io.fabric.sdk.android): the base of the kits handed to Fabric.with.
package io.fabric.sdk.android;

/**
 * No abstract methods here, unlike the library's generic Kit.
 */
public abstract class Kit {
}
