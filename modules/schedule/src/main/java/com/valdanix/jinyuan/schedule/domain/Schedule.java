/*
 * Maps one schedule row in table serv_schedule for both MyBatis-Plus and JPA, tying a shift, team,
 * patrol user, mine, production line and business type to a single date. Lombok generates the
 * accessors, equals/hashCode, a builder and both constructors, so fields are set through the
 * builder or setters.
 */
package com.valdanix.jinyuan.schedule.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 排班
 */
@TableName(value = Schedule.TABLE_NAME)
@Entity(name = Schedule.TABLE_NAME)
@Table(name = Schedule.TABLE_NAME)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Schedule implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * Shared by the MyBatis-Plus, JPA entity and JPA table annotations, so both frameworks address
     * the same table; renaming it here moves both mappings.
     */
    public static final String TABLE_NAME = "serv_schedule";

    /**
     * Assigned by the database auto-increment under both JPA IDENTITY and MyBatis-Plus AUTO, so it
     * stays null before insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * Marked for MyBatis-Plus auto-fill on insert only; JSON renders it as yyyy-MM-dd HH:mm:ss in
     * GMT+8.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(columnDefinition = "datetime not null comment '创建时间'")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime createTime;

    /**
     * Marked for auto-fill on both insert and update.
     */
    @Column(columnDefinition = "datetime not null comment '创建时间'")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime updateTime;

    /**
     * With TableLogic, MyBatis-Plus deletes set this flag instead of removing the row, and its
     * generated queries skip flagged rows; the column defaults to 0.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @Column(columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;

    /**
     * Nullable, unlike the time columns, and holds at most 50 characters.
     */
    @TableField(value = "TENANT_ID")
    @Column(columnDefinition = "varchar(50) comment '租户'")
    private String tenantId;

    /**
     * 班次id
     */
    @TableField(value = "SHIFT_ID")
    @Column(columnDefinition = "int comment '班次id'")
    private Long shiftId;

    /**
     * 班组id
     */
    @TableField(value = "TEAM_ID")
    @Column(columnDefinition = "int comment '班组id'")
    private Long teamId;

    /**
     * 巡查人员id
     */
    @TableField(value = "USER_ID")
    @Column(columnDefinition = "varchar(255) comment '巡查人员id'")
    private String userId;

    /**
     * 时间
     */
    @TableField(value = "TIME")
    @Column(columnDefinition = "date not null comment '时间'")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private LocalDate time;

    /**
     * 矿区id
     */
    @TableField(value = "MINE_ID")
    @Column(columnDefinition = "varchar(255) comment '矿区id'")
    private String mineId;

    /**
     * 水站(产线)id
     */
    @TableField(value = "PRODUCTION_LINE_ID")
    @Column(columnDefinition = "varchar(255) comment '水站id(产线)'")
    private String productionLineId;

    /**
     * 业务类型id
     */
    @TableField(value = "BUSINESS_TYPE_ID")
    @Column(columnDefinition = "int comment '业务类型id'")
    private Long businessTypeId;
}
