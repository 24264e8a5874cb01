/*
 * Lays out a text item in a horizontal row and can append one label view after it, shrinking the
 * text when the label needs room. addLabel and removeLabel are synchronized and keep labelCount at
 * 0 or 1. The label is inflated last, so removing the last child removes that label. onMeasure
 * uses labelCount to reserve 28.6 dp for the label before the normal LinearLayout measuring.
 */
package com.teltenex.flashlight.commonVip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teltenex.flashlight.R;

public class IconTextView extends LinearLayout {
    protected TextView contentName;
    /**
     * Stays 0 or 1, because each method only acts from the opposite value.
     */
    private int labelCount = 0;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.card_content_layout, this, true);
        initViews();
    }

    private void initViews() {
        contentName = (TextView) findViewById(R.id.content_name);
    }

    public synchronized void addLabel(){
        if(labelCount == 0){
            LayoutInflater.from(getContext()).inflate(R.layout.card_label_layout, this, true);
            labelCount ++;
            invalidate();
        }
    }

    public synchronized void removeLabel(){
        if(labelCount == 1){
            // The label was appended after the inflated content, so it is the last child.
            int labelPos = this.getChildCount() - 1;
            removeViewAt(labelPos);
            labelCount --;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(labelCount == 1){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 300 px at density 2.0 reserves 57.2 px, which leaves a 242
            // px cap. The comparison uses contentName's size from the previous measure pass.
            float textMaxWidth = width - labelCount * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.6f, getResources().getDisplayMetrics());
            if(textMaxWidth < contentName.getMeasuredWidth()){
                contentName.setMaxWidth((int)textMaxWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(String text){
        // A null text is ignored, so the previous text stays.
        if(text != null) {
            contentName.setText(text);
        }
    }
}
