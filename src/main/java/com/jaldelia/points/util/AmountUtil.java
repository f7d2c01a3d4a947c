package com.jaldelia.points.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and text form of point amounts.
 */
public final class AmountUtil {

    private AmountUtil() {
    }

    /**
     * Two decimals, half up. BigDecimal.valueOf goes through the shortest decimal text of the
     * double, so 1.005 rounds to 1.01 and not to 1.0.
     */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The rounded value in plain digits with no exponent and no trailing zeros ("5", "2.5",
     * "0.01"), so that PointsStorage can read it back with Double.parseDouble.
     */
    public static String format(double value) {
        return BigDecimal.valueOf(round(value)).stripTrailingZeros().toPlainString();
    }
}
