/*
 * Maps serv_sampling_value_set_record rows for an instrument code and type within a mining area
 * and product line. They carry the same fields as SamplingValueSetting except STATUS, and add
 * FACT_END_TIME and an insert-filled create time.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.FieldFill;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_sampling_value_set_record")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamplingValueSetRecord {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("INSTRUMENT_TYPE")
    private Integer instrumentType;

    @TableField("SAMPLING_VALUE")
    private Double samplingValue;

    /**
     * Paired with VALID_START_TIME, this bounds the planned window. When FACT_END_TIME is also
     * set, both ends are kept: a window to 18:00 that is switched off at 15:30 stores both times.
     */
    @TableField("VALID_START_TIME")
    private LocalDateTime validStartTime;

    @TableField("VALID_END_TIME")
    private LocalDateTime validEndTime;

    /**
     * Actual end of the value, set when the setting is changed or switched off before its valid end.
     */
    @TableField("FACT_END_TIME")
    private LocalDateTime factEndTime;

    @TableField("CREATE_USER")
    private String createUser;

    @TableField("UPDATE_USER")
    private String updateUser;
}
