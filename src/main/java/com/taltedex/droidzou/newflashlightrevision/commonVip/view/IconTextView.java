/*
 * A horizontal row holding a name TextView from card_content_layout, plus at most one label
 * inflated from card_label_layout. addLabel and removeLabel, both synchronized on the view, keep
 * labelCount at 0 or 1 so the label is never added twice. While the label is shown, onMeasure caps
 * the name's width so the label still fits beside it.
 */
package com.taltedex.droidzou.newflashlightrevision.commonVip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import annotation.Nullable;

public class IconTextView extends LinearLayout {

  public TextView contentNameView;
  public int labelCount = 0;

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

  private void initViews(){
    contentNameView = (TextView) findViewById(R.id.content_name);
  }

  /**
   * 添加标签
   */
  public synchronized void addLabel(){
    if (this.labelCount == 0){
      LayoutInflater.from(getContext()).inflate(R.layout.card_label_layout, this, true);
      this.labelCount++;
      invalidate();
    }
  }

  /**
   * 移除标签
   */
  public synchronized void removeLabel(){
    if (this.labelCount == 1){
      // Assumes the label is the last child, since addLabel appends it after the inflated content.
      this.removeViewAt(this.getChildCount() - 1);
      this.labelCount--;
      invalidate();
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (labelCount == 1){
      // The text gets the spec width minus 28.6 dp per label. At 300 px and density 2 that is 300
      // - 57.2 = 242.8, applied as 242. The comparison uses the name's width from the previous
      // measure pass.
      float maxTextWidth = (MeasureSpec.getSize(widthMeasureSpec)
              - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.6f,
              getResources().getDisplayMetrics()) * labelCount);
      if (maxTextWidth < contentNameView.getMeasuredWidth()) {
        contentNameView.setMaxWidth((int) maxTextWidth);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setText(String text){
    if (text != null){
      contentNameView.setText(text);
    }
  }
}
