/*
 * Maps one handling entry for a dosing abnormal record, linked by dosingAbnormalRecordId, to a
 * MyBatis-Plus table row, holding the handling action, remark, planned time, instrument code and a
 * corrected sampling value. Lombok generates accessors, a builder and both constructors. The
 * database assigns the auto-increment id. MyBatis-Plus fills createTime on insert, updateTime on
 * insert and update, and deleted on insert. Because deleted is the logical-delete flag,
 * MyBatis-Plus deletes become updates of that column and its generated queries skip flagged rows.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 加药异常处理记录
 * </p>
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = false)
@TableName("serv_dosing_abnormal_handle_record")
public class DosingAbnormalHandleRecord implements Serializable {

    /**
     * Fixed explicitly, so the JVM does not derive the serial version from the class structure and
     * adding fields does not change it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 加药异常记录id
     */
    @TableField("DOSING_ABNORMAL_RECORD_ID")
    private Long dosingAbnormalRecordId;

    /**
     * 处置备注
     */
    @TableField("DEAL_REMARK")
    private String dealRemark;

    /**
     * 计划处置时间
     */
    @TableField("PLAN_DEAL_TIME")
    private LocalDateTime planDealTime;

    /**
     * 处置动作
     */
    @TableField("DEAL_OPERATE")
    private Integer dealOperate;

    /**
     * 仪表编号
     */
    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * 修改后的数值
     */
    @TableField("SAMPLING_VALUE")
    private Double samplingValue;

    /**
     * 应用时间
     */
    @TableField("APPLICATION_TIME")
    private Integer applicationTime;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 删除标识
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 处置人
     */
    @TableField("CREATE_USER")
    private String createUser;
}
