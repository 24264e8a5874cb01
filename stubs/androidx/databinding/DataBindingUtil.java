// Stand-in for the data-binding runtime (androidx.databinding classes databinding-common lacks; no registry
// serves databinding-runtime): the members the app and its generated binding use, written from them.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Sets an activity's layout and returns the binding the app's mapper makes for it. */
public class DataBindingUtil {
    private static DataBinderMapper mapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        return (T) bind(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        return (T) mapper.getDataBinder(null, root, layoutId);
    }
}
