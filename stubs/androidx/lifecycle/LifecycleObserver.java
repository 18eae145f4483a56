// Stand-in for androidx.lifecycle.LifecycleObserver: marker for observers of a Lifecycle.
package androidx.lifecycle;

public interface LifecycleObserver {
}
