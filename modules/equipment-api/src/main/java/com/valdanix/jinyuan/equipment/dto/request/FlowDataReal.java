/*
 * Holds one flow-meter reading: meter code, time, instantaneous value and factor type, built
 * through Lombok's builder or constructors; Jackson writes and reads dataTime as a "yyyy-MM-dd
 * HH:mm:ss" string.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 仪表流量表相关数据
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Schema(description = "仪表流量表相关数据")
public class FlowDataReal implements Serializable {
    /**
     * A fixed serialization version lets Java serialization read stored instances for as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 仪表编码
     */
    private String code;

    /**
     * 时间
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime dataTime;

    /**
     * 瞬时值
     */
    private Double dataVal;

    /**
     * 因子类型
     */
    private Integer factorType;
}
