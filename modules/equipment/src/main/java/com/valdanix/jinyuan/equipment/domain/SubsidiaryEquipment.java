/*
 * Maps serv_subsidiary_equipment rows that hold only an equipment code besides the auto-increment
 * ID.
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
@TableName("serv_subsidiary_equipment")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SubsidiaryEquipment {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * Nothing in this class prevents the same equipment code from appearing in several rows.
     */
    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;
}
