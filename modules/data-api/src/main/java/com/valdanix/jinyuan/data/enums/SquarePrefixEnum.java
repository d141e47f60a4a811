/*
 * Supplies two area unit prefixes for the javax.measure Prefix interface: plain square metre with
 * exponent 0, and a kilo variant with symbol k and exponent 3.
 */
package com.valdanix.jinyuan.data.enums;

import javax.measure.Prefix;

public enum SquarePrefixEnum implements Prefix {

    /**
     * square metre m²
     */
    M_SQUARE("m", 0),
    /**
     * kilo square metre km^2
     */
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
        // Every constant reports base 100, so the scale factor is 100 raised to the exponent: 1
        // for M_SQUARE and 100^3 = 1,000,000 for KILO_SQUARE, the number of square metres in a
        // square kilometre.
        return 100;
    }

    @Override
    public int getExponent() {
        return exponent;
    }

    @Override
    public String getName() {
        // Reuses the constant name, for example KILO_SQUARE, as the prefix name.
        return name();
    }
}
