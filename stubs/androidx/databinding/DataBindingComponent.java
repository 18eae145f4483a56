// Stand-in for androidx.databinding.DataBindingComponent (not served here): the holder of custom
// binding adapters that the build would generate; this project has none.
package androidx.databinding;

public interface DataBindingComponent {
}
