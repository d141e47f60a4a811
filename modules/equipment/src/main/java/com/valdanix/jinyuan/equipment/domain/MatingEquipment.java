/*
 * Maps serv_mating_equipment rows that link a code and a name to an equipment code, plus an
 * integer type, under an auto-increment ID.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_mating_equipment")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MatingEquipment {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;

    @TableField("NAME")
    private String name;

    /**
     * Integer type code whose values are not checked or named in this class.
     */
    @TableField("TYPE")
    private Integer type;
}
