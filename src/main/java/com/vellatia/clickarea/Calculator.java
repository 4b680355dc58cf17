/*
 * Evaluates an infix expression string using two stacks, one of numbers and one of operator and
 * letter characters. evaluate pads each operator, scans the text one character at a time, applies
 * stacked operators of equal or higher precedence before pushing a new one, and at each ')'
 * reduces back to the matching '(' and then applies any function whose name sits in letters just
 * beneath it. applyOperator performs each binary step on the two topmost numbers. Domain errors
 * are reported through the static hasError flag and errorMessage, and the final value goes to the
 * static ans.
 */
package com.vellatia.clickarea;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.Stack;

/**
 * All fields are static, so every call to evaluate reads and writes the same ans, hasError and
 * errorMessage.
 */
public final class Calculator {
    static double ans;
    static boolean resultReady=false;
    static boolean inputPending=false;
    public static String formatPattern;
    /**
     * Each failed check overwrites this, so after several errors in one expression only the last
     * message remains.
     */
    public static String errorMessage;
    /**
     * Only ever set to true in this class; evaluate does not reset it or errorMessage at the start
     * of a call.
     */
    static boolean hasError;

    // A utility method to apply an operator 'op' on
    // operands 'a' and 'b'. Return the result.
    private static double applyOperator(char op, double b, double a)
    {
        // Operands arrive in pop order, so b is the right operand and a the left: with values [8,
        // 2] and '-', b = 2 and a = 8 give 6.
        switch (op)
        {
            case '+':
                return a + b;
            case '-':
                return a - b;
            case '*':
                return a * b;
            case '/':
                // A zero divisor flags the error and returns b, which is 0, so evaluation carries
                // on with 0 in place of the quotient.
                if (b == 0)
                {hasError=true;
                errorMessage="Division by zero";
                return b;}
                return a / b;
            case '#':
                // If performing exponentiation, return the result calculated using Math.pow
                return Math.pow(a, b);
        }
        // Any other character, such as a function-name letter reached through the operator loop,
        // yields 0 without raising an error.
        return 0;
    }

