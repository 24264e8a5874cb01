/*
 * Draws one bitmap per item of an ItemPicker, fitting it into a rectangle chosen by the draw mode
 * and then scaling it by the item's position relative to the centre item. onSizeChanged and
 * setDrawMode fix the sides of alignRect or fixedRect across the scroll axis from the view size.
 * For each item, drawItem sets the sides along the scroll axis and applyScale shrinks or grows a
 * copy. The draw mode, fixed size and scale range come from XML attributes or setters, and every
 * setter except setDrawMode's early size reads depends on the view size recorded by onSizeChanged.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.teltenex.flashlight.R;

import java.util.List;

/**
 * 描述：单个图片的滚动选择
 */
public class BitmapScrollPicker extends ItemPicker<Bitmap>
{
	/**绘制模式 1.铺满边缘*/
	public static final int MODE_ALIGN_EDGE = 1;
	/**绘制模式 2.自适应*/
	public static final int MODE_FIT = 2;
	/**绘制模式 3.定制尺寸*/
	public static final int MODE_FIXED = 3;
	/**绘制尺寸 控件尺寸*/
	private int viewWidth, viewHeight;
	/**绘制尺寸 绘制模式*/
	private int drawMode = MODE_FIT;
	/**绘制尺寸 缩放倍数*/
	private float minScale = 1.0f, maxScale = 1.0f;
	/**绘制尺寸 定制尺寸的宽高*/
	private int fixedItemWidth = -1, fixedItemHeight = -1;
	/**分配空间*/
	private Rect bitmapSrcRect = new Rect(), alignRect = new Rect(), fixedRect = new Rect(), drawRect = new Rect();

