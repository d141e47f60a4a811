/*
 * Holds an equipment name, code and next care date; it is created through the static of(name,
 * code, nextDay) factory, whose argument order follows the field order.
 */
package com.valdanix.jinyuan.patrol.dto;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备预测性养护：设备及其下次养护日期
 */
@Data
@NoArgsConstructor
@AllArgsConstructor(staticName = "of")
public class EquipmentPredictCareDto {

    private String name;

    private String code;

    private LocalDate nextDay;
}
