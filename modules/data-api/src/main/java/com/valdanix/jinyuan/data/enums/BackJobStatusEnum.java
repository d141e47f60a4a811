/*
 * Lists background job states with integer values 1 to 5 and display labels, both read through
 * Lombok-generated getters.
 */
package com.valdanix.jinyuan.data.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum BackJobStatusEnum {
    CREATED(1,"已创建"),
    SUCCESS(2,"已成功"),
    FAILED(3,"已失败"),
    EXPIRED(4,"已失效"),
    RUNNING(5,"执行中");
    Integer value;
    String name;
}
