/*
 * Holds one approval-flow configuration as a row of the serv_flow table, mapped twice: JPA
 * annotations for Hibernate and MyBatis-Plus annotations for its mappers, so a column rename must
 * be made in both the @Column and the @TableField of a field. Lombok generates the getters,
 * setters, equals, hashCode, toString, builder and both constructors. The time-limit settings
 * (ontime, ontimeType, ontimeNum, ontimeUnit, overtimeStrategy) are separate nullable columns with
 * no checks here that tie them together. MyBatis-Plus fills updateTime on insert and update and
 * deleted on insert, through the handler the application registers. Because of @TableLogic, its
 * delete calls set deleted instead of removing the row, and its queries skip deleted rows.
 * productionLineId uses FieldStrategy.ALWAYS, so a MyBatis-Plus update by entity writes it even
 * when null, clearing the stored value. Other fields under the default strategy are left out of
 * such updates when null.
 */
package com.valdanix.jinyuan.flow.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeTypeEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeUnitEnum;
import com.valdanix.jinyuan.flow.enums.OvertimeStrategyEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 流程配置信息
 */
@Data
@Entity(name = "serv_flow") // Hibernate
@TableName("serv_flow") // MP
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class Flow implements Serializable {
    /**
     * Java serialization compares this fixed value with the one recorded in a serialized Flow and
     * rejects the data on a mismatch, so changing it makes earlier serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 流程名称
     */
    @TableField("NAME")
    @Column(name = "NAME", columnDefinition = "varchar(100) comment '流程名称'")
    private String name;

    /**
     * 流程编号
     */
    @TableField("CODE")
    @Column(name = "CODE", columnDefinition = "varchar(100) comment '流程编号'")
    private String code;

    /**
     * 所属矿区id
     */
    @TableField("MINING_AREA_ID")
    @Column(name = "MINING_AREA_ID", columnDefinition = "varchar(100) comment '所属矿区id'")
    private String miningAreaId;

    /**
     * 所属水站id
     */
    @TableField(value = "PRODUCTION_LINE_ID", updateStrategy = FieldStrategy.ALWAYS)
    @Column(name = "PRODUCTION_LINE_ID", columnDefinition = "varchar(100) comment '所属水站id'")
    private String productionLineId;

    /**
     * 关联发起表单ID
     */
    @TableField("CUSTOM_ID")
    @Column(name = "CUSTOM_ID", columnDefinition = "bigint comment '关联发起表单ID'")
    private Long customId;

    /**
     * 创建者
     */
    @TableField("CREATE_BY")
    @Column(name = "CREATE_BY", columnDefinition = "varchar(100) comment '创建者'")
    private String createBy;

    /**
     * 创建者ID
     */
    @TableField("CREATE_ID")
    @Column(name = "CREATE_ID", columnDefinition = "varchar(100) comment '创建者ID'")
    private String createId;

    /**
     * 发起权限
     */
    @TableField("CAN_REPORT_IDS")
    @Column(name = "CAN_REPORT_IDS", columnDefinition = "varchar(100) comment '发起权限'")
    private String canReportIds;

    /**
     * {@link ApplicationSceneEnum}
     * 应用场景
     */
    @TableField("APPLICATION_SCENE")
    @Column(name = "APPLICATION_SCENE", columnDefinition = "varchar(100) comment '创建者ID'")
    private ApplicationSceneEnum applicationScene;

    /**
     * 是否自动去重
     */
    @TableField("SKIP_REPEAT")
    @Column(name = "SKIP_REPEAT", columnDefinition = "bit not null default 0 comment '是否自动去重'")
    private Boolean skipRepeat;

    /**
     * 是否限时审批
     */
    @TableField("IS_ONTIME")
    @Column(name = "IS_ONTIME", columnDefinition = "bit not null default 0 comment '是否限时审批'")
    private Boolean ontime;

    /**
     * 限时类型
     */
    @TableField("ONTIME_TYPE")
    @Column(name = "ONTIME_TYPE", columnDefinition = "varchar(100) comment '限时类型'")
    private OnTimeTypeEnum ontimeType;

    /**
     * 限时值
     */
    @TableField("ONTIME_NUM")
    @Column(name = "ONTIME_NUM", columnDefinition = "int comment '限时值'")
    private Integer ontimeNum;

    /**
     * 限时单位
     */
    @TableField("ONTIME_UNIT")
    @Column(name = "ONTIME_UNIT", columnDefinition = "varchar(100) comment '限时单位'")
    private OnTimeUnitEnum ontimeUnit;

    /**
     * 逾期策略
     */
    @TableField("OVERTIME_STRATEGY")
    @Column(name = "OVERTIME_STRATEGY", columnDefinition = "varchar(100) comment '逾期策略'")
    private OvertimeStrategyEnum overtimeStrategy;

    /**
     * 失效时间
     */
    @TableField("INVALIDATE_TIME")
    @Column(name = "INVALIDATE_TIME", columnDefinition = "datetime not null comment '失效时间'")
    private LocalDateTime invalidateTime;

    /**
     * 创建时间
     */
    @TableField("CREATE_TIME")
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    /**
     * 是否已删除
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @TableLogic
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    private Boolean deleted;
}
