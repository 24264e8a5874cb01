/*
 * Evaluates typed arithmetic expressions by two separate routes and formats the results. evaluate
 * handles only + - * / and brackets: normalizeExpression rewrites the input, toPostfix turns it
 * into a postfix character queue, and evalPostfix reduces that queue on a value stack using
 * parseNumber and applyOperator. calculate handles the scientific syntax (trigonometry and its
 * inverses, lg, ln, mod, powers, roots, factorial, percent, π and e). It validates and rewrites
 * the text, then reduces it in one pass with parallel term, priority and op arrays. Bracket
 * nesting raises operator priority, and the remaining operators are reduced once the text ends.
 * Both routes hand their basic arithmetic to PreciseMath.
 */
package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no fields, so every call keeps its working state in locals and calls do not affect each
 * other.
 */
public class Calculator {

    /**
     * 计算阶乘
     *
     * @param number 输入数字
     * @return 输入数字的阶乘
     */
    public static double factorial(double number) {
        // Multiplies 1×2×…×i while i ≤ number, so a fractional input is in effect floored: 4.7
        // multiplies 1..4 and gives 24. Zero or a negative input skips the loop and returns 1.
        double result = 1;
        int i = 1;
        while (i <= number) {
            result *= i++;
        }
        return result;
    }


    /**
     * 计算输入表达式的结果
     *
     * @param inputStr the input expression
     * @return the result of the input expression
     */
    public static double evaluate(String inputStr) throws Exception {
        // Must run first, because toPostfix accepts only digits, dots, brackets and the four ASCII
        // operators; a full-width sign or × ÷ would otherwise be rejected as an unknown character.
        inputStr = normalizeExpression(inputStr);
        // The queue holds numbers as runs of digit characters separated by blanks, with '<'
        // marking a negative sign, followed by the operator characters in evaluation order.
        LinkedList<Character> postfixExp = toPostfix(inputStr.toCharArray());
        return evalPostfix(postfixExp);
    }

    /**
     * 根据后缀表达式计算结果
     *
     * @param postfixExp 队列类型的后缀表达式
     * @return 计算结果
     */
    private static double evalPostfix(LinkedList<Character> postfixExp) throws Exception {
        // Each parsed number is pushed, and each operator replaces the top two values with its
        // result, so a well-formed queue leaves one value. An empty queue makes the final pop
        // throw EmptyStackException.
        Stack<Double> operand = new Stack<Double>();
        while (!postfixExp.isEmpty()) {
            // A number can begin with the '<' sign marker, a dot or a digit, and parseNumber
            // consumes the whole run in one call.
            if ((postfixExp.peek() == '<') || (postfixExp.peek() == '.') || ((postfixExp.peek() >= '0') && (postfixExp.peek() <= '9'))) {
                operand.push(parseNumber(postfixExp));
            } else if (postfixExp.peek() == ' ') {
                postfixExp.pop();// BLANK
            } else {
                // applyOperator removes the operator character itself, so the loop always moves
                // forward even for a character its switch ignores.
                applyOperator(operand, postfixExp);
            }
        }
        return operand.pop();
    }

