/*
 * Pairs a date with a shift id; the generated static of(time, shiftId) takes its arguments in
 * field declaration order.
 */
package com.valdanix.jinyuan.schedule.dto;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(staticName = "of")
public class ShiftIdAndTimeDto {
    LocalDate time ;
    Long shiftId ;
}
