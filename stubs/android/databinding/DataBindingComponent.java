// Stand-in for the data-binding runtime (com.android.databinding:library, not on Maven Central):
// the component interface that generated bindings pass around; this project uses no component.
package android.databinding;

/**
 * Holder of binding adapters that bindings may be given; the project's bindings need none.
 */
public interface DataBindingComponent {
}
