// Stand-in for the data-binding runtime (androidx.databinding classes databinding-common lacks; no registry
// serves databinding-runtime): the members the app and its generated binding use, written from them.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/** An observable whose property changes reach the callbacks added to it (a binding among them). */
public class BaseObservable implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    /** Tells every callback that all properties changed. */
    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    /** Tells every callback that the property with the given BR id changed. */
    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> copy;
        synchronized (this) {
            copy = new ArrayList<>(callbacks);
        }
        for (OnPropertyChangedCallback callback : copy) {
            callback.onPropertyChanged(this, fieldId);
        }
    }
}
