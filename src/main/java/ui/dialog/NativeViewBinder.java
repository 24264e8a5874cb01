/*
 * Binds SelfTypedBuilder's type parameter to this class and adds no members; each of the four
 * constructors passes its activity, context or container view straight to the matching superclass
 * constructor.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class NativeViewBinder extends SelfTypedBuilder<NativeViewBinder>{



    public NativeViewBinder(Activity activity) {
        super(activity);
    }

    public NativeViewBinder(Activity activity, View container) {
        super(activity, container);
    }

    public NativeViewBinder(Context context) {
        super(context);
    }

    public NativeViewBinder(View container) {
        super(container);
    }
}
