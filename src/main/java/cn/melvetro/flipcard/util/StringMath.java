package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.manager.ConfigManager;

import java.util.EmptyStackException;
import java.util.Locale;

import redempt.crunch.Crunch;

public class StringMath {

    /**
     * With math disabled, the string must be a plain number. With math enabled, the expression is
     * evaluated and rounded to two decimals: "10/3" gives 3.33. Locale.ROOT keeps a dot as the
     * decimal separator, so parseDouble accepts the result. Unreadable input is reported and
     * yields 0.
     */
    public static double doCalculate(String s) {
        try {
            if (!ConfigManager.getMath()) {
                return Double.parseDouble(s);
            }
            return Double.parseDouble(String.format(Locale.ROOT, "%.2f", Crunch.evaluateExpression(s)));
        } catch (NumberFormatException | EmptyStackException e) {
            FlipCard.checkError("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cError: Your number option can not be read, maybe you forgot install PlaceholderAPI plugin in your server, or you didn't enable math.enabled option in config.yml!");
            return 0;
        }
    }

    /**
     * Reads one side of a numeric condition. Text that is not a number, such as a placeholder
     * that did not resolve, gives NaN, which fails every comparison.
     */
    public static double toNumber(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

}
