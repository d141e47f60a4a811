/*
 * A javax.measure Prefix for area units whose scaling factor is getValue() raised to
 * getExponent(). M_SQUARE gives 100^0 = 1, and KILO_SQUARE gives 100^3 = 1,000,000 square metres.
 */
package com.valdanix.jinyuan.lab.enums;

import javax.measure.Prefix;

/**
 * 面积（平方米，k平方米）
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

  public String getSymbol() {
    return this.symbol;
  }

  @Override
  public Integer getValue() {
    return 100;
  }

  public int getExponent() {
    return this.exponent;
  }

  /**
   * Returns the constant name such as "KILO_SQUARE", not the symbol.
   */
  public String getName() {
    return this.name();
  }
}
