package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The lottery prize calculator counts bets as C(n,k) from Calculator.factorial and prices them with PreciseMath. */
public class LotteryMathTest {

    private static long combinations(int n, int k) {
        return (long) (Calculator.factorial(n) / (Calculator.factorial(k) * Calculator.factorial(n - k)));
    }

    @Test
    public void factorialMultipliesUpToTheWholePartAndIsOneBelowOne() {
        assertEquals(120.0, Calculator.factorial(5), 0);
        assertEquals(24.0, Calculator.factorial(4.5), 0);
        assertEquals(1.0, Calculator.factorial(0), 0);
        assertEquals(1.0, Calculator.factorial(-3), 0);
    }

    @Test
    public void betCountsOfTheDrawsComeOutExact() {
        // double colour ball: 6 of 33 red, 1 of 16 blue; big lotto: 5 of 35 front, 2 of 12 back
        assertEquals(1107568, combinations(33, 6));
        assertEquals(324632, combinations(35, 5));
        assertEquals(66, combinations(12, 2));
        assertEquals(7, combinations(7, 6));
    }

    @Test
    public void preciseMathAvoidsBinaryRoundingErrors() {
        assertEquals(0.3, PreciseMath.add(0.1, 0.2), 0);
        assertEquals(0.1, PreciseMath.subtract(0.3, 0.2), 0);
        assertEquals(2214272.0, PreciseMath.multiply(1107136, 2.0), 0);
        assertEquals(0.333333333333333, PreciseMath.divide(1, 3), 0);
    }

    @Test(expected = ArithmeticException.class)
    public void preciseDivisionByZeroThrows() {
        PreciseMath.divide(1, 0);
    }
}
