/*
 * Area unit prefixes for the javax.measure API, where a prefix scales by getValue raised to
 * getExponent.
 */
package com.valdanix.jinyuan.consumable.enums;

import javax.measure.Prefix;

/**
 * @Classname SquarePrefixEnum
 */
public enum SquarePrefixEnum implements Prefix {
	/** 平方米 */
    M_SQUARE("m",0),
    /** 平方千米 */
    KILO_SQUARE("k",3);

    private final String symbol;

    private final int exponent;

    SquarePrefixEnum(String symbol, int exponent) {
        this.symbol = symbol;
        this.exponent = exponent;
    }

    public String getSymbol() {
        return this.symbol;
    }

    @Override
    public Integer getValue() {
        // Both constants use base 100, so KILO_SQUARE scales by 100^3 = 1,000,000, the square
        // metres in a square kilometre, and M_SQUARE scales by 100^0 = 1.
        return 100;
    }

    public int getExponent() {
        return this.exponent;
    }

    public String getName() {
        return this.name();
    }

}
