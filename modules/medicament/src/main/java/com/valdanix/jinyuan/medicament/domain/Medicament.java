/*
 * Maps one row of basic_medicament. The id is generated by the database and written back to the
 * entity after insert.
 */
package com.valdanix.jinyuan.medicament.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 药剂
 */
@Data
@TableName("basic_medicament")
public class Medicament implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String code;

    private String name;

    private Integer type;

    private String specification;

    private String unit;

    private Double concentrationRatio;

    private String remark;

    /**
     * Each is held as one string, whereas MedicamentSaveReq and MedicamentDetailRes carry picture
     * and file data as lists.
     */
    private String pics;

    private String files;

    @TableLogic
    @TableField("IS_DELETED")
    private Boolean deleted;

    private LocalDateTime deleteTime;

    private LocalDateTime createTime;

    private String creatorId;

    private LocalDateTime updateTime;

    private String updateUserId;
}
