/*
 * Does decimal arithmetic on doubles by converting each operand through its shortest decimal
 * string into BigDecimal, so add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004. NaN or
 * infinite inputs make the BigDecimal constructor throw NumberFormatException.
 */
package app.util;

import java.math.BigDecimal;

/**
 * 强精度处理类，处理小数
 *
 */
public class PreciseMath {
    // 构造
    private PreciseMath() {
    }

    // 加
    public static double add(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.add(b2).doubleValue();
    }

    // 除
    public static double divide(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        // Quotients are rounded half up to 15 decimal places, so divide(1, 3) gives
        // 0.333333333333333; a zero divisor throws ArithmeticException.
        return b1.divide(b2, 15, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 乘
    public static double multiply(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.multiply(b2).doubleValue();
    }

    // 减
    public static double subtract(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.subtract(b2).doubleValue();
    }
}
