/*
 * Area prefixes for javax.measure, where a prefix scales a unit by its value raised to its
 * exponent.
 */
package com.valdanix.jinyuan.imms.enums;

import javax.measure.Prefix;

public enum SquarePrefixEnum implements Prefix {
    M_SQUARE("m", 0),
    KILO_SQUARE("k", 3);

    private final String symbol;
    private final int exponent;

    SquarePrefixEnum(String symbol, int exponent) {
        this.symbol = symbol;
        this.exponent = exponent;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public Integer getValue() {
        // Base 100 is ten squared, so KILO_SQUARE gives 100^3 = 1,000,000, a square kilometre in
        // square metres, while M_SQUARE gives 100^0 = 1.
        return 100;
    }

    @Override
    public int getExponent() {
        return exponent;
    }

    @Override
    public String getName() {
        return name();
    }
}
