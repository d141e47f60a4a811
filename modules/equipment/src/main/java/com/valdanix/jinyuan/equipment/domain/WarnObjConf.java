/*
 * Maps serv_warn_obj_conf rows that hold, for an object code, primary and minor type codes, a
 * warning source code, an enable flag, the creator, and fill-managed create and update times.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.FieldFill;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_warn_obj_conf")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarnObjConf {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("PRIMARY_TYPE")
    private Integer primaryType;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * An Integer, like IS_ENABLE in VideoBindInfo, and this class gives its values no names.
     */
    @TableField("ENABLE")
    private Integer enable;

    @TableField("MINOR_TYPE")
    private Integer minorType;

    @TableField("OBJECT_CODE")
    private String objectCode;

    @TableField("WARN_SOURCE")
    private Integer warnSource;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Plain text set by callers, not auto-filled like the two time columns.
     */
    @TableField("CREATOR")
    private String creator;
}
