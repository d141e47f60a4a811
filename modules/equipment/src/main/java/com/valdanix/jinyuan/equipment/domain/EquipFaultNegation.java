/*
 * Maps the serv_equip_fault_negation table to a MyBatis-Plus entity that holds only an
 * auto-increment ID, an equipment code and a logical-delete flag, with Lombok generating
 * accessors, a builder and constructors.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@TableName("serv_equip_fault_negation")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipFaultNegation implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;

    /**
     * A registered fill handler may set this on insert. MyBatis-Plus delete calls update this flag
     * instead of removing the row.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}
