/*
 * Carries a list of integer type codes and a list of dates; @NotEmpty makes Bean Validation reject
 * either list when null or empty.
 */
package com.valdanix.jinyuan.data.api;

import jakarta.validation.constraints.NotEmpty;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class BackJobRerunReq {

    @NotEmpty(message = "类型列表要求非空")
    List<Integer> types;

    @NotEmpty(message = "日期列表要求非空")
    List<LocalDate> days;

}