	public BitmapScrollPicker(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BitmapScrollPicker(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	/**
	 * 描述：读取自定义属性
	 *
 	 * @param attrs 属性集合
	 */
	private void readAttributes(AttributeSet attrs)
	{
		// Without attributes the field defaults stay: MODE_FIT, no fixed size (-1) and scale 1.0.
		if (attrs != null)
		{
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BitmapScrollPicker);
			drawMode = typedArray.getInt(R.styleable.BitmapScrollPicker_spsv_draw_bitmap_mode, drawMode);
			// A fixed width of -1 is later read by onSizeChanged as "use the whole view size".
			fixedItemWidth = typedArray.getDimensionPixelOffset(R.styleable.BitmapScrollPicker_spsv_draw_bitmap_width, fixedItemWidth);
			fixedItemHeight = typedArray.getDimensionPixelOffset(R.styleable.BitmapScrollPicker_spsv_draw_bitmap_height, fixedItemHeight);
			minScale = typedArray.getFloat(R.styleable.BitmapScrollPicker_spsv_min_scale, minScale);
			maxScale = typedArray.getFloat(R.styleable.BitmapScrollPicker_spsv_max_scale, maxScale);
			typedArray.recycle();
		}
	}

	/**
	 * 描述：按照 item 的位置和滚动偏移缩放区域
	 *
	 * @param rect   区域
	 * @param distance   相对中心的位置，-1、1 和 0 时按偏移在最小和最大倍数之间插值，其余按最小倍数
	 * @param itemSize item 尺寸
	 * @param scrollOffset 滚动偏移
	 */
	private void applyScale(Rect rect, int distance, int itemSize, float scrollOffset)
	{
		// With both scales at 1.0 every item keeps its rectangle.
		if (minScale == 1.0f && maxScale == 1.0f) return;

		float dw, dh;
		// Equal scales shrink every item the same way; for example width 100 at 0.8 gives dw 10,
		// so each side moves 10 px inward.
		if (minScale == maxScale)
		{
			dw = (rect.width() - (rect.width() * minScale)) / 2;
			dh = (rect.height() - (rect.height() * minScale)) / 2;
			rect.left += dw;
			rect.right -= dw;
			rect.top += dh;
			rect.bottom -= dh;
			return;
		}

		if (distance == -1 || distance == 1)
		{
			// A neighbour whose offset sign matches its side stays at minScale; otherwise it grows
			// toward maxScale as |scrollOffset| nears itemSize.
			if ((distance == -1 && scrollOffset < 0) || (distance == 1 && scrollOffset > 0))
			{
				dw = (rect.width() - (rect.width() * minScale)) / 2;
				dh = (rect.height() - (rect.height() * minScale)) / 2;
			}
			else
			{
				// Example: itemSize 100, scrollOffset 40, min 0.8 and max 1.2 give a factor of 0.8 + 0.4
				// * 0.4 = 0.96.
				float maxMinScale = Math.abs(scrollOffset) / itemSize;
				dw = (rect.width() - (rect.width() * (minScale + (maxScale - minScale) * maxMinScale))) / 2;
				dh = (rect.height() - (rect.height() * (minScale + (maxScale - minScale) * maxMinScale))) / 2;
			}
		}
		else if (distance == 0)
		{
			// The centre item is at maxScale with no offset and falls toward minScale; for example
			// itemSize 100, offset 25, min 0.8 and max 1.2 give 0.8 + 0.4 * 0.75 = 1.1.
			float index = (itemSize - Math.abs(scrollOffset)) / itemSize;
			dw = (rect.width() - (rect.width() * (minScale + (maxScale - minScale) * index))) / 2;
			dh = (rect.height() - (rect.height() * (minScale + (maxScale - minScale) * index))) / 2;
		}
		else
		{
			// Items two or more places from the centre stay at minScale.
			dw = (rect.width() - (rect.width() * minScale)) / 2;
			dh = (rect.height() - (rect.height() * minScale)) / 2;
		}
		// A factor above 1 makes dw negative and pushes the edges outward; the compound assignment
		// truncates each result to int.
		rect.left += dw;
		rect.right -= dw;
		rect.top += dh;
		rect.bottom -= dh;
	}

	/**
	 * 描述：覆写此方法实现自定义绘制item
	 *
	 * @param canvas 画布
	 * @param items  数据集合
	 * @param index  数据下标
	 * @param distance   相对中心item的位置
	 * @param scrollOffset 当前滚动偏移
	 * @param itemStart     item 的起始Y坐标（水平滚动代表X坐标）
	 */
	@Override
	public void drawItem(Canvas canvas, List<Bitmap> items, int index, int distance, float scrollOffset, float itemStart)
	{
		int itemSize = getItemSize();
		Bitmap bitmap = items.get(index);
		// The source rectangle keeps left and top at 0, so it always covers the whole bitmap.
		bitmapSrcRect.right = bitmap.getWidth();
		bitmapSrcRect.bottom = bitmap.getHeight();
		Rect rect;
		// The cross-axis sides of alignRect were set in onSizeChanged or setDrawMode; only the
		// scroll-axis sides change per item.
		if (drawMode == MODE_ALIGN_EDGE)
		{
			if (!isHorizontal()) {
				alignRect.top = (int) (itemStart + 0);
				alignRect.bottom = (int) (itemStart + itemSize - 0);
			} else {
				alignRect.left = (int) (itemStart + 0);
				alignRect.right = (int) (itemStart + itemSize - 0);
			}
			rect = alignRect;
		}
		else if (drawMode == MODE_FIXED)
		{
			// The fixed size is centred in the item along the scroll axis; for example itemSize
			// 120 and width 80 give fillDelta 20, so the rectangle spans itemStart + 20 to
			// itemStart + 100.
			if (isHorizontal()) {
				int fillDelta = (itemSize - fixedItemWidth) / 2;
				fixedRect.left = (int) itemStart + fillDelta;
				fixedRect.right = fixedRect.left + fixedItemWidth;
			} else {
				int fillDelta = (itemSize - fixedItemHeight) / 2;
				fixedRect.top = (int) itemStart + fillDelta;
				fixedRect.bottom = fixedRect.top + fixedItemHeight;
			}
			rect = fixedRect;
		}
		else
		{
			// MODE_FIT and any other mode value scale the bitmap to alignRect's cross-axis size,
			// keeping its aspect ratio, and centre it. For example, alignRect width 100, a 200 x
			// 100 bitmap and itemSize 80 give a scaled height of 50 and a margin of 15.
			float margin;
			if (isHorizontal()) {
				 margin = (itemSize - bitmap.getWidth() * (alignRect.height() * 1f / bitmap.getHeight())) / 2f;
			} else {
				margin = (itemSize - bitmap.getHeight() * (alignRect.width() * 1f / bitmap.getWidth())) / 2f;
			}
			int delta = (int) margin;
			if (!isHorizontal()) {
				alignRect.top = (int) (itemStart + delta);
				alignRect.bottom = (int) (itemStart + itemSize - delta);
			} else {
				alignRect.left = (int) (itemStart + delta);
				alignRect.right = (int) (itemStart + itemSize - delta);
			}
			rect = alignRect;
		}
		// Scaling works on a copy because the shared rectangle is reused for the next item.
		drawRect.set(rect);
		applyScale(drawRect, distance, itemSize, scrollOffset);
		canvas.drawBitmap(bitmap, bitmapSrcRect, drawRect, null);
	}

	/**
	 * 描述：设置定制尺寸的宽高
	 *
	 * @param width  定制尺寸的宽
	 * @param height 定制尺寸的高
	 */
	public void setFixedSize(int width, int height)
	{
		// Only the cross-axis sides are set here, centred in the view; drawItem sets the
		// scroll-axis sides for each item.
		if (isHorizontal()) {
			fixedRect.top = ((viewHeight) - height) / 2;
			fixedRect.bottom = ((viewHeight) - height) / 2 + height;
		} else {
			fixedRect.left = ((viewWidth) - width) / 2;
			fixedRect.right = ((viewWidth) - width) / 2 + width;
		}
		fixedItemWidth = width;
		fixedItemHeight = height;
		invalidate();
	}

	/**
	 * 描述：设置缩放倍数
	 *
	 * @param minScale 缩小最小倍数
	 * @param maxScale 放大最大倍数
	 */
	public void setScaleRange(float minScale, float maxScale)
	{
		this.minScale = minScale;
		this.maxScale = maxScale;
		invalidate();
	}

	/** 描述：获取绘制模式 */
	public int getDrawMode()
	{
		return drawMode;
	}

	/** 描述：获取最大缩放率 */
	public float getMaxScale()
	{
		return maxScale;
	}

	/** 描述：获取最小缩放率 */
	public float getMinScale()
	{
		return minScale;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// These sizes feed setFixedSize and setDrawMode.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		int wh;
		if (drawMode == MODE_ALIGN_EDGE)
		{
			if (isHorizontal()) {
				alignRect.top = 0;
				alignRect.bottom = viewHeight;
			} else {
				alignRect.left = 0;
				alignRect.right = viewWidth;
			}
		}
		else if (drawMode == MODE_FIXED)
		{
			// Only the width is checked, and a width of -1 replaces both fixed dimensions with the
			// view size.
			if (fixedItemWidth == -1)
			{
				fixedItemWidth = viewWidth;
				fixedItemHeight = viewHeight;
			}
			setFixedSize(fixedItemWidth, fixedItemHeight);
		}
		else
		{
			if (isHorizontal()) {
				// The fit square is the smaller of the view's cross size and the item size; for
				// example viewWidth 300 and item height 100 give left 100 and right 200.
				wh = Math.min(viewHeight, getItemWidth());
			} else {
				wh = Math.min(viewWidth, getItemHeight());
			}
			if (isHorizontal()) {
				alignRect.top = viewHeight / 2 - wh / 2;
				alignRect.bottom = viewHeight / 2 + wh / 2;
			} else {
				alignRect.left = viewWidth / 2 - wh / 2;
				alignRect.right = viewWidth / 2 + wh / 2;
			}

		}
	}

	/**
	 * 描述：设置绘制模式
	 *
	 * @param mode 1.MODE_ALIGN_EDGE:在滚动方向的垂直方向上铺满控件
	 *             2.MODE_FIT:按图片比例缩放到item内，自适应选择模式
	 *             3.MODE_FIXED:自定义大小，中心点和Item中心点重合
	 */
	public void setDrawMode(int mode)
	{
		// wh is worked out before the mode changes; MODE_FIXED keeps the fixedRect set earlier.
		int wh;
		if (isHorizontal()) wh = Math.min(viewHeight, getItemWidth());
		else wh = Math.min(viewWidth, getItemHeight());
		drawMode = mode;
		if (drawMode == MODE_ALIGN_EDGE)
		{
			if (isHorizontal()) {
				alignRect.top = 0;
				alignRect.bottom = viewHeight;
			} else {
				alignRect.left = 0;
				alignRect.right = viewWidth;
			}
		}
		else if (drawMode != MODE_FIXED)
		{
			if (isHorizontal()) {
				alignRect.top = viewHeight / 2 - wh / 2;
				alignRect.bottom = viewHeight / 2 + wh / 2;
			} else {
				alignRect.left = viewWidth / 2 - wh / 2;
				alignRect.right = viewWidth / 2 + wh / 2;
			}
		}
		invalidate();
	}
}
