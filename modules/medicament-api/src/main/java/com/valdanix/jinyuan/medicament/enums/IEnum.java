/*
 * Contract for enums carrying a numeric code plus message, as UnifiedExceptionEnum does.
 */
package com.valdanix.jinyuan.medicament.enums;

public interface IEnum {
    Integer getCode();
    String getMessage();
}
