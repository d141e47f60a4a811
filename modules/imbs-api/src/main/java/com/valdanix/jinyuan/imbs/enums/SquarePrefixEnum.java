/*
 * Two prefixes for the javax.measure API: one with exponent 0 and one with exponent 3.
 */
package com.valdanix.jinyuan.imbs.enums;

import javax.measure.Prefix;

public enum SquarePrefixEnum implements Prefix {

  M_SQUARE("m", 0), KILO_SQUARE("k", 3);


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
    // The base is 100 for both constants, so KILO_SQUARE scales by 100^3 = 10^6 and M_SQUARE by 1.
    return 10*10;
  }

  @Override
  public int getExponent() {
    return exponent;
  }

  @Override
  public String getName() {
    return this.name();
  }

}
