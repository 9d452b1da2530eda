// Stands in for Fabric, which no registry here serves.
package io.fabric.sdk.android;

public abstract class Kit {
}