    // Evaluates the given infix expression and returns the result.
    public static double evaluate(String exprsn) {


        formatPattern= MainActivity.ansPrecision;
        DecimalFormat df = new DecimalFormat(formatPattern);

        // Every brace and operator is surrounded by spaces and bracket characters so adjacent
        // symbols stay separate; the spaces are skipped, and the '[' and ']' characters match none
        // of the branches below and fall through unused. For example, 12+3 becomes 12[ + ]3.
        exprsn=exprsn.replaceAll("[(]", "[ ( ]");
        exprsn=exprsn.replaceAll("[)]", "[ ) ]");

        exprsn=exprsn.replaceAll("[*]", "[ * ]");
        exprsn=exprsn.replaceAll("[+]", "[ + ]");
        exprsn=exprsn.replaceAll("[-]", "[ - ]");
        exprsn=exprsn.replaceAll("[/]", "[ / ]");
        exprsn=exprsn.replaceAll("[#]", "[ # ]");
        char[] tokens = exprsn.toCharArray();
        Log.d("Calculator", ">>> Calculator.exprsn= "+exprsn);


        // Stack for numbers: 'Values'
        Stack<Double> values = new Stack<Double>();

        // Stack for Operators: 'ops'
        Stack<Character> ops = new Stack<Character>();

        for (int i = 0; i < tokens.length; i++)
        {
            // Current token is a whitespace, skip it
            if (tokens[i] == ' ')
                continue;
            // Current token is a number, push it to stack for numbers
            if ((tokens[i] >= '0' && tokens[i] <= '9')||tokens[i]=='.')
            {
                // The inner loop leaves i on the first character after the number, and the for
                // loop's i++ then skips that one too; the padding makes it the '[' before the next
                // operator or brace, so in 12[ + ]3 reading 12 stops at '[', which is skipped.
                StringBuffer sbuf = new StringBuffer();
                // There may be more than one digit in number
                while (i < tokens.length&&((tokens[i] >= '0' && tokens[i] <= '9' )||tokens[i]=='.'))
                    sbuf.append(tokens[i++]);

                // A run with more than one point, such as 1.2.3, makes parseDouble throw
                // NumberFormatException.
                values.push(Double.parseDouble(sbuf.toString()));
                Log.i("Calculator", ">>> Calculator.values= "+values);
            }


            // Current token is a letter of a function name,
            // push it to 'ops'
            else if(tokens[i]=='?'||tokens[i]=='c'||tokens[i]=='o'||tokens[i]=='t'||tokens[i]=='a'
                    ||tokens[i]=='h'||tokens[i]=='e'||tokens[i]=='l'||tokens[i]=='g'||tokens[i]=='s'
                    ||tokens[i]=='i'||tokens[i]=='n'||tokens[i]=='q'||tokens[i]=='r'||tokens[i]=='b') {
                // Each letter is pushed on its own, so sin( leaves s, i, n and then '(' on ops;
                // once the brace closes, the name is read back from the top as n, i, s.
                ops.push(tokens[i]);
            }
            // Current token is an opening brace,
            // push it to 'ops'
            else if (tokens[i] == '(')
                ops.push(tokens[i]);

                // Closing brace encountered, solve entire brace
            else if (tokens[i] == ')')
            {
                // Applies pending operators back to the matching '('. A ')' with no '(' on ops
                // makes peek throw EmptyStackException. The test below holds for every value
                // except NaN, which sets the error and leaves the loop.
                while (ops.peek() != '('){
                    if(values.peek()>=0||values.peek()<=0)
                        values.push(applyOperator(ops.pop(), values.pop(),
                            values.pop()));
                    else{hasError=true; errorMessage="Invalid Value in ( )"; break;}
                }


                // Removes the matching '(' so that any function letters pushed before it are now
                // on top.
                ops.pop();
                // Apply the function whose name precedes the brace, if any
                if (!ops.empty() && ops.peek() == 'n'){
                    ops.pop();
                    if(ops.peek() == 'i'){
                        ops.pop();
                        if(ops.peek() == 's') {
                            ops.pop();
                            // An 'a' just beneath the name selects the inverse function and an 'h'
                            // the hyperbolic one; for asin( the stack held a, s, i, n, so after n,
                            // i, s are popped the 'a' is on top.
                            if (!ops.empty() && ops.peek() == 'a') {  // check if arc sine (asin(x))
                                ops.pop();
                                // asin is defined only on [-1, 1]; in degree mode the radian
                                // result is converted, so asin(0.5) gives about 30.
                                if(values.peek()>1||values.peek()<-1||values.peek()==Double.NaN){
                                    hasError=true;
                                    errorMessage="arc sine Out of Range";
                                }
                                else if(MainActivity.isRadians)
                                    values.push(Math.asin(values.pop()));
                                else
                                    values.push(Math.toDegrees(Math.asin(values.pop())));
                            }
                            else if (!ops.empty() && ops.peek() == 'h') {  // check if hyper sine (sinh(x))
                                ops.pop();
                                if(values.peek()==Double.POSITIVE_INFINITY || values.peek()==Double.NEGATIVE_INFINITY||values.peek()==Double.NaN) {
                                    hasError = true;
                                    errorMessage = "hyper sine Out of Range";
                                }
                                else
                                    values.push(Math.sinh(values.pop()));

                            }
                            else if (ops.empty()||ops.peek() != 'a') {  // check if sine (sin(x))
                                if(values.peek()==Double.POSITIVE_INFINITY || values.peek()==Double.NEGATIVE_INFINITY||values.peek()==Double.NaN) {
                                    hasError = true;
                                    errorMessage = "sine Out of Range";
                                } else
                                if(MainActivity.isRadians)
                                    values.push(Math.sin(values.pop()));
                                else {
                                    // For degree arguments that are multiples of 90 the sine is
                                    // rounded to the nearest integer, so sin(180) gives 0 instead
                                    // of about 1.2e-16; Math.round returns a long, which the
                                    // string round trip turns back into a double.
                                    if(values.peek()%90==0)
                                        values.push(Double.parseDouble(Double.toString(Math.round(Math.sin(Math.toRadians(values.pop()))))));
                                    else
                                        values.push(Math.sin(Math.toRadians(values.pop())));

                                }

                            }


                        }
                    }
                    else if (ops.peek() == 'a') {
                        ops.pop();
                        // The tan family reads n, a, t from the top; an 'a' or 'h' beneath then
                        // selects atan or tanh.
                        if (ops.peek() == 't') {
                            ops.pop();
                            if(!ops.empty() && ops.peek() == 'a') {  // check if arc tangent (atan(x))
                                ops.pop();
                                if(values.peek()==Double.NaN){
                                    hasError=true;
                                    errorMessage="arc tangent Out of Range";
                                }
                                else if(MainActivity.isRadians)
                                    values.push(Math.atan(values.pop()));
                                else
                                    values.push(Math.toDegrees(Math.atan(values.pop())));
                            }
                            else if (!ops.empty() && ops.peek() == 'h') {  // check if hyper tangent (tanh(x))
                                ops.pop();
                                if(values.peek()==Double.NaN) {
                                    hasError = true;
                                    errorMessage = "hyper tangent Out of Range";
                                }
                                else
                                values.push(Math.tanh(values.pop()));
                            }
                            else if (ops.empty() || ops.peek() != 'a') {  // check if tangent (tan(x))
                                // Tangent is rejected where it is undefined: in degrees an odd
                                // multiple of 90 such as 90 or 270 (x % 90 == 0 but x % 180 != 0),
                                // and in radians the matching test with π/2 and π.
                                if(values.peek()==Double.POSITIVE_INFINITY || values.peek()==Double.NEGATIVE_INFINITY||values.peek()==Double.NaN
                                        ||(!MainActivity.isRadians&&values.peek()%90==0&&values.peek()%180!=0)
                                        ||(MainActivity.isRadians&&values.peek()%(Math.PI/2)==0&&values.peek()%Math.PI!=0)) {
                                    hasError = true;
                                    errorMessage = "tangent Out of Range";
                                }
                                else if(MainActivity.isRadians){
                                    // Multiples of π give exactly 0 instead of a tiny residue from
                                    // Math.tan.
                                    if(values.peek()==0||values.peek()%Math.PI==0){
                                        values.pop();
                                        values.push(0d);
                                    }
                                    else
                                        values.push(Math.tan(values.pop()));
                                }
                                else{
                                    // Likewise in degrees, tan(180) or tan(-360) returns exactly 0
                                    // rather than a value near -1.2e-16.
                                    if(values.peek()==0||values.peek()%180==0){
                                        values.pop();
                                        values.push(0d);
                                    }
                                    else
                                        values.push(Math.tan(Math.toRadians(values.pop())));
                                }
                            }
                        }
                    }
                    else if (ops.peek() == 'l') {
                        ops.pop();
                        // Only positive arguments are accepted. log1p(x - 1) equals ln(x),
                        // e.g. x = 1 gives log1p(0) = 0.
                        if(values.peek()==Double.POSITIVE_INFINITY || values.peek()==Double.NEGATIVE_INFINITY||values.peek()==Double.NaN
                                ||values.peek()<=0) {
                            hasError = true;
                            errorMessage = "natural log Out of Range";
                        }
                        else
                            values.push(Math.log1p(values.pop()-1));  // check if logarithm (ln(x))
                    }
                }
                else if (!ops.empty() && ops.peek() == 's') {
                    ops.pop();
                    if(ops.peek()=='o') {
                        ops.pop();
                        if(ops.peek()=='c') {
                            ops.pop();
                            if(!ops.empty() && ops.peek() == 'a') {  // check if arc cosine (acos(x))
                                ops.pop();

                                // acos accepts only [-1, 1]; in degree mode acos(0) gives 90.
                                if(values.peek()>1||values.peek()<-1||values.peek()==Double.NaN) {
                                    hasError = true;
                                    errorMessage = "arc cosine Out of Range";
                                }
                                else if(MainActivity.isRadians)
                                    values.push(Math.acos(values.pop()));
                                else
                                    values.push(Math.toDegrees(Math.acos(values.pop())));
                            }
                            else if (!ops.empty() && ops.peek() == 'h') {  // check if hyper cosine (cosh(x))
                                ops.pop();
                                if(values.peek()==Double.POSITIVE_INFINITY || values.peek()==Double.NEGATIVE_INFINITY||values.peek()==Double.NaN) {
                                    hasError = true;
                                    errorMessage = "hyper cosine Out of Range";
                                }
                                else
                                    values.push(Math.cosh(values.pop()));

                            }
                            else if (ops.empty()||ops.peek() != 'a') {  // check if cosine (cos(x))
                                if(values.peek()==Double.POSITIVE_INFINITY || values.peek()==Double.NEGATIVE_INFINITY||values.peek()==Double.NaN) {
                                    hasError = true;
                                    errorMessage = "cosine Out of Range";}
                                else if(MainActivity.isRadians)
                                    values.push(Math.cos(values.pop()));
                                else {
                                    // Degree multiples of 90 are rounded to an integer, so cos(90)
                                    // gives 0 rather than about 6.1e-17.
                                    if(values.peek()%90==0)
                                        values.push(Double.parseDouble(Double.toString(Math.round(Math.cos(Math.toRadians(values.pop()))))));
                                    else
                                        values.push(Math.cos(Math.toRadians(values.pop())));
                                }
                            }


                        }
                    }
                }
                else if (!ops.empty() && ops.peek() == 'g') {
                    // A top 'g' means log, read as g, o and then an optional l, so og( is handled
                    // the same way as log(.
                    ops.pop();
                    if(ops.peek()=='o') {
                        ops.pop();
                        if(ops.peek()=='l'){
                            ops.pop();
                        }
                        // Common logarithm needs a positive finite argument, so log(1000) gives 3
                        // and log(0) sets the error.
                        if(values.peek()==Double.POSITIVE_INFINITY || values.peek()==Double.NEGATIVE_INFINITY||values.peek()==Double.NaN||values.peek()<=0)
                        {
                            hasError=true;
                            errorMessage="Invalid log input";}
                        else
                            values.push(Math.log10(values.pop()));     // check if logarithm (log(x))

                    }
                }
                else if (!ops.empty() && ops.peek() == 't') { // square root or cube root
                    // A top 't' with 'r' beneath starts a root: q selects the square root, b the
                    // cube root, with the leading s or c popped when present.
                    ops.pop();
                    if (ops.peek() == 'r') {
                        ops.pop();
                        if (ops.peek() == 'q') { // √(x) , square root
                            ops.pop();
                            if (ops.peek() == 's')
                                ops.pop();
                            // Square root rejects negative arguments, for example √(-4).
                            if (values.peek() == Double.POSITIVE_INFINITY || values.peek() == Double.NEGATIVE_INFINITY || values.peek() == Double.NaN || values.peek() < 0) {
                                hasError = true;
                                errorMessage = "Invalid \u221a input";
                            } else
                                values.push(Math.sqrt(values.pop()));
                        }
                        else if (ops.peek() == 'b') {
                            ops.pop();
                            if (ops.peek() == 'c')
                                ops.pop();
                            // Cube root has no sign restriction: cbrt(-8) gives -2.
                            if (values.peek() == Double.POSITIVE_INFINITY || values.peek() == Double.NEGATIVE_INFINITY || values.peek() == Double.NaN) {
                                hasError = true;
                                errorMessage = "Invalid cube root input";
                            } else
                                values.push(Math.cbrt(values.pop()));
                        }
                    }
                }


            }

            // Current token is an operator.

            else if (tokens[i] == '+' || tokens[i] == '-' ||
                    tokens[i] == '*' || tokens[i] == '/'||tokens[i]=='#')
            {
                // While top of 'ops' has same or greater precedence to current
                // token, which is an operator. Apply operator on top of 'ops'
                // to top two elements in values stack
                while (!ops.empty()) {
                    // Stacked operators are applied while they bind at least as tightly as the new
                    // one; the loop stops at a '(', and a new '#' never forces out +, -, * or /. A
                    // stacked '#' is still applied before a new '#', so 2#3#2 gives (2^3)^2 = 64.
                    char op = tokens[i];
                    char top = ops.peek();
                    if (top == '(' || top == ')')
                        break;
                    if ((op == '(' || op == ')') && top == '#')
                        break;
                    if (op == '#' && (top == '+' || top == '-'))
                        break;
                    if (op == '#' && (top == '*' || top == '/'))
                        break;
                    // '*' and '/' stop at '+' or '-', while '+' and '-' apply everything down to
                    // the next brace: in 2*3+4, reaching '+' first turns 2*3 into 6.
                    if ((op == '*' || op == '/') && (top == '+' || top == '-'))
                        break;
                    // The popped operator replaces its two operands with one result, so values
                    // shrinks by one.
                    values.push(applyOperator(ops.pop(), values.pop(),
                            values.pop()));
                }

                // Push current token to 'ops'.
                ops.push(tokens[i]);
            }
            System.out.println(">>> values= "+values+" ops= "+ops);
        }
        // Entire expression has been parsed at this point, apply remaining
        // ops to remaining values
        while (!ops.empty())
        {
            // Remaining operators are applied from the top, so the tighter ones pushed last go
            // first: 2+3*4 ends with ops + and * and values 2, 3, 4, giving 3*4 = 12 and then 2+12
            // = 14.
            values.push(applyOperator(ops.pop(), values.pop(),
                    values.pop()));}
        // Top of 'values' contains result; report error messages
        if(values.peek()==Double.POSITIVE_INFINITY||values.peek()==Double.NEGATIVE_INFINITY)
        {hasError=true; errorMessage="Infinite Ans"; ans=0;}
        else if(Double.isNaN(values.peek()))
        {hasError=true; errorMessage="Invalid Ans , NAN (Not A Number)"; ans=0;}
        else
        ans=values.pop();
        Log.d("Calculator.Ans", ">>> Ans= "+ans);

        return ans;
    }

}
