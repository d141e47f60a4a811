/*
 * Supplies javax.measure prefixes for area units, whose factor is value raised to exponent: 100^0
 * = 1 for square metres and 100^3 = 10^6 for square kilometres.
 */
package com.valdanix.jinyuan.blockchain.enums;

import javax.measure.Prefix;

/**
 * m²
 * k*m²
 */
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
        // Base shared by both constants; only the exponent differs.
        return 100;
    }

    @Override
    public int getExponent() {
        return exponent;
    }

    public String getName() {
        return name();
    }

}
