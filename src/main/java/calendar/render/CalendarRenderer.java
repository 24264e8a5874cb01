package calendar.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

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
	void drawBackground(Canvas canvas, RectF rect,  LocalDate calendar);
	
	/**
	 * 绘制自定义条目
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 * @param row 当前是第几排
	 * @param column 当前是第几列
	 */
	void drawCustomDay(CalendarView calendarViewDelegate, Canvas canvas, RectF rect, LocalDate calendar,int row,int column);
	
	/**
	 * 绘制选中的日子
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 */
	void drawDay(Canvas canvas, RectF rect,  LocalDate calendar, List<LocalDate> selectDays);

	/**
	 * 绘制图标
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 */
	void drawIcon(Canvas canvas, RectF rect,  LocalDate calendar, Bitmap bitmap, List<LocalDate> selectDays);

	/**
	 * 带图片
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param drawDate 当前日期
	 */
	void drawDayWithImage(Canvas canvas, RectF rect, LocalDate drawDate, List<LocalDate> selectDays, Map<LocalDate, Bitmap> avatars);

	/**
	 * 没有选中的日子
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param calendar 当前日期
	 */
	void drawUnselectedDay(Canvas canvas, RectF rect,  LocalDate calendar, List<LocalDate> selectDays);

	/**
	 * 绘制周文本
	 * @param canvas 画布
	 * @param rect 矩形区域
	 * @param text 文本
	 */
	void drawWeekLabel(Canvas canvas, RectF rect, String text);
}
