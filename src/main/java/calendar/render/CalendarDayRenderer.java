/*
 * Draws calendar day cells on an Android Canvas: a circle behind each date, bars joining
 * consecutive selected days of the same month, the day-of-month number, optional icon bitmaps and
 * week labels. The three Paint objects are built once in the constructor and shared by every draw
 * step, and each step resets the color, alpha, style or antialias it relies on. The public day
 * methods call drawRangeBackground first and drawDayNumber second, so the number lands on top of
 * the circle. Colors that depend on today read LocalDate.now() on every call.
 */
package calendar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import calendar.CalendarUtils;

import model.Record;

import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import com.teltenex.flashlight.task.calendar.view.CalendarView;

/**
 * 绘制工厂
 */
public class CalendarDayRenderer implements CalendarRenderer {

	private Context context;
	protected Paint textPaint;
	protected Paint linePaint;
	protected Paint circlePaint;
	/**
	 * Circle radius in pixels, 20dp converted. It also sets the half-height of the range bars.
	 */
	private float radius;

	public CalendarDayRenderer(Context context) {
		this.context = context;
		textPaint = createPaint();
		linePaint = createPaint();
		circlePaint = createPaint();
		radius = CalendarUtils.dpToPx(context, 20);
		// linePaint's color is set only here; later steps change just its alpha, style and
		// antialias, so every bar keeps this color.
		linePaint.setColor(Color.parseColor("#a8beff"));
		circlePaint.setColor(Color.parseColor("#6a91fb"));
	}

	@Override
	public void drawBackground(Canvas canvas, RectF rect, LocalDate calendar) {
	}

	@Override
	public void drawCustomDay(
			CalendarView calendarViewDelegate,
			Canvas canvas,
			RectF rect,
			LocalDate calendar,int row, int column) {
	}

	/**
	 * Passing enable as true draws both the bars and the number at full alpha.
	 */
	@Override
	public void drawDay(Canvas canvas, RectF rect, LocalDate calendar, List<LocalDate> selectDays) {
		// 绘制范围选择背景
		drawRangeBackground(canvas, rect, calendar, true, selectDays);

		// 绘制中间的数字
		drawDayNumber(canvas, rect, calendar, selectDays.contains(calendar), true, null);
	}

	@Override
	public void drawIcon(Canvas canvas, RectF rect, LocalDate calendar, Bitmap bitmap, List<LocalDate> selectDays) {
		// A null bitmap draws nothing at all, not even the background circle.
		if (bitmap != null ) {
			// 绘制一个icon
			drawBitmapIcon(canvas, rect, calendar, bitmap, selectDays);
		}
	}

	/**
	 * Same as drawDay, except a date that is a key in avatars gets only the background and no
	 * number.
	 */
	@Override
	public void drawDayWithImage(Canvas canvas, RectF rect, LocalDate drawDate, List<LocalDate> selectDays, Map<LocalDate, Bitmap> avatars) {
		// 绘制范围选择背景
		drawRangeBackground(canvas, rect, drawDate, true, selectDays);
		// 绘制中间的数字
		drawDayNumber(canvas, rect, drawDate, selectDays.contains(drawDate), true, avatars);
	}

	@Override
	public void drawUnselectedDay(Canvas canvas, RectF rect, LocalDate calendar, List<LocalDate> selectDays) {
		// With enable false, the bars and the number draw at alpha 100 of 255, while the circle
		// keeps its full color.
		drawRangeBackground(canvas, rect, calendar, false, selectDays);

		//绘制中间的数字
		drawDayNumber(canvas, rect, calendar, selectDays.contains(calendar), false, null);
	}

	@Override
	public void drawWeekLabel(Canvas canvas, RectF rect, String text) {
		// 绘制周文本
		drawLabelText(canvas, rect, text, false);
	}

