/*
 * Area prefixes for javax.measure: each constant reports base 100 and its own exponent, so
 * M_SQUARE scales by 100^0 = 1 and KILO_SQUARE by 100^3 = 1,000,000.
 */
package com.valdanix.jinyuan.medicament.enums;

import javax.measure.Prefix;

public enum SquarePrefixEnum implements Prefix {

    M_SQUARE("m",0),KILO_SQUARE("k",3);

    private final String symbol;
    private final int exponent;

    SquarePrefixEnum(String symbol,int exponent){
        this.symbol = symbol;
        this.exponent = exponent;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public Integer getValue() {
        return 100;
    }

    @Override
    public int getExponent() {
        return this.exponent;
    }

    @Override
    public String getName() {
        return this.name();
    }

}
