/*
 * Maps one supplier record in serv_supplier_manage through MyBatis-Plus: owning org code,
 * responsible person and phone, location as string coordinates plus address, picture and file
 * references, remark, and a numeric level. Pics, remark, files and supplierLevel use the ALWAYS
 * update strategy, so an update by id writes them even when null, which clears the stored value.
 * Other fields follow the global strategy, which by default skips nulls. Deletes set the
 * logical-delete flag instead of removing the row.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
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
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@TableName("serv_supplier_manage")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SupplierManage implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Null before insert; filled with the database's auto-increment key after an insert.
         */
        @TableId(value = "ID", type = IdType.AUTO)
        private Long id;

        /**
         * 组织code
         */
        @TableField(value = "ORG_CODE")
        private String orgCode;

        /**
         * 负责人
         */
        @TableField(value = "PRINCIPAL")
        private String principal;

        /**
         * 联系电话
         */
        @TableField(value = "CONTACT_PHONE")
        private String contactPhone;

        /**
         * 经度
         */
        @TableField(value = "LONGITUDE")
        private String longitude;

        /**
         * 纬度
         */
        @TableField(value = "LATITUDE")
        private String latitude;

        /**
         * 地址
         */
        @TableField(value = "ADDRESS")
        private String address;
        /**
         * 图片
         */

        @TableField(value = "PICS", updateStrategy = FieldStrategy.ALWAYS)
        private String pics;
        /**
         * 备注
         */

        @TableField(value = "REMARK", updateStrategy = FieldStrategy.ALWAYS)
        private String remark;

        /**
         * 文件
         */

        @TableField(value = "FILES", updateStrategy = FieldStrategy.ALWAYS)
        private String files;

        /**
         * 创建时间
         */
        @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
        private LocalDateTime createTime;

        /**
         * 是否删除：1-已删除；0-正常
         */
        @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
        @TableLogic
        private Boolean deleted;

        /**
         * 创建人
         */
        @TableField(value = "CREATOR")
        private String creator;

        /**
         * 供应商名称
         */
        @TableField(value = "SUPPLIER_NAME")
        private String supplierName;
        /**
         * 供应商等级
         */
        @TableField(value = "SUPPLIER_LEVEL", updateStrategy = FieldStrategy.ALWAYS)
        private Integer supplierLevel;



}
