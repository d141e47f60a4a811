/*
 * Maps serv_instrument_real_status rows that record an integer status for an instrument code at a
 * data time. Lombok supplies accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_instrument_real_status")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentRealStatus {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    /**
     * Boxed Integer, so an empty column reads as null, not zero.
     */
    @TableField("STATUS")
    private Integer status;
}
