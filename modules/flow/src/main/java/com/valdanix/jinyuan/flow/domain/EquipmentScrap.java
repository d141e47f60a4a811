/*
 * Describes one equipment scrap request as a row of serv_equipment_scrap, mapped for both JPA (the
 * @Entity, @Id and @Column annotations, whose columnDefinition strings also describe the DDL) and
 * MyBatis-Plus (@TableName, @TableId, @TableField). Lombok generates accessors,
 * equals/hashCode/toString, a builder, and both constructors; the builder relies on the all-args
 * constructor, while the no-args one lets the frameworks create the object by reflection. The id
 * is assigned by database auto-increment, so it stays null until insert. MyBatis-Plus fills
 * createTime and deleted on insert and updateTime on insert and update. Because deleted is the
 * logical-delete flag, a MyBatis-Plus delete sets the flag instead of removing the row, and its
 * queries skip flagged rows. The decimal(16,2) money and years columns hold at most
 * 99999999999999.99.
 */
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
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 设备报废
 * </p>
 */
@Data
@Entity(name = "serv_equipment_scrap")
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_equipment_scrap")
public class EquipmentScrap  implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized before a field change readable
     * afterwards, because Java checks only this number when deserializing. New fields then come
     * back as null. Removing it would let the JVM compute an ID from the class shape, so any edit
     * to the fields would make earlier serialized objects fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;


     /**
     * 主键
     */
    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

     /**
     * 报废设备
     */
     @TableField("SCRAP_EQUIPMENT")
     @Column(name = "SCRAP_EQUIPMENT", columnDefinition = "varchar(100) comment '报废设备'")
    private String scrapEquipment;

     /**
     * 回库单单号
     */
    @Column(name = "CODE", columnDefinition = "varchar(100) comment '回库单单号'")
    @TableField("CODE")
    private String code;

     /**
     * 设备位置
     */
    @Column(name = "EQUIPMENT_LOCATION", columnDefinition = "varchar(100) comment '设备位置'")
    @TableField("EQUIPMENT_LOCATION")
    private String equipmentLocation;

     /**
     * 设备数量
     */
    @Column(name = "EQUIPMENT_NUM", columnDefinition = "int comment '设备数量'")
    @TableField("EQUIPMENT_NUM")
    private Integer equipmentNum;

     /**
     * 原单价
     */
    @Column(name = "UNIT_PRICE", columnDefinition = "decimal(16,2) comment '原单价'")
    @TableField("UNIT_PRICE")
    private BigDecimal unitPrice;

     /**
     * 使用年限
     */
    @Column(name = "DURABLE_YEARS", columnDefinition = "decimal(16,2) comment '使用年限'")
    @TableField("DURABLE_YEARS")
    private BigDecimal durableYears;

     /**
     * 报废原因
     */
    @Column(name = "SCRAP_REASON", columnDefinition = "varchar(100) comment '报废原因'")
    @TableField("SCRAP_REASON")
    private String scrapReason;

     /**
     * 流程ID
     */
    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    @TableField("FLOW_ID")
    private Long flowId;

     /**
     * 流程名称
     */
    @Column(name = "FLOW_NAME", columnDefinition = "varchar(100) comment '文件的md5'")
    @TableField("FLOW_NAME")
    private String flowName;

     /**
     * 申请人
     */
    @Column(name = "CREATE_BY", columnDefinition = "varchar(100) comment '文件的md5'")
    @TableField("CREATE_BY")
    private String createBy;

     /**
     * 流程状态
     */
    @Column(name = "STATE", columnDefinition = "int comment '流程状态'")
    @TableField("STATE")
    private Integer state;

     /**
     * 图片IDS
     */
    @Column(name = "IMG_IDS", columnDefinition = "varchar(100) comment '图片IDS'")
    @TableField("IMG_IDS")
    private String imgIds;

     /**
     * 附件IDS
     */
    @Column(name = "ENCLOSURE_IDS", columnDefinition = "varchar(100) comment '附件IDS'")
    @TableField("ENCLOSURE_IDS")
    private String enclosureIds;

     /**
     * 关联ID
     */
    @Column(name = "RELATION_ID", columnDefinition = "bigint comment '流程实例ID'")
    @TableField("RELATION_ID")
    private Long relationId;

     /**
     * 创建时间
     */
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    @TableField(value = "CREATE_TIME", fill =  FieldFill.INSERT)
    private LocalDateTime createTime;

     /**
     * 更新时间
     */
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

     /**
     * 是否已删除
     */
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;


}
