/*
 * Models a filled circle that drifts inside a rectangle and bounces off its edges, advancing one
 * step each time it is drawn. create places it at the rectangle's left edge, halfway down, and
 * gives it a random direction, speed and radius. move steps it by the sine and cosine parts of its
 * fixed angle, flipping the horizontal or vertical sign once a bound is reached.
 */
package com.teltenex.flashlight.WaveView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class WavePoint {

    private static final float MIN_SPEED = 0.1f;
    private static final float SMALL_STEP = 0.05f;
    private static final float HALF_PI = (float) (Math.PI / 2);
    private static final float RADIUS_LIMIT = 25f;
    private static final float RADIUS_OFFSET = 10f;
    private static final float UNIT_SCALE = 1f;
    private static final float STROKE_WIDTH = 3f;
    private static final float LINE_WIDTH = 3f;
    private static final float MAX_RADIUS = 8f;

    private final Point position;           //球的实时位置
    private final float radius;             //半径
    private final float speed;              //速度
    private float angle ;              //方向
    private final RandomUtil random;
    private int minX, minY, maxX, maxY;
    private boolean movingRight = true;
    private boolean movingDown = true;
    private final Paint paint;
    /**
     * Fractional coordinates. position holds the same values truncated toward zero, and that is
     * what gets drawn.
     */
    private double exactX, exactY;

    WavePoint(RandomUtil random, Point position, float angle, float speed, float radius, Paint paint) {    //赋予初始值的构造方法
        this.random = random;
        this.position = position;
        this.angle = angle;
        this.speed = speed;
        this.radius = radius;
        this.paint = paint;
        this.exactX = position.x;
        this.exactY = position.y;
    }

    public static WavePoint create(int fromX, int fromY, int toX, int toY, Paint paint) {
        final RandomUtil random = new RandomUtil();
        // Example: fromY 100 and toY 200 start the point at y 150, with x equal to fromX.
        final int y = (fromY + toY) / 2;
        final Point position = new Point(fromX, y);
        final float angle = random.randomFloatBetween(0.31415927f, 1.2566371f);
        // Because UNIT_SCALE is 1, speed is from 1 up to 3 pixels per step and radius from 3 up to
        // 8 pixels.
        final float speed = random.randomFloatBetween(UNIT_SCALE, STROKE_WIDTH * UNIT_SCALE);
        final float radius = random.randomFloatBetween(STROKE_WIDTH * UNIT_SCALE, MAX_RADIUS * UNIT_SCALE);

        WavePoint point = new WavePoint(random, position, angle, speed, radius, paint);
        point.setBounds(fromX, fromY, toX, toY);
        return point;
    }

    private void move() {
        // Direction is decided from the position before the step, so the point can end up to one
        // step past a bound before it turns back. Each axis bounces on its own.
        if (position.x >= maxX) {
            movingRight = false;
        } else if (position.x <= minX) {
            movingRight = true;
        }

        if (position.y >= maxY) {
            movingDown = false;
        } else if (position.y <= minY) {
            movingDown = true;
        }
        // The exact position is kept separately, so steps below 1 along an axis still add up.
        final double newX = movingRight ? exactX + speed * Math.sin(angle) : exactX - speed * Math.sin(angle);
        final double newY = movingDown ? exactY + speed * Math.cos(angle) : exactY - speed * Math.cos(angle);
        exactX = newX;
        exactY = newY;
        position.set((int) newX, (int) newY);
    }

    private void setBounds(int minX, int minY, int maxX, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }


    public void draw(Canvas canvas) {
        // Each draw moves the point once, so its speed is measured in pixels per rendered frame.
        move();
        canvas.drawCircle(position.x, position.y, radius, paint);
    }
}
