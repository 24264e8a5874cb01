/*
 * Builds a themed, centered Android dialog from settings gathered in a fluent builder. Each setter
 * only stores a value, and create() inflates one of two layouts and applies the stored values to
 * that layout's views: title, message or custom content, an optional update title, and the
 * buttons. Most settings have empty or zero defaults, and those defaults leave the layout's own
 * appearance in place. Every button click runs its listener, if one is set, and then cancels the
 * dialog.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.flashlight.R;

/**
 * Dialog subclass with only constructors; the builder's create() uses the themed constructor.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Nothing touches a view until create(), so setters may be called in any order. Each create()
     * call inflates a fresh layout and returns a new dialog, so one builder can produce several
     * dialogs with the same settings.
     */
    public static class Builder{

            private String positiveText;
            private String negativeText;
            private DialogInterface.OnClickListener positiveListener;
            private DialogInterface.OnClickListener negativeListener;
            private DialogInterface.OnClickListener itemListener;
            /**
             * Public, unlike the other fields, and passed unchanged to the dialog's
             * setOnKeyListener in create(); null leaves no key listener.
             */
            public DialogInterface.OnKeyListener keyListener;
            private boolean cancelable;
            private String editHint;
            private EditText inputEditText;
            private String message;
            private boolean canceledOnTouchOutside;
            private View contentView;
            private String title;
            private String updateTitle;
            /**
             * Zero here and in the size, spacing and color fields below means "not set", so
             * create() leaves the layout's style alone; as a result, a color value of 0 cannot be
             * applied through these setters.
             */
            private int titleColor = 0;
            private int titleSize = 0;
            private float titleLineSpacing = 0;
            private int messageColor = 0;
            private int messageSize = 0;
            private float messageLineSpacing = 0;
            private boolean messageCentered = false;
            private boolean updateLayout = false;
            private Context context;
            private boolean focusable;


            /**
             * Dialogs are cancelable unless told otherwise, while canceledOnTouchOutside starts
             * false by field default.
             */
            public Builder(Context context) {
                this.cancelable = true;
                this.context = context;
            }

            /**
             * update setTitle  line spacing
             */
            public Builder setTitleLineSpacing(Float titleLineSpacing){
                this.titleLineSpacing = titleLineSpacing;
                return this;
            }

            /**
             * update setTitle size
             */
            public Builder setTitleSize(int titleSize){
                this.titleSize = titleSize;
                return this;
            }

            public Builder setUpdateTitle(String title){
                this.updateTitle = title;
                return this;
            }

            /**
             * Assumes both layouts contain the ids used below (top, title, message, bottom, the
             * three buttons, update_title, edit, content); a missing id makes findViewById return
             * null and the call on it fail.
             */
            public CustomDialog create(){

                LayoutInflater inflater = (LayoutInflater)context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // instantiate the dialog with the custom Theme
                final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
                View layout;

                // updateLayout picks the update variant of the layout; everything after this point
                // treats both layouts the same way.
                if (updateLayout){
                    layout = inflater.inflate(R.layout.account_custom_dialog_update_layout, null);
                }else {
                    layout = inflater.inflate(R.layout.account_custom_dialog_layout, null);
                }
                dialog.addContentView(layout, new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                //set dialog position
                dialog.getWindow().setGravity(Gravity.CENTER);
                // Applies the stored cancel settings and key listener before the views are filled,
                // so they hold even if the dialog is shown right away.
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dialog.setCancelable(cancelable);
                dialog.setOnKeyListener(keyListener);

                // A null or empty title hides the whole top area instead of showing a blank
                // heading.
                if(title != null && !title.equals("")){
                    layout.findViewById(R.id.top).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.title)).setText(title);

                    if (titleColor != 0){
                        ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
                    }
                    // The spacing value is passed as the multiplier with zero extra pixels, so
                    // 1.5f gives one-and-a-half line height.
                    if (titleLineSpacing != 0){
                        ((TextView) layout.findViewById(R.id.title)).setLineSpacing(0,titleLineSpacing);
                    }
                    // TextView.setTextSize(float) uses scaled pixels (sp), so 18 means 18sp.
                    if (titleSize != 0){
                        ((TextView) layout.findViewById(R.id.title)).setTextSize(titleSize);
                    }

                    // Centering the message is also done in the message branch below, so it
                    // applies whether or not a title is set.
                    if (messageCentered){
                        ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                    }
                }else {
                    layout.findViewById(R.id.top).setVisibility(View.GONE);
                }

                // Shown by default; only the case with no buttons at all hides it again.
                layout.findViewById(R.id.bottom).setVisibility(View.VISIBLE);

                Button positiveButton = (Button)layout.findViewById(R.id.positiveButton);
                Button negativeButton = (Button)layout.findViewById(R.id.negativeButton);
                Button bottomButton = (Button)layout.findViewById(R.id.button);

                // Both labels non-empty gives two separate buttons and hides the single wide
                // button.
                if (positiveText != null && !positiveText.equals("") && negativeText != null && !negativeText.equals("")){

                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setText(positiveText);
                    // The listener runs first with the dialog and BUTTON_POSITIVE, then cancel()
                    // fires any cancel listener and dismisses the dialog.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.cancel();
                        }
                    });

                    negativeButton.setVisibility(View.VISIBLE);

                    negativeButton.setText(negativeText);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.cancel();
                        }

                    });
                    bottomButton.setVisibility(View.GONE);
                }else {
                    positiveButton.setVisibility(View.GONE);

                    negativeButton.setVisibility(View.GONE);

                    // Traced cases: positive "OK" with a null negative gives one button labelled
                    // "OK"; a null positive with negative "Cancel" gives one button labelled
                    // "Cancel"; both null hides the bar. If both are non-null but one is empty,
                    // for example positive "" and negative "Cancel", the inner test is true and
                    // the bar is hidden as well.
                    bottomButton.setVisibility(View.VISIBLE);
                    if (positiveText != null || negativeText == null){
                        if (negativeText != null || positiveText == null){
                            bottomButton.setVisibility(View.GONE);
                            layout.findViewById(R.id.bottom).setVisibility(View.GONE);
                        }else {
                            bottomButton.setText(positiveText);
                            bottomButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (positiveListener != null) {
                                        positiveListener.onClick(dialog,
                                                DialogInterface.BUTTON_POSITIVE);
                                    }
                                    dialog.cancel();
                                }
                            });
                        }
                    }else {
                        bottomButton.setText(negativeText);
                        bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (negativeListener != null) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                                dialog.cancel();
                            }
                        });
                    }
                }

                // The update title is shown only when non-empty; otherwise its view is removed
                // from the layout flow.
                if(updateTitle != null && !updateTitle.equals("")){
                    ((TextView) layout.findViewById(R.id.update_title)).setText(updateTitle);
                }else {
                    layout.findViewById(R.id.update_title).setVisibility(View.GONE);
                }
                // Only whether editHint is empty matters here; it decides whether the edit view
                // appears.
                if (editHint != null && !editHint.equals("")){
                    layout.findViewById(R.id.edit).setVisibility(View.VISIBLE);
                }else {
                    layout.findViewById(R.id.edit).setVisibility(View.GONE);
                }

                // A non-empty message takes priority, and contentView is used only when no message
                // is set. The content container is cleared first so the custom view replaces the
                // layout's default children.
                if (message != null && !message.equals("")) {
                    ((TextView) layout.findViewById(R.id.message)).setText(message);

                    if (messageCentered){
                        ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                    }

                    if (messageColor != 0){
                        ((TextView) layout.findViewById(R.id.message)).setTextColor(messageColor);
                    }

                    if (messageLineSpacing != 0){
                        ((TextView) layout.findViewById(R.id.message)).setLineSpacing(0, messageLineSpacing);
                    }

                    if (messageSize != 0){
                        ((TextView) layout.findViewById(R.id.message)).setTextSize(messageSize);
                    }
                } else if (contentView != null) {
                    // if no message set
                    // add the contentView to the dialog body
                    ((LinearLayout) layout.findViewById(R.id.content))
                            .removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.content))
                            .addView(contentView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Hands the filled layout to the dialog as its content before returning; showing
                // the dialog is left to the caller.
                dialog.setContentView(layout);
                return dialog;

            }

            /**
             * Returns the inputEditText field as a plain View.
             */
            public View getEditText() {
                return inputEditText;
            }

            /**
             * The boxed Boolean is unboxed on assignment, so null throws NullPointerException.
             */
            public Builder setUpdateLayout(Boolean flag){
                this.updateLayout = flag;
                return this;
            }

            public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
                this.canceledOnTouchOutside = canceledOnTouchOutside;
                return this;
            }

            public Builder setCancelable(boolean cancelable){
                this.cancelable = cancelable;
                return this;
            }

            /**
             * Used by create() only when no non-empty message is set.
             */
            public Builder setContentView(View v) {
                this.contentView = v;
                return this;
            }

            public Builder setEditHint(String editHint){
                this.editHint = editHint;
                return this;
            }

            public Builder setFocusable(boolean focusable){
                this.focusable = focusable;
                return this;
            }

            public Builder setItems(int itemsId, OnClickListener listener) {
                this.itemListener = listener;
                return this;
            }

            public Builder setItems(String[] items, OnClickListener listener) {
                this.itemListener = listener;
                return this;
            }

            /**
             * Resolves the string resource once, through the builder's context, at call time.
             */
            public Builder setMessage(int message) {
                this.message = (String) context.getText(message);
                return this;
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            /**
             * centered also affects the message when a title is present, since create() checks it
             * in the title branch too.
             */
            public Builder setMessage(String message, boolean centered) {
                this.message = message;
                this.messageCentered = centered;
                return this;
            }

            /**
             * color: int color = context.getResources().getColor(resource);
             */
            public Builder setMessageColor(int color){
                this.messageColor = color;
                return this;
            }

            public Builder setMessageLineSpacing(Float messageLineSpacing){
                this.messageLineSpacing = messageLineSpacing;
                return this;
            }

            public Builder setMessageSize(int messageSize){
                this.messageSize = messageSize;
                return this;
            }

            /**
             * The label is resolved from the resource id now; the listener may be null, and in
             * that case the button only cancels the dialog.
             */
            public Builder setNegativeButton(int cancelText,
                                             OnClickListener listener) {
                this.negativeText = (String) context.getText(cancelText);
                this.negativeListener = listener;
                return this;
            }

            public Builder setNegativeButton(String cancelText,
                                             OnClickListener listener) {
                this.negativeText = cancelText;
                this.negativeListener = listener;
                return this;
            }

            public Builder setOnKeyListener(OnKeyListener onKeyListener) {
                this.keyListener = onKeyListener;
                return this;
            }

            /**
             * Same as the String overload, except the label comes from a string resource read
             * through the builder's context.
             */
            public Builder setPositiveButton(int okText, OnClickListener listener) {
                this.positiveText = (String) context.getText(okText);
                this.positiveListener = listener;
                return this;
            }

            public Builder setPositiveButton(String okText, OnClickListener listener) {
                this.positiveText = okText;
                this.positiveListener = listener;
                return this;
            }

            public Builder setTitle(int title) {
                this.title = (String) context.getText(title);
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setTitleColor(int color){
                this.titleColor = color;
                return this;
            }
        }
}