    //计算器
    public static double calculate(String expression, boolean isDegree) throws Exception {
        // % is postfix, so every occurrence needs a left operand: at position 0, or after anything
        // other than a digit, e, π, a dot or ')', it is rejected before any rewriting.
        Matcher matcher = Pattern.compile("%").matcher(expression);
        while (matcher.find()) {
            int start = matcher.start();
            if (start != -1) {
                if (start == 0) {
                    throw new Exception("函数格式错误");
                }
                start--;
                if (!"0123456789e\u03C0.)".contains(String.valueOf(expression.charAt(start)))) {
                    throw new Exception("函数格式错误");
                }
            }
        }
        // Factorial is also postfix and gets the same left-operand check as %.
        matcher = Pattern.compile("!").matcher(expression);
        while (matcher.find()) {
            int start = matcher.start();
            if (start != -1) {
                if (start == 0) {
                    throw new Exception("函数格式错误");
                }
                start--;
                if (!"0123456789e\u03C0.)".contains(String.valueOf(expression.charAt(start)))) {
                    throw new Exception("函数格式错误");
                }
            }
        }
        // ^ needs a base, so it is rejected at the start or right after '(', an operator, √ or any
        // letter of the set shown.
        matcher = Pattern.compile("\\^").matcher(expression);
        while (matcher.find()) {
            int start = matcher.start();
            if (start != -1) {
                if (start == 0) {
                    throw new Exception("函数格式错误");
                }
                start--;
                if ("(asincotlgmd+-×÷√".contains(String.valueOf(expression.charAt(start)))) {
                    throw new Exception("函数格式错误");
                }
            }
        }
        // Order matters here. asin, acos and atan are shortened before sin, cos and tan, or "asin"
        // would turn into "as". Implicit products with π and e are written out before the
        // constants become decimals, so "2π" becomes "2×π" and then "2×3.141592653589". A digit
        // just before √ becomes ✔ (root with an index, "3√8" reads as the cube root of 8) before
        // the general digit-then-function rule can insert ×. The later rules add × for forms such
        // as "2sin30" → "2×s30", ")(" → ")×(" and ")2" → ")×2".
        expression = expression.replaceAll("asin", "x").//arcsin
                replaceAll("acos", "y").//arccos
                replaceAll("atan", "z").//arctan
                replaceAll("sin", "s").
                replaceAll("cos", "c").
                replaceAll("tan", "t").
                replaceAll("lg", "g").//logarithm
                replaceAll("ln", "l").
                replaceAll("mod", "m").//modulo
                replaceAll("(([0-9])+)(\u03C0)", "$1\u00D7$3").//digit、multiplication、pi
                replaceAll("(\u03C0)(([0-9]))", "$1\u00D7$3").//pi、multiplication、digit
                replaceAll("(([0-9])+)(e)", "$1\u00D7$3").//digit、multiplication、e
                replaceAll("(e)(([0-9]))", "$1\u00D7$3").//e、multiplication、digit
                replaceAll("(%|!)(e|\u03C0)", "$1\u00D7$2").//percentage||factorial
                replaceAll("\u03C0", "3.141592653589").
                replaceAll("e", "2.718281828459").
                replaceAll("\\.\\.", ".").
                replaceAll("\u00D7-", "\u00D7(-1\u00D7)").
                replaceAll("\u00F7-", "\u00F7(-1\u00D7)").
                replaceAll("(([0-9])+)(√)", "$1✔").
                replaceAll("(([0-9])+)(x|y|z|s|c|t|l|g|√)", "$1\u00D7$3").
                replaceAll("(([0-9])+)(\\()", "$1\u00D7$3").
                replaceAll("\\)\\(", ")\u00D7(").
                replaceAll("%(\\(|x|y|z|s|c|t|l|g)", "%\u00D7$1").replaceAll("!([(xyzsctlg])", "!\u00D7$1").replaceAll("(([0-9])+)%(([0-9])+)", "$1%\u00D7$3").replaceAll("(([0-9])+)!(([0-9])+)", "$1!\u00D7$3").replaceAll("\\)([0-9]+)", ")\u00D7$1");

        // A leading +, × or ÷ is dropped, so "+5" is read as "5". An empty expression makes charAt
        // throw here, outside the try, so that exception is not turned into the generic message.
        String temp = String.valueOf(expression.charAt(0));
        if (temp.equals("+") || temp.equals("\u00D7") || temp.equals("\u00F7")) {
            expression = expression.substring(1, expression.length());
        }
        // A dangling trailing minus is dropped: "5-" becomes "5".
        if (expression.length() > 1) {
            temp = expression.substring(expression.length() - 1, expression.length());
            if (temp.equals("-")) {
                expression = expression.substring(0, expression.length() - 1);
            }
        }
        // A lone "-" evaluates to 0. Otherwise each '-' becomes "-1×", so the scan below can treat
        // a minus at the start or after '(' as the sign of the number 1: "-3" → "-1×3" = -3. A
        // binary minus stays an operator with a harmless factor: "5-3" → "5-1×3" = 5-3 = 2.
        if (expression.length() == 1 && expression.equals("-")) {
            expression = expression.replace("-", "0");
        } else {
            expression = expression.replaceAll("-", "-1\u00D7");
        }

        // The eight-character tail "×(-1×1×)" or "÷(-1×1×)" is a negation with nothing after it.
        // For example "5×-" becomes "5×(-1×)" and then "5×(-1×1×)", and the tail is replaced by
        // "×1". Any other tail is put back unchanged.
        if (expression.length() > 8) {
            temp = expression.substring(expression.length() - 8, expression.length());
            if (temp.equals("\u00D7(-1\u00D71\u00D7)") || temp.equals("\u00F7(-1\u00D71\u00D7)")) {
                temp = "\u00D71";
            }
            expression = expression.substring(0, expression.length() - 8) + temp;
        }

        // Operand slots for the scan. More than 500 numbers overflows the array, and the catch
        // below turns that into the generic error.
        double[] term = new double[500];
        try {
            // A trailing root sign has no radicand.
            if (expression.endsWith("✔") || expression.endsWith("√")) {
                throw new Exception("表达式异常");
            }
            // priority[k] and op[k] form one operator stack in parallel, with indexOperator as its
            // size.
            int[] priority = new int[500];
            char[] op = new char[500];
            // Every operator and bracket is a delimiter, so nextToken returns only the numeric
            // pieces in the order they occur. The loop takes exactly one token each time it meets
            // the first character of a number, which keeps the tokenizer in step with i.
            StringTokenizer st = new StringTokenizer(expression, "+-\u00D7\u00F7()sctgl!√^xyzm✔%");
            int indexTerm = 0;
            int indexOperator = 0;
            // depth goes up by 4 for each open bracket. Base priorities run from 1 to 4, so any
            // operator inside a bracket outranks every operator outside it: in "(1+2)×3" the +
            // gets 5 and the × gets 2.
            int depth = 0;
            // the sign stays negative until the next number has been read
            int sign = 1;
            char ch;
            for (int i = 0; i < expression.length(); i++) {
                ch = expression.charAt(i);
                // A '-' at the start or just after '(' is a sign, not an operator. While sign is
                // -1, the check below keeps that '-' off the operator stack.
                if (i == 0) {
                    if (ch == '-') {
                        sign = -1;
                    }
                } else {
                    temp = expression.charAt(i - 1) + "";
                    if (temp.equals("(") && ch == '-') {
                        sign = -1;
                    }
                }
                // Skips i to the last character of the token so the number is read once. A lone
                // "." is taken as 0. Otherwise the pending sign is applied and reset.
                if ((ch <= '9' && ch >= '0') || ch == '.' || ch == 'E') {
                    temp = st.nextToken();
                    i = i + temp.length() - 1;
                    if (temp.compareTo(".") == 0) {
                        term[indexTerm] = 0.0;
                        indexTerm++;
                    } else {
                        term[indexTerm] = Double.parseDouble(temp) * sign;
                        indexTerm++;
                        sign = 1;
                    }
                }
                if (ch == '(') {
                    depth += 4;
                }
                if (ch == ')') {
                    depth -= 4;
                }
                // The operators: binary ones, prefix functions, the postfix ! and %, and the root
                // signs √ and ✔.
                if ((ch == '-' && sign == 1) || ch == '+' || ch == '\u00D7'
                        || ch == '\u00F7' || ch == 's' || ch == 'c' || ch == 't'
                        || ch == 'g' || ch == 'l' || ch == '!' || ch == '\u221A'
                        || ch == '^' || ch == 'x' || ch == 'y' || ch == 'z'
                        || ch == 'm' || ch == '✔' || ch == '%') {

                    int curPriority;
                    // Base priorities: + and - are 1; ×, ÷ and mod are 2; the prefix functions and
                    // ! are 3; ^, %, √ and ✔ fall to the default of 4. All of them are raised by
                    // the current depth.
                    switch (ch) {
                        default:
                            curPriority = depth + 4;
                            break;
                        case '+':
                        case '-':
                            curPriority = depth + 1;
                            break;
                        case '\u00D7':
                        case '\u00F7':
                        case 'm':
                            curPriority = depth + 2;
                            break;
                        case 's':
                        case 't':
                        case 'c':
                        case 'g':
                        case 'l':
                        case '!':
                        case 'x':
                        case 'y':
                        case 'z':
                            curPriority = depth + 3;
                            break;
                    }

                    // Pushes without reducing only when the top has strictly lower priority. Equal
                    // priority therefore reduces first, which makes chains left-associative:
                    // "8÷4÷2" = (8÷4)÷2 = 1, and "2^3^2" = (2^3)^2 = 64.
                    if (indexOperator == 0 || priority[indexOperator - 1] < curPriority) {
                        priority[indexOperator] = curPriority;
                        op[indexOperator] = ch;
                        indexOperator++;
                        continue;
                    }

                    // Reduces every stacked operator whose priority is at least the new one. A
                    // binary case folds the top two terms into term[indexTerm-2]. A unary case
                    // overwrites term[indexTerm-1] and increments indexTerm, so the shared
                    // decrement after the switch leaves the count of terms unchanged.
                    for (; indexOperator > 0; indexOperator--) {
                        if (priority[indexOperator - 1] < curPriority) {
                            break;
                        }
                        switch (op[indexOperator - 1]) {
                            case '+':
                                // Skipped when there are fewer than two terms.
                                if (indexTerm - 2 >= 0) {
                                    term[indexTerm - 2] = PreciseMath.add(term[indexTerm - 2], term[indexTerm - 1]);
                                }
                                break;
                            case '-':
                                if (indexTerm - 2 >= 0) {
                                    term[indexTerm - 2] = PreciseMath.subtract(term[indexTerm - 2], term[indexTerm - 1]);
                                }
                                break;
                            case '\u00D7':
                                term[indexTerm - 2] = PreciseMath.multiply(term[indexTerm - 2], term[indexTerm - 1]);
                                break;
                            case '\u00F7':
                                // A zero divisor throws, and the catch below reports it as the
                                // generic expression error.
                                if (term[indexTerm - 1] == 0) {
                                    throw new Exception("零不能作除数");
                                }
                                if (indexTerm - 2 >= 0) {
                                    term[indexTerm - 2] = PreciseMath.divide(term[indexTerm - 2], term[indexTerm - 1]);
                                }
                                break;
                            case '^':
                                term[indexTerm - 2] = Math.pow(term[indexTerm - 2], term[indexTerm - 1]);
                                break;
                            case 'm':
                                if (term[indexTerm - 1] == 0) {
                                    throw new Exception("零不能作除数");
                                }
                                if (indexTerm - 2 >= 0) {
                                    term[indexTerm - 2] = term[indexTerm - 2] % term[indexTerm - 1];
                                }
                                break;
                            case 's':
                                // In degree mode the argument is converted to radians first: sin
                                // 30 → sin(π/6) ≈ 0.5.
                                if (isDegree) {
                                    term[indexTerm - 1] = Math.sin(term[indexTerm - 1] / 180.0 * Math.PI);
                                } else {
                                    term[indexTerm - 1] = Math.sin(term[indexTerm - 1]);
                                }
                                indexTerm++;
                                break;
                            case 'c':
                                if (isDegree) {
                                    term[indexTerm - 1] = Math.cos(term[indexTerm - 1] / 180.0 * Math.PI);
                                } else {
                                    term[indexTerm - 1] = Math.cos(term[indexTerm - 1]);
                                }
                                indexTerm++;
                                break;
                            case 'g':
                                // lg and ln are defined only for positive arguments.
                                if (term[indexTerm - 1] <= 0) {
                                    throw new Exception("函数格式错误");
                                }
                                term[indexTerm - 1] = Math.log10(term[indexTerm - 1]);
                                indexTerm++;
                                break;
                            case 'l':
                                if (term[indexTerm - 1] <= 0) {
                                    throw new Exception("函数格式错误");
                                }
                                term[indexTerm - 1] = Math.log(term[indexTerm - 1]);
                                indexTerm++;
                                break;
                            case 't':
                                if (isDegree) {
                                    // Tangent is undefined at odd multiples of 90°: 90/90 % 2 = 1
                                    // and 270/90 % 2 = 1 are rejected, while 180/90 % 2 = 0 is
                                    // allowed.
                                    if (Math.abs(term[indexTerm - 1]) / 90.0 % 2 == 1) {
                                        throw new Exception("函数格式错误");
                                    }
                                    term[indexTerm - 1] = Math.tan(term[indexTerm - 1] / 180.0 * Math.PI);
                                } else {
                                    // Rejects an argument only when it is exactly an odd multiple
                                    // of π/2 as a double.
                                    if (Math.abs(term[indexTerm - 1]) / (Math.PI / 2) % 2 == 1) {
                                        throw new Exception("函数格式错误");
                                    }
                                    term[indexTerm - 1] = Math.tan(term[indexTerm - 1]);
                                }
                                indexTerm++;
                                break;
                            case '!':
                                // 171! is larger than the biggest double (about 1.8e308), so 170
                                // is the largest accepted argument.
                                if (term[indexTerm - 1] > 170) {
                                    throw new Exception("值太大了，超出范围");
                                }
                                if (term[indexTerm - 1] < 0) {
                                    throw new Exception("函数格式错误");
                                }
                                term[indexTerm - 1] = factorial(term[indexTerm - 1]);
                                indexTerm++;
                                break;
                            case '%':
                                if (term[indexTerm - 1] < 0) {
                                    throw new Exception("函数格式错误");
                                }
                                // Percent divides by 100: 50% → 0.5.
                                term[indexTerm - 1] = term[indexTerm - 1] / 100;
                                indexTerm++;
                                break;
                            case '√':
                                term[indexTerm - 1] = Math.sqrt(term[indexTerm - 1]);
                                indexTerm++;
                                break;
                            case 'x':
                                if (isDegree) {
                                    // In degree mode the inverse functions return degrees instead
                                    // of radians.
                                    term[indexTerm - 1] = Math.asin(term[indexTerm - 1]) * 180 / Math.PI;
                                } else {
                                    term[indexTerm - 1] = Math.asin(term[indexTerm - 1]);
                                }
                                indexTerm++;
                                break;
                            case 'y':
                                if (isDegree) {
                                    term[indexTerm - 1] = Math.acos(term[indexTerm - 1]) * 180 / Math.PI;
                                } else {
                                    term[indexTerm - 1] = Math.acos(term[indexTerm - 1]);
                                }
                                indexTerm++;
                                break;
                            case 'z':
                                if (isDegree) {
                                    term[indexTerm - 1] = Math.atan(term[indexTerm - 1]) * 180 / Math.PI;
                                } else {
                                    term[indexTerm - 1] = Math.atan(term[indexTerm - 1]);
                                }
                                indexTerm++;
                                break;
                            case '✔':
                                // term[indexTerm-2] is the root index and term[indexTerm-1] the
                                // radicand: "3✔8" → 8^(1/3) = 2.
                                term[indexTerm - 2] = Math.pow(term[indexTerm - 1], 1 / term[indexTerm - 2]);
                                break;
                        }
                        // Shared step that removes one term; it balances the increment done by the
                        // unary cases.
                        indexTerm--;
                    }
                    // Once higher-or-equal operators are reduced, the new operator is pushed.
                    priority[indexOperator] = curPriority;
                    op[indexOperator] = ch;
                    indexOperator++;
                    continue;
                }

            }
            // At the end of the text the rest of the stack is reduced from the top, whatever the
            // priorities, leaving the result in term[0].
            for (; indexOperator > 0; indexOperator--) {
                switch (op[indexOperator - 1]) {
                    case '+':
                        term[indexTerm - 2] = PreciseMath.add(term[indexTerm - 2], term[indexTerm - 1]);
                        break;
                    case '-':
                        term[indexTerm - 2] = PreciseMath.subtract(term[indexTerm - 2], term[indexTerm - 1]);
                        break;
                    case '\u00D7':
                        term[indexTerm - 2] = PreciseMath.multiply(term[indexTerm - 2], term[indexTerm - 1]);
                        break;
                    case '\u00F7':
                        if (term[indexTerm - 1] == 0) {
                            throw new Exception("零不能作除数");
                        }
                        term[indexTerm - 2] = PreciseMath.divide(term[indexTerm - 2], term[indexTerm - 1]);
                        break;
                    case 'm':
                        if (term[indexTerm - 1] == 0) {
                            throw new Exception("零不能作除数");
                        }
                        term[indexTerm - 2] = term[indexTerm - 2] % term[indexTerm - 1];
                        break;
                    case '^':
                        term[indexTerm - 2] = Math.pow(term[indexTerm - 2], term[indexTerm - 1]);
                        break;
                    case 's':
                        if (isDegree) {
                            // Only this final reduction snaps multiples of 180° to an exact 0, so
                            // sin 180 gives 0 instead of a tiny residue near 1.2e-16.
                            if (term[indexTerm - 1] % 180 == 0) {
                                term[indexTerm - 1] = Math.sin(0);
                            } else {
                                term[indexTerm - 1] = Math.sin(term[indexTerm - 1] / 180.0 * Math.PI);
                            }
                        } else {
                            // Snaps to 0 when |x| mod 3.14159265 is 0, lies between 3.14 and 3.15,
                            // or is below 0.01. For example 3.141592653589 leaves about 3.6e-9 and
                            // gives 0, and so does 0.005.
                            if (Math.abs(term[indexTerm - 1]) % 3.14159265 == 0 || (Math.abs(term[indexTerm - 1]) % 3.14159265 > 3.14 && Math.abs(term[indexTerm - 1]) % 3.14159265 < 3.15) || Math.abs(term[indexTerm - 1]) % 3.14159265 < 0.01) {
                                term[indexTerm - 1] = Math.sin(0);
                            } else {
                                term[indexTerm - 1] = Math.sin(term[indexTerm - 1]);
                            }
                        }
                        indexTerm++;
                        break;
                    case 'c':
                        if (isDegree) {
                            // Cosine of an odd multiple of 90° is set to an exact 0: 90 and 270
                            // both give 0.
                            if (term[indexTerm - 1] / 90.0 % 2 == 1) {
                                term[indexTerm - 1] = 0;
                            } else {
                                term[indexTerm - 1] = Math.cos(term[indexTerm - 1] / 180.0 * Math.PI);
                            }
                        } else {
                            term[indexTerm - 1] = Math.cos(term[indexTerm - 1]);
                        }
                        indexTerm++;
                        break;
                    case 'g':
                        if (term[indexTerm - 1] <= 0) {
                            throw new Exception("函数格式错误");
                        }
                        term[indexTerm - 1] = Math.log10(term[indexTerm - 1]);
                        indexTerm++;
                        break;
                    case 'l':
                        if (term[indexTerm - 1] <= 0) {
                            throw new Exception("函数格式错误");
                        }
                        term[indexTerm - 1] = Math.log(term[indexTerm - 1]);
                        indexTerm++;
                        break;
                    case 't':
                        if (isDegree) {
                            if (Math.abs(term[indexTerm - 1]) / 90.0 % 2 == 1) {
                                throw new Exception("函数格式错误");
                            }
                            // Tangent of a multiple of 180° is set to an exact 0.
                            if (term[indexTerm - 1] % 180 == 0) {
                                term[indexTerm - 1] = Math.sin(0);
                            } else {
                                term[indexTerm - 1] = Math.tan(term[indexTerm - 1] / 180.0 * Math.PI);
                            }
                        } else {
                            if (Math.abs(term[indexTerm - 1]) % 3.14159265 == 0 || (Math.abs(term[indexTerm - 1]) % 3.14159265 > 3.14 && Math.abs(term[indexTerm - 1]) % 3.14159265 < 3.15) || Math.abs(term[indexTerm - 1]) % 3.14159265 < 0.01) {
                                term[indexTerm - 1] = Math.tan(0);
                            } else {
                                // Reached only when the argument is not near a multiple of π; an
                                // exact odd multiple of π/2 is rejected.
                                if (Math.abs(term[indexTerm - 1]) / (Math.PI / 2) % 2 == 1) {
                                    throw new Exception("函数格式错误");
                                }
                            }
                            term[indexTerm - 1] = Math.tan(term[indexTerm - 1]);
                        }
                        indexTerm++;
                        break;
                    case '!':
                        if (term[indexTerm - 1] > 170) {
                            throw new Exception("值太大了，超出范围");
                        }
                        if (term[indexTerm - 1] < 0) {
                            throw new Exception("函数格式错误");
                        }
                        term[indexTerm - 1] = factorial(term[indexTerm - 1]);
                        indexTerm++;
                        break;
                    case '%':
                        if (term[indexTerm - 1] < 0) {
                            throw new Exception("函数格式错误");
                        }
                        term[indexTerm - 1] = term[indexTerm - 1] / 100;
                        indexTerm++;
                        break;
                    case '√':
                        term[indexTerm - 1] = Math.sqrt(term[indexTerm - 1]);
                        indexTerm++;
                        break;
                    case 'x':
                        if (isDegree) {
                            if (term[indexTerm - 1] % 180 == 0) {
                                term[indexTerm - 1] = Math.asin(0);
                            } else {
                                term[indexTerm - 1] = Math.asin(term[indexTerm - 1]) * 180 / Math.PI;
                            }
                        } else {
                            if (Math.abs(term[indexTerm - 1]) % 3.14159265 == 0 || (Math.abs(term[indexTerm - 1]) % 3.14159265 > 3.14 && Math.abs(term[indexTerm - 1]) % 3.14159265 < 3.15) || Math.abs(term[indexTerm - 1]) % 3.14159265 < 0.01) {
                                term[indexTerm - 1] = Math.asin(0);
                            } else {
                                term[indexTerm - 1] = Math.asin(term[indexTerm - 1]);
                            }
                        }
                        indexTerm++;
                        break;
                    case 'y':
                        if (isDegree) {
                            if (term[indexTerm - 1] / 90.0 % 2 == 1) {
                                term[indexTerm - 1] = 0;
                            } else {
                                term[indexTerm - 1] = Math.acos(term[indexTerm - 1]) * 180 / Math.PI;
                            }
                        } else {
                            term[indexTerm - 1] = Math.acos(term[indexTerm - 1]);
                        }
                        indexTerm++;
                        break;
                    case 'z':
                        if (isDegree) {
                            term[indexTerm - 1] = Math.atan(term[indexTerm - 1]) * 180 / Math.PI;
                        } else {
                            term[indexTerm - 1] = Math.atan(term[indexTerm - 1]);
                        }
                        indexTerm++;
                        break;
                    case '✔':
                        term[indexTerm - 2] = Math.pow(term[indexTerm - 1], 1 / term[indexTerm - 2]);
                        break;
                }
                indexTerm--;
            }
            // Results above 7.3e306 are reported as out of range.
            if (term[0] > 7.3e306) {
                throw new Exception("值太大了，超出范围");
            }

        } catch (Exception e) {
            // Every failure, including division by zero, domain errors and array index errors, is
            // replaced by one generic message, and the original exception is not attached.
            throw new Exception("表达式错误");
        }
        // term[0] holds the fully reduced value.
        return term[0];
    }

