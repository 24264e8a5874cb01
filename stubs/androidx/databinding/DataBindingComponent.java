// Stand-in for the data-binding runtime (androidx.databinding classes databinding-common lacks; no registry
// serves databinding-runtime): the members the app and its generated binding use, written from them.
package androidx.databinding;

/** The binding adapters' component; the app's bindings use none. */
public interface DataBindingComponent {
}