	/**
	 * 绘制文本
	 */
	private void drawLabelText(Canvas canvas, RectF rect, String text,
			boolean isCurrentDay) {
		textPaint.setTextSize(CalendarUtils.dpToPx(context, 13));
		textPaint.setColor(Color.parseColor("#ffff0000"));
		// Week labels always pass false, so they draw at alpha 100. setAlpha comes after setColor
		// because setColor also replaces the alpha.
		textPaint.setAlpha(isCurrentDay ? 255 : 100);
		// CENTER alignment centers the text on centerX, with its baseline on the cell's bottom
		// edge.
		canvas.drawText(text, rect.centerX(), rect.bottom, textPaint);
	}

	/**
	 * 绘制日期下方的文本
	 */
	private void drawLunarText(Canvas canvas, RectF rect, LocalDate calendar,
			boolean isCurrentDay, boolean enable) {
		textPaint.setTextSize(CalendarUtils.dpToPx(context, 10));
		Record thumbCalendar = CalendarUtils.toRecord(calendar);
		textPaint.setColor(isCurrentDay ? Color.WHITE : Color.parseColor("#a7a7a7"));

		textPaint.setAlpha(enable ? 255 : 100);
		canvas.drawText(thumbCalendar.meta.text, rect.centerX(),
				rect.centerY() + CalendarUtils.dpToPx(context, 12), textPaint);
	}

	private void drawBitmapIcon(Canvas canvas, RectF rect, LocalDate calendar, Bitmap bitmap, List<LocalDate> selectDays) {
		LocalDate today = LocalDate.now();

		//背景绘制，不是已经选择的时候才绘制
		if(!selectDays.contains(calendar)){
			boolean isPast = today.isAfter(calendar);
			// Past dates get one fill color and future dates another; for today neither branch
			// runs, so the circle uses whatever color circlePaint last held.
			if (isPast) {
				circlePaint.setColor(Color.parseColor("#ececec"));
			} else if (today.isBefore(calendar)) {
				circlePaint.setColor(Color.parseColor("#ffefcd"));
			}
			circlePaint.setAntiAlias(true);
			circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(rect.centerX(), rect.centerY(), radius, circlePaint);
		}

		Matrix matrix = new Matrix();
		// Offsets the bitmap's top-left corner by half its width so the image sits around the cell
		// center.
		int x = (int) rect.centerX() - bitmap.getWidth() / 2;
		int y = (int) rect.centerY() - bitmap.getWidth() / 2;
		matrix.postTranslate(x, y); // 将图片绘制到指定位置
		canvas.drawBitmap(bitmap, matrix, null);
	}

