// Stand-in for the Crunch API: only what FlipCard calls, handed on to exp4j.
package redempt.crunch;

import java.util.EmptyStackException;

import net.objecthunter.exp4j.ExpressionBuilder;

public final class Crunch {
    private Crunch() {
    }

    public static double evaluateExpression(String expr) {
        try {
            return new ExpressionBuilder(expr).build().evaluate();
        } catch (IllegalArgumentException | IllegalStateException | EmptyStackException
                | NullPointerException | IndexOutOfBoundsException e) {
            NumberFormatException unreadable = new NumberFormatException("Cannot read expression: " + expr);
            unreadable.initCause(e);
            throw unreadable;
        }
    }
}
