/*
 * Draws the text itself so that each line except the last fills the content width, spreading the
 * spare width evenly between characters. onDraw walks the lines of the layout the parent TextView
 * has already built and finds each line's baseline and natural width. It passes each justified
 * line to drawJustifiedLine and draws the last line unchanged from the left padding.
 * justifyLastLine is read once from XML attributes during construction.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.teltenex.flashlight.R;

/**
 * 两端对齐的 TextView，把每行剩余的空间均分到各个字符之间。
 * 对结尾换行的一行不会进行对齐处理
 */
public class AlignTextView extends AppCompatTextView {

    /**
     * Read from AlignTextView_justifyLastLine, default false; onDraw checks it only when the
     * layout has exactly one line.
     */
    private boolean justifyLastLine; // 文字只有一行时是否也做对齐处理

	public AlignTextView(Context context) {
		this(context, null);
	}

	public AlignTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

    /**
     * Draws the line one character at a time from the left padding, advancing x by each
     * character's width plus a fixed gap. Example: width 340 with 20 padding each side, line width
     * 260, five characters give a gap of (340 - 260 - 40) / 4 = 10.
     */
    private void drawJustifiedLine(Canvas canvas, String line, float baseline, float desireWidth) {
        // An empty substring has nothing to draw.
        if (line.length() < 1) {
            return;
        }
        float paddingLeft = getPaddingLeft();

        // A line ending in a line break, or a single character, is drawn unstretched; with one
        // character the gap divisor below would be zero.
        boolean end = line.charAt(line.length() - 1) == '\n';
        boolean single = line.length() == 1;
        if (end || single) {
            canvas.drawText(line, paddingLeft, baseline, getPaint());
            return;
        }
		//先计算textview的剩余空间，要考虑到textview本身的宽度以及padding和line本身的宽度
		//measurewidth是整个textview的宽度，line是一整行内容，这样两个相减就是剩余空间
        float delta = getMeasuredWidth() - desireWidth - paddingLeft - getPaddingRight();
        // The spare width is shared by the length - 1 gaps between characters, so nothing is added
        // after the last one.
        float spaceLen = delta / (line.length() - 1);
        //逐个字符绘制，每两个字之间插上相应的间隔
        for (int i = 0; i < line.length(); i++) {
            String character = String.valueOf(line.charAt(i));
            // The pen advances by this character's own measured width, so each gap lands right
            // after the glyph just drawn.
            float charWidth = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, paddingLeft, baseline, getPaint());

            paddingLeft += charWidth + spaceLen;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        justifyLastLine = typedArray.getBoolean(R.styleable.AlignTextView_justifyLastLine, false);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For empty text the parent's drawing runs; otherwise super.onDraw is skipped and all text
        // is drawn here.
        String txt = getText().toString();
        if (TextUtils.isEmpty(txt)) {
            super.onDraw(canvas);
            return;
        }
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Layout baselines are measured from the layout's top, so the top padding shifts them
            // into view coordinates.
            int baseline = layout.getLineBaseline(i) + getPaddingTop(); //基准线确定的是每一行的y坐标
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            //最后一行（只有一行且不要求对齐时也一样）按原样从左边画出
            if ((justifyLastLine && layout.getLineCount() == 1) || i != layout.getLineCount() - 1) {
                String line = txt.substring(start, end);
                // Measuring the range inside the full text gives the width the unspaced line would
                // take.
                float desiredWidth = StaticLayout.getDesiredWidth(txt, start, end, getPaint());
                drawJustifiedLine(canvas, line, baseline, desiredWidth);
            } else {
                // The last line is drawn from its start to the end of the text.
                canvas.drawText(txt.substring(start), getPaddingLeft(), baseline, getPaint());
            }
        }
    }
}
