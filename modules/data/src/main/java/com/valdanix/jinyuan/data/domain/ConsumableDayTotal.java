/*
 * Maps one row of the table serv_consumable_day_total through MyBatis-Plus and holds a
 * consumable's daily figures: outbound and inbound quantities, order counts, and the warehouses
 * and people involved, each stored as one comma-separated string of ids with a matching string of
 * names. Lombok generates the getters, setters, builder, both constructors, and an equals/hashCode
 * over every field, including id and createTime. The database assigns the id on insert, and
 * createTime and deleted are marked for MyBatis-Plus automatic fill on insert. Because deleted is
 * a @TableLogic field, MyBatis-Plus delete calls update IS_DELETED instead of removing the row,
 * and its generated queries skip rows flagged deleted.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 消耗品日统计表
 * </p>
 *
 */
@Builder
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_consumable_day_total")
public class ConsumableDayTotal implements Serializable {

    /**
     * A fixed version id means Java serialization does not derive one from the class's fields, so
     * adding a field does not by itself make previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 统计日期
     */
    @TableField("TOTAL_DAY")
    private String totalDay;
    /**
     * 消耗品id
     */
    @TableField("CONSUMABLE_ID")
    private Long consumableId;
    /**
     * 消耗品名称
     */
    @TableField("CONSUMABLE_NAME")
    private String consumableName;
    /**
     * 规格型号
     */
    @TableField("SPECIFICATION")
    private String specification;
    /**
     * 消耗品单位
     */
    @TableField("CONSUMABLE_UNIT")
    private String consumableUnit;
    /**
     * 作业区id
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;
    /**
     * 作业区名称
     */
    @TableField("MINING_AREA_NAME")
    private String miningAreaName;
    /**
     * 仓库id,用逗号分隔
     */
    @TableField("WAREHOUSE_IDS")
    private String warehouseIds;
    /**
     * 仓库名称,用逗号分隔
     */
    @TableField("WAREHOUSE_NAMES")
    private String warehouseNames;
    /**
     * 出库数量
     */
    @TableField("QUANTITY")
    private Integer quantity;
    /**
     * 出库单数量
     */
    @TableField("OUT_STORE_NUM")
    private Integer outStoreNum;
    /**
     * 领用人id,用逗号分隔
     */
    @TableField("USER_IDS")
    private String userIds;
    /**
     * 领用人名称,用逗号分隔
     */
    @TableField("USER_NAMES")
    private String userNames;
    /**
     * 入库数量
     */
    @TableField("IN_QUANTITY")
    private Integer inQuantity;
    /**
     * 入库单数量
     */
    @TableField("IN_STORE_NUM")
    private Integer inStoreNum;
    /**
     * 入库人id,用逗号分隔
     */
    @TableField("IN_USER_IDS")
    private String inUserIds;
    /**
     * 入库人名称,用逗号分隔
     */
    @TableField("IN_USER_NAMES")
    private String inUserNames;
    /**
     * 数据创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
    /**
     * 逻辑删除字段 true为删除 false 正常
     */
    @TableField(value = "IS_DELETED" ,fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;


}
