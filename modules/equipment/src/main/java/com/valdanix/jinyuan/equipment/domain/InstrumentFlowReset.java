/*
 * MyBatis-Plus entity for the serv_instrument_flow_reset table, holding one period's start and end
 * flow readings for an indicator code and type, with Lombok generating accessors, constructors and
 * a builder; because of @TableLogic, MyBatis-Plus deletes set IS_DELETED instead of removing rows,
 * and its queries skip flagged rows.
 */
package com.valdanix.jinyuan.equipment.domain;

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
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 仪表重置仓体流量表
 * </p>
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_instrument_flow_reset")
public class InstrumentFlowReset implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database auto-increment key, so leave it null before insert and MyBatis-Plus writes the
     * generated value back afterwards.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 检测指标编码
     */
    @TableField("CODE")
    private String code;

    /**
     * 0-累计生产在用量，1-生产在用累计补给量
     */
    @TableField("TYPE")
    private Integer type;

    /**
     * 结算周期末仓体流量
     */
    @TableField("END_FLOW")
    private Double endFlow;

    /**
     * 结算周期初仓体流量
     */
    @TableField("INIT_FLOW")
    private Double initFlow;


    /**
     * 对应的记录时间
     */
    @TableField("USE_TIME")
    private LocalDateTime useTime;

    /**
     * 删除标识
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * Marked for insert-time fill, so it is populated only when a fill handler is registered.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Has no fill setting, so callers must set it themselves.
     */
    @TableField(value = "CREATE_USER_ID")
    private String createUserId;


}
