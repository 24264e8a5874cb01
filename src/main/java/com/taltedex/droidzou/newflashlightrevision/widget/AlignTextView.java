/*
 * Draws the text line by line itself, widening every line except the last to the full content
 * width by spreading the leftover width evenly between its characters. The constructors chain to
 * the three-argument one, which reads the justify flag. onDraw walks the Layout built by the
 * superclass and passes each line to drawJustifiedLine, which measures and places single
 * characters with the view's paint.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.widget.res.R;

/**
 * 行两端对齐的TextView
 */

public class AlignTextView extends AppCompatTextView {

    /**
     * Read from index 0 of the AlignTextView styleable and false when absent. When true, a text
     * that fits on one line is stretched as well; otherwise that single line counts as the last
     * line and is drawn unstretched.
     */
    private boolean justify;

    public AlignTextView(Context context) {
        this(context, null);
    }


    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.AlignTextView);
        justify = array.getBoolean(0, false);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        // Empty text falls back to the superclass. In every other case super.onDraw is skipped, so
        // this method alone paints the text.
        if(TextUtils.isEmpty(text)) {
            super.onDraw(canvas);
            return;
        }
        Layout textLayout = getLayout();
        for(int i = 0; i < textLayout.getLineCount(); i++) {
            // The layout's baseline is measured from the layout top, so the top padding is added
            // here; the left padding is added when drawing.
            int lineTop = textLayout.getLineBaseline(i) + getPaddingTop();
            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);
            if (justify && textLayout.getLineCount() == 1) {

                String line = text.substring(lineStart, lineEnd);
                float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                drawJustifiedLine(canvas, line, lineTop, desiredWidth);
            } else {
                // The last line is drawn from its start to the end of the text at its natural
                // width, like a normal left-aligned paragraph end.
                if (i == textLayout.getLineCount() - 1) {
                    String line = text.substring(lineStart);
                    canvas.drawText(line, getPaddingLeft(), lineTop, getPaint());
                } else {
                    String line = text.substring(lineStart, lineEnd);
                    float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                    drawJustifiedLine(canvas, line, lineTop, desiredWidth);
                }
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas, String text, float top, float lineLength) {
        if(text.length() < 1) {
            return;
        }

        float left = getPaddingLeft();
        // A line of n characters has n - 1 gaps, so 5 characters share the extra width over 4
        // gaps.
        int gapsToDistribute = text.length() - 1;
        boolean endsWithNewline = text.charAt(gapsToDistribute) == '\n';
        // A line that ends with a line break closes a paragraph, and a single character has no gap
        // to widen, so both are drawn as they are.
        if(endsWithNewline || gapsToDistribute == 0) {
            /* draw the full line */
            canvas.drawText(text, left, top, getPaint());
            return;
        }

        /* distribute spaces to justify */
        float extraSpaceLeft = getMeasuredWidth() - lineLength - getPaddingLeft() - getPaddingRight();
        float extraSpace = extraSpaceLeft / gapsToDistribute;
        for(int i = 0; i < text.length(); i++) {
            String character = String.valueOf(text.charAt(i));
            // Each character is measured on its own, so x advances by that character's width plus
            // the same extra gap.
            float characterWidth = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, left, top, getPaint());
            left += characterWidth + extraSpace;
        }
    }


}
