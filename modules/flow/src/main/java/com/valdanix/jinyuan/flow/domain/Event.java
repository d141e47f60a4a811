package com.valdanix.jinyuan.flow.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * <p>事件主实体</p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Entity(name = "serv_event")
@TableName("serv_event")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Event implements Serializable {

    /**
     * The version id is fixed rather than computed by the JVM, so serialized events stay readable
     * after recompiling. This holds as long as field changes are compatible with Java
     * serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    /**
     * 是否删除
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;

    /**
     * 事件名称
     */
    @TableField("NAME")
    @Column(name = "NAME", columnDefinition = "varchar(100) comment '事件名称'")
    private String name;

    /**
     * 流程ID
     */
    @TableField("FLOW_ID")
    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    private Long flowId;

    /**
     * 流程名称
     */
    @TableField("FLOW_NAME")
    @Column(name = "FLOW_NAME", columnDefinition = "varchar(100) comment '文件的md5'")
    private String flowName;

    /**
     * 创建者
     */
    @TableField("CREATE_BY")
    @Column(name = "CREATE_BY", columnDefinition = "varchar(100) comment '文件的md5'")
    private String createBy;

    /**
     * 流程状态
     */
    @TableField("STATE")
    @Column(name = "STATE", columnDefinition = "int comment '流程状态'")
    private Integer state;

    /**
     * 事件来源
     */
    @TableField("FROM_SRC")
    @Column(name = "FROM_SRC", columnDefinition = "int comment '事件来源'")
    private Integer fromSrc;

    /**
     * 回库单单号
     */
    @TableField("CODE")
    @Column(name = "CODE", columnDefinition = "varchar(100) comment '回库单单号'")
    private String code;

    /**
     * 事件对象
     */
    @TableField("EVENT_TARGET")
    @Column(name = "EVENT_TARGET", columnDefinition = "varchar(100) comment '事件对象'")
    private String eventTarget;

    /**
     * 事件等级
     */
    @TableField("EVENT_LEVEL")
    @Column(name = "EVENT_LEVEL", columnDefinition = "varchar(100) comment '事件等级'")
    private String eventLevel;

    /**
     * 事件地点
     */
    @TableField("EVENT_ADDRESS")
    @Column(name = "EVENT_ADDRESS", columnDefinition = "varchar(100) comment '事件地点'")
    private String eventAddress;

    /**
     * 事件描述
     */
    @TableField("EVENT_DESCRIBE")
    @Column(name = "EVENT_DESCRIBE", columnDefinition = "varchar(100) comment '事件描述'")
    private String eventDescribe;
    /**
     * 事件图片id集合
     */
    @TableField("EVENT_IMG_IDS")
    @Column(name = "EVENT_IMG_IDS", columnDefinition = "varchar(100) comment '事件图片ids'")
    private String eventImgIds;
    /**
     * 事件附件id集合
     */
    @TableField("EVENT_ENCLOSURE_IDS")
    @Column(name = "EVENT_ENCLOSURE_IDS", columnDefinition = "varchar(100) comment '事件附件ids'")
    private String eventEnclosureIds;

    /**
     * 流程实例ID
     */
    @TableField("RELATION_ID")
    @Column(name = "RELATION_ID", columnDefinition = "bigint comment '流程实例ID'")
    private Long relationId;

    /**
     * 业务类型
     */
    @TableField("BUSINESS_TYPE")
    @Column(name = "BUSINESS_TYPE", columnDefinition = "int comment '业务类型'")
    private Integer businessType;

    /**
     * 业务ID
     */
    @TableField("BUSINESS_ID")
    @Column(name = "BUSINESS_ID", columnDefinition = "varchar(100) comment '业务ID'")
    private String businessId;
}
