/*
 * Maps one row of serv_user_total_analysis_list, a staff name and phone linked to a summary row
 * through userTotalAnalysisId. Only createTime is marked for automatic fill, on insert, and no
 * update time is kept.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * The generated equals and hashCode cover every field, including id and createTime.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@AllArgsConstructor
@NoArgsConstructor
@Builder
@TableName("serv_user_total_analysis_list")
public class UserTotalAnalysisList implements Serializable {

    /**
     * Changing this value makes earlier serialized objects unreadable.
     */
    private static final long serialVersionUID=1L;

    /**
     * 主键id
     */
      @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * UserTotalAnalysis关联id
     */
      @TableField("USER_TOTAL_ANALYSIS_ID")
    private Long userTotalAnalysisId;

    /**
     * 人员名称
     */
      @TableField("STAFF_NAME")
    private String staffName;

    /**
     * 手机号
     */
      @TableField("PHONE")
    private String phone;

    /**
     * 创建时间
     */
      @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;


}
