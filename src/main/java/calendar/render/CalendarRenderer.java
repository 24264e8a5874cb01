package calendar.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;

import org.joda.time.r_2;

import com.teltenex.flashlight.task.calendar.view.CalendarView;

/**
 * 绘制工厂
 */
public interface CalendarRenderer {
	
	/**
	 * 绘制背景
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 */
	void drawBackground(Canvas canvas, RectF rect,  r_2 calendar);
	
	/**
	 * 绘制自定义条目
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 * @param row 当前是第几排
	 * @param column 当前是第几列
	 */
	void drawCustomDay(CalendarView calendarViewDelegate, Canvas canvas, RectF rect, r_2 calendar,int row,int column);
	
	/**
	 * 绘制选中的日子
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 */
	void drawDay(Canvas canvas, RectF rect,  r_2 calendar, List<r_2> selectDays);

	/**
	 * 绘制图标
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 */
	void drawIcon(Canvas canvas, RectF rect,  r_2 calendar, Bitmap bitmap, List<r_2> selectDays);

	/**
	 * 带图片
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param drawDate 当前日期
	 */
	void drawDayWithImage(Canvas canvas, RectF rect, r_2 drawDate, List<r_2> selectDays, Map<r_2, Bitmap> avatars);

	/**
	 * 没有选中的日子
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 */
	void drawUnselectedDay(Canvas canvas, RectF rect,  r_2 calendar, List<r_2> selectDays);

	/**
	 * 绘制周文本
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param text 文本
	 */
	void drawWeekLabel(Canvas canvas, RectF rect, String text);
}