	private void drawRangeBackground(Canvas canvas, RectF rect, LocalDate calendar, boolean enable, List<LocalDate> selectDays) {
		// Only alpha changes here; bars of unselected cells draw at 100 of 255.
		linePaint.setAlpha(enable ? 255 : 100);

		LocalDate pre = calendar.minusDays(1);
		LocalDate nex = calendar.plusDays(1);
		//当前日期的背景绘制
		LocalDate today = LocalDate.now();
		// Example with the 4th to the 6th of one month selected: the 5th has both neighbours and
		// gets a full-width bar. The 6th has only pre, so it gets a left half bar and a right
		// semicircle cap. The 4th has only nex, so it gets a right half bar and a left cap. A
		// neighbour in another month counts as absent, so bars stop at month ends.
		if (selectDays.contains(calendar)) {
			if (selectDays.contains(pre) && selectDays.contains(nex) && CalendarUtils.isSameMonth(pre, nex)) {
				// The bar spans the whole cell width and is 2*radius+1 px tall around the center.
				RectF rectF=new RectF(rect.left,rect.centerY()-radius-1,rect.right,rect.centerY()+radius);
				//前后存在
				linePaint.setAntiAlias(false);
				linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawRect(rectF,linePaint);
			} else if (selectDays.contains(pre) && (!selectDays.contains(nex) || !CalendarUtils.isSameMonth(nex, calendar)) && CalendarUtils.isSameMonth(pre, calendar)) {
				//前
				RectF rectF=new RectF(rect.left,rect.centerY()-radius-1,rect.centerX(),rect.centerY()+radius);
				linePaint.setAntiAlias(false);
				linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawRect(rectF,linePaint);

				linePaint.setAntiAlias(false);
				linePaint.setStyle(Paint.Style.FILL);
				RectF circleRect=new RectF(rect.centerX()-radius,rect.centerY()-radius,rect.centerX()+radius,rect.centerY()+radius);
				// The arc starts at -90 and sweeps 180 degrees, giving the right half of the
				// circle. It is filled without antialias, then stroked again with antialias to
				// smooth its edge.
				canvas.drawArc(circleRect,-90,180,false,linePaint);

				linePaint.setAntiAlias(true);
				linePaint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(circleRect,-90,180,false,linePaint);

			}else if(selectDays.contains(pre) && CalendarUtils.isSameMonth(pre, calendar)){
				// 不绘制连接
			}else if(selectDays.contains(nex) && CalendarUtils.isSameMonth(nex, calendar)){
				//后
				RectF rectF=new RectF(rect.centerX(),rect.centerY()-radius-1,rect.right,rect.centerY()+radius);
				linePaint.setAntiAlias(false);
				linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawRect(rectF,linePaint);


				linePaint.setAntiAlias(false);
				linePaint.setStyle(Paint.Style.FILL);
				RectF circleRect=new RectF(rect.centerX()-radius,rect.centerY()-radius,rect.centerX()+radius,rect.centerY()+radius);
				// Starting at 90 instead gives the left half of the circle, the cap on the range's
				// first day.
				canvas.drawArc(circleRect,90,180,false,linePaint);

				linePaint.setAntiAlias(true);
				linePaint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(circleRect,90,180,false,linePaint);

			}


			circlePaint.setAntiAlias(true);
			circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// A selected today takes a different fill than other selected dates.
			if (today.equals(calendar)) {
				circlePaint.setColor(Color.parseColor("#ffbd5f"));
			}else {
				circlePaint.setColor(Color.parseColor("#6a91fb"));
			}
		} else {
			//当前日期的背景绘制
			boolean isPast = today.isAfter(calendar);
			// For unselected dates, past ones are filled, future ones only outlined, and today is
			// filled in its own color.
			if (isPast) {
				circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				circlePaint.setColor(Color.parseColor("#ececec"));
			} else if (today.isBefore(calendar)) {
				circlePaint.setStyle(Paint.Style.STROKE);
				circlePaint.setColor(Color.parseColor("#ececec"));
			}else {
				circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				circlePaint.setColor(Color.parseColor("#ffbd5f"));
			}
			circlePaint.setAntiAlias(true);
		}
		// Drawn last for every date, so the circle covers the middle of any bar.
		canvas.drawCircle(rect.centerX(), rect.centerY(), radius, circlePaint);
	}


	/**
	 * 绘制天
	 */
	private void drawDayNumber(Canvas canvas, RectF rect, LocalDate calendar,
			boolean isCurrentDay, boolean enable, Map<LocalDate, Bitmap> avatars) {

		// A null map means every date gets a number; a date present in avatars gets none.
		if(avatars==null || !avatars.containsKey(calendar)){

			LocalDate today = LocalDate.now();

			textPaint.setTextSize(CalendarUtils.dpToPx(context, 18));
			// Today is white whether or not it is selected.
			if(today.equals(calendar)){
				//今天永远都是白色
				textPaint.setColor(Color.WHITE);
			}else {
				textPaint.setColor(isCurrentDay ? Color.WHITE : Color.parseColor("#a7a7a7"));
			}
			// Set after setColor, since setColor also resets the alpha.
			textPaint.setAlpha(enable ? 255 : 100);
			// The baseline sits 5dp below center so the digits look vertically centered in the
			// circle.
			canvas.drawText(String.valueOf(calendar.getDayOfMonth()),
					rect.centerX(), rect.centerY() + CalendarUtils.dpToPx(context, 5), textPaint);


		}
	}

	/**
	 * CENTER alignment lets every drawText call pass centerX as the x it centers on.
	 */
	private Paint createPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTextAlign(Paint.Align.CENTER);
		return paint;
	}

}
