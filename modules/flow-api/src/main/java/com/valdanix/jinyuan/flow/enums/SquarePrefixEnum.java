/*
 * Supplies javax.measure prefixes for area units, where each prefix's factor is its base raised to
 * its exponent.
 */
package com.valdanix.jinyuan.flow.enums;

import javax.measure.Prefix;

public enum SquarePrefixEnum implements Prefix {
    M_SQUARE("m", 0), KILO_SQUARE("k", 3);
    private final String symbol;
    private final int exponent;

    SquarePrefixEnum(String symbol, int exponent) {
        this.symbol = symbol;
        this.exponent = exponent;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * The base is 100 for every constant, so KILO_SQUARE gives 100^3 = 1,000,000 square metres per
     * square kilometre and M_SQUARE gives 100^0 = 1.
     */
    @Override
    public Integer getValue() {
        return 100;
    }

    public int getExponent() {
        return exponent;
    }

    public String getName() {
        return name();
    }
}
