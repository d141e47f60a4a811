/*
 * Maps serv_sampling_value_setting rows that hold a Double sampling value for an instrument code
 * and type within a mining area and product line. Each row also has a Boolean status, a valid
 * start and end time, and the creating and updating users. SamplingValueSetRecord repeats these
 * fields without STATUS.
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
@TableName("serv_sampling_value_setting")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SamplingValueSetting {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    @TableField("INSTRUMENT_TYPE")
    private Integer instrumentType;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("SAMPLING_VALUE")
    private Double samplingValue;

    /**
     * Boolean, unlike the Integer status codes of the other tables, so a read row can hold true,
     * false or null.
     */
    @TableField("STATUS")
    private Boolean status;

    @TableField("VALID_END_TIME")
    private LocalDateTime validEndTime;

    @TableField("CREATE_USER")
    private String createUser;

    @TableField("UPDATE_USER")
    private String updateUser;

    @TableField("VALID_START_TIME")
    private LocalDateTime validStartTime;
}
