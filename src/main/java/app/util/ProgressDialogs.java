/*
 * Builds a loading dialog from a fixed style and layout, with an optional message line. The dialog
 * is returned unshown, and callers show and dismiss it themselves.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltenex.flashlight.R;

/**
 * 进度对话框
 */
public class ProgressDialogs {
    public static Dialog createProgressDialog(Context context) {
        // The empty message is never displayed, because needMsg false hides the message view.
        return createLoadingDialog(context, false, "");
    }

    public static Dialog createLoadingDialog(Context context, boolean needMsg, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.progress_layout);

        loadingDialog.setCanceledOnTouchOutside(false); // 触摸外边不消失

        TextView msgView = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);

        if (needMsg) {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(msg);
        } else {
            msgView.setVisibility(View.GONE);
        }

        // Setting the window background to transparent leaves the layout's own drawing as the
        // visible dialog.
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return loadingDialog;
    }
}