    private static String normalizeExpression(String expression) throws Exception {
        // Maps the full-width plus and minus and the × and ÷ signs to the ASCII characters that
        // toPostfix accepts.
        String mathExpression = expression.replaceAll("＋", "+").replaceAll("－", "-").replaceAll("×", "*").replaceAll("÷", "/");

        // Rejects two operators in a row, except an operator followed by a minus that starts a
        // negative number: "3*-4" passes, but "3+*4" and "3-+4" are rejected.
        if (Pattern.matches("(.*([＋+×*/÷][＋+×*/÷])+.*|.*([\\-－][\\-－＋+×*/÷])+.*)", mathExpression)) {
            throw new Exception("运算符含有非法操作");
        }
        // Writes implicit multiplication out: "2(3)" → "2*(3)", ")(" → ")*(", ")2" → ")*2".
        mathExpression = mathExpression.replaceAll("\\)\\(", ")*(").replaceAll("(([0-9])+)(\\()", "$1*$3").replaceAll("\\)([0-9]+)", ")*$1");

        return mathExpression;
    }

    /**
     * 格式化数字结果
     *
     * @param number the inputStr number
     * @return the formatted
     */
    public static String formatNumber(double number) {
        String result;
        // A magnitude strictly between 1e-8 and 1e9 is shown plainly with at most two decimals,
        // rounded half up and without grouping: 1234.567 → "1234.57". The separator follows the
        // default locale.
        if ((number > 0 && number > 1e-8 && number < 1e9)
                || (number < 0 && number < -1e-8 && number > -1e9)) {
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(2);// 设置小数位最多2位，其余进行四舍五入
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            formatter.setGroupingUsed(false); // 关闭千分位，如1000格式化后变成1,000
            result = formatter.format(number);
        } else if (number == 0) {
            result = "0";
        } else {
            // Very large or very small magnitudes use scientific notation with up to nine fraction
            // digits and an exponent of at least two digits.
            DecimalFormat formatter = new DecimalFormat("#.#########E00");
            result = formatter.format(number);
        }
        // A result that ends in ".0" is cut back to its integer part.
        if (result.endsWith(".0")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }


    /**
     * 判断是否是合法的运算符
     *
     * @param operator the operator char need to estimated
     * @return true if the char is an operator, else false
     */
    private static boolean isOperator(char operator) {
        // Recognises only the four ASCII operators, so toPostfix depends on normalizeExpression
        // having converted × and ÷ first.
        return (operator == '*' || operator == '+' || operator == '-' || operator == '/');
    }

    /**
     * 将中缀表达式转换为后缀表达式
     *
     * @param infix the infix to be transformed
     * @return the postfix of infix
     */
    private static LinkedList<Character> toPostfix(char[] infix) throws Exception {
        // Shunting-yard conversion: numbers go straight to the output queue, and operators wait on
        // the stack until one of lower precedence, a '(' or the end of input releases them.
        Stack<Character> stack = new Stack<Character>();
        LinkedList<Character> postfix = new LinkedList<Character>();
        int size = infix.length;

        for (int i = 0; i < size; i++) {
            // Digits and dots are appended one by one, so consecutive ones stay together as a
            // single number.
            if ((infix[i] >= '0' && infix[i] <= '9') || infix[i] == '.') {
                postfix.add(infix[i]);
            } else if (infix[i] == '(') {
                stack.push(infix[i]);
            } else if (infix[i] == ')') {
                // An unmatched ')' empties the stack, and then peek throws EmptyStackException.
                while (stack.peek() != '(') {
                    postfix.add(stack.pop());
                }
                //Remove the left bracket '('
                stack.pop();
            } else if (!isOperator(infix[i])) {
                throw new Exception("发现不明字符");
            } else {
                //check if is a negative
                if (infix[i] == '-') {
                    // A minus before '(' at the start, after '(' or after an operator negates the
                    // whole bracket. "-(2+3)" gives the queue "<1 2 3+*", which evaluates to -1×5
                    // = -5.
                    if ((i == 0 || infix[i - 1] == '(' || isOperator(infix[i - 1])) && i + 1 < size && infix[i + 1] == '(') {
                        // a negated bracket is read as -1 multiplied by the whole bracket
                        postfix.add('<');
                        postfix.add('1');
                        postfix.add(' ');
                        stack.push('*');
                        continue;
                    }
                    // Any other unary minus adds the '<' marker, which parseNumber attaches to the
                    // digits that follow.
                    if (i == 0) {
                        postfix.add('<');//<表示负号
                        continue;
                    } else {
                        if (infix[i - 1] == '(' || isOperator(infix[i - 1])) {
                            postfix.add('<');
                            continue;
                        }
                    }
                }

                // The blank is appended first so that the previous number ends here. Each later
                // pass appends the operator popped on the pass before, which keeps popping while
                // the top has equal or higher precedence: with '+' on the stack, a new '-' emits "
                // +" and is then pushed. '(' has precedence 0 and so stops the popping.
                Character temp = ' ';
                while (true) {
                    postfix.add(temp);
                    if (stack.isEmpty() || precedence(stack.peek()) < precedence(infix[i])) {
                        break;
                    }
                    temp = stack.pop();
                }
                stack.add(infix[i]);
            }
        }

        // Operators still waiting are emitted in stack order. An unclosed '(' is emitted too, and
        // applyOperator's switch skips it.
        while (!stack.isEmpty()) {
            postfix.add(stack.pop());
        }
        return postfix;
    }

    /**
     * Return the precedence of the operator. The higher, the stronger of the
     * operator. '(' gives zero, any other character -1.
     */
    private static int precedence(char operator) {
        switch (operator) {
            case '+':
            case '-':
                return 1;
            case '*':
            case '/':
                return 2;
            case '(':
                return 0;
            default:
                return -1;
        }
    }

    /**
     * 将输入的含有数字（正负整数与小数）的双端队列转换成数字
     *
     * @param queue the queue need to be parsed
     * @return a double added by values in queue
     */
    private static double parseNumber(LinkedList<Character> queue) throws Exception {
        // All digits, fraction digits included, are collected as one integer and then divided by
        // 10 once for each fraction digit: "<12.5" → 125 → 12.5 → -12.5.
        double value = 0;
        int decimalPlacesAfterDot = 0;
        boolean negative = false;
        while (!queue.isEmpty() && ((queue.peek() == '<')
                || (queue.peek() >= '0' && queue.peek() <= '9'))) {
            // A '<' anywhere in the leading run makes the number negative.
            if (queue.peek() == '<') {
                queue.pop();
                negative = true;
            } else {
                value = value * 10 + (queue.pop() - '0');
            }
        }
        if (!queue.isEmpty() && queue.peek() == '.') {
            queue.pop();
            while (!queue.isEmpty() && (queue.peek() >= '0' && queue.peek() <= '9')) {
                value = value * 10 + (queue.pop() - '0');
                decimalPlacesAfterDot++;
            }
        }
        // A second dot straight after the fraction, as in "1.2.3", is rejected.
        if (!queue.isEmpty() && queue.peek() == '.') {
            throw new Exception("小数点错误");
        }
        while (decimalPlacesAfterDot != 0) {
            value /= 10.0;
            decimalPlacesAfterDot--;
        }
        return negative ? -value : value;
    }

    /**
     * 取出后缀表达式中的运算符并对栈顶两个操作数进行计算
     *
     * @param st    当前运算栈
     * @param inLink 输入的后缀的入口
     */
    private static void applyOperator(Stack<Double> st, LinkedList<Character> inLink) {
        // The first pop is the right operand, so order matters for - and /: the queue "8 2/"
        // divides 8 by 2 to give 4. Fewer than two values on the stack makes pop throw
        // EmptyStackException.
        switch (inLink.pop()) {
            case '+':
                double addend = st.pop();
                st.push(PreciseMath.add(st.pop(), addend));
                break;
            case '-':
                double subtrahend = st.pop();
                st.push(PreciseMath.subtract(st.pop(), subtrahend));
                break;
            case '*':
                double multiplier = st.pop();
                st.push(PreciseMath.multiply(st.pop(), multiplier));
                break;
            case '/':
                double divisor = st.pop();
                st.push(PreciseMath.divide(st.pop(), divisor));
                break;
        }
    }
}
