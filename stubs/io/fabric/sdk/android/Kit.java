// Stand-in for Fabric's kit base class (replacement crash reporter, see Fabric).
package io.fabric.sdk.android;

public abstract class Kit {
}
