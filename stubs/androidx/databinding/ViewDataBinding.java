// Stand-in for the data-binding runtime (androidx.databinding classes databinding-common lacks; no registry
// serves databinding-runtime): the members the app and its generated binding use, written from them.
package androidx.databinding;

import android.view.View;

/**
 * A layout's binding: holds its root view and rebinds when a bound observable changes. The
 * generated subclass says what to do on a change ({@link #onPropertyChanged}) and sets the views
 * from its variables ({@link #executeBindings}).
 */
public abstract class ViewDataBinding {
    private final View root;
    private final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding.this.onPropertyChanged(propertyId);
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Starts listening to an observable variable (and stops listening to the one before it). */
    protected void updateRegistration(Observable previous, Observable observable) {
        if (previous != null) {
            previous.removeOnPropertyChangedCallback(callback);
        }
        if (observable != null) {
            observable.addOnPropertyChangedCallback(callback);
        }
    }

    /** Sets the views from the variables now (the real runtime does it before the next frame). */
    public void executePendingBindings() {
        if (root.getHandler() != null && Thread.currentThread() != root.getHandler().getLooper().getThread()) {
            root.post(this::executeBindings);
        } else {
            executeBindings();
        }
    }

    protected abstract void executeBindings();

    protected void onPropertyChanged(int propertyId) {
        executePendingBindings();
    }

    public abstract boolean setVariable(int variableId, Object value);
}
