// Stand-in for Fabric's Kit (not served here): a reporting kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
