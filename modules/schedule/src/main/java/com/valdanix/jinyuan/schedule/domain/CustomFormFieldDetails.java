/*
 * Maps one configured field of a user-defined form to a row of a single table, declared for both
 * MyBatis-Plus and JPA so either layer reads and writes the same columns. Each row points to its
 * form through the string customFormId and holds flags stored as integers, an ordering number,
 * multi-select limits and a longtext JSON blob with further field detail. CREATE_TIME, UPDATE_TIME
 * and IS_DELETED are marked for automatic filling on insert, or on insert and update, and
 * IS_DELETED is the MyBatis-Plus logical-delete flag, so its deletes and queries work through that
 * column rather than removing rows. Timestamps are written to JSON as yyyy-MM-dd HH:mm:ss in
 * GMT+8.
 */
package com.valdanix.jinyuan.schedule.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@TableName(CustomFormFieldDetails.TABLE_NAME)
@Entity(name = CustomFormFieldDetails.TABLE_NAME)
@Table(name = CustomFormFieldDetails.TABLE_NAME)
public class CustomFormFieldDetails implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay compatible while the class keeps the same fields.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * Shared by the MyBatis-Plus table, the JPA table and the JPA entity name, so one change here
     * moves all three together; JPQL queries also use this string as the entity name.
     */
    public static final String TABLE_NAME = "serv_custom_form_field_details";

    /**
     * id
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(columnDefinition = "datetime not null comment '创建时间'")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @Column(columnDefinition = "datetime not null comment '创建时间'")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime updateTime;

    /**
     * 是否已删除 0 否  1 是
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @Column(columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;

    /**
     * 删除时间
     */
    @TableField("DELETE_TIME")
    @Column(columnDefinition = "datetime null comment '删除时间'")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime deleteTime;

    /**
     * 用户自定义表单id
     */
    @TableField("CUSTOM_FORM_ID")
    @Column(columnDefinition = "varchar(255) comment '用户自定义表单id'")
    private String customFormId;

    /**
     * 字段类别
     */
    @TableField("TYPE")
    @Column(columnDefinition = "varchar(255) comment '字段类别'")
    private String type;

    /**
     * 是否作为表单字段
     */
    @TableField("IS_TABLE_COLUMN")
    @Column(columnDefinition = "int comment '是否作为表单字段'")
    private Integer isTableColumn;

    /**
     * 是否必填
     */
    @TableField("REQUIRED")
    @Column(columnDefinition = "int comment '是否必填'")
    private Integer required;

    /**
     * 是否唯一
     */
    @TableField("IS_UNIQUE")
    @Column(columnDefinition = "int comment '是否唯一'")
    private Integer isUnique;

    /**
     * 字段名称
     */
    @TableField("FIELD_NAME")
    @Column(columnDefinition = "varchar(255) comment '字段名称'")
    private String fieldName;

    /**
     * 字段详情JSON
     */
    @TableField("FIELD_JSON")
    @Column(columnDefinition = "longtext comment '字段详情JSON'")
    private String fieldJson;

    /**
     * 序号
     */
    @TableField("SERIAL_NUMBER")
    @Column(columnDefinition = "int comment '序号'")
    private Integer serialNumber;

    /**
     * 是否多选
     */
    @TableField("MULTIPLE_LIMIT")
    @Column(columnDefinition = "int comment '是否多选'")
    private Integer multipleLimit;

    /**
     * 多选限制
     */
    @TableField("LIMIT_TYPE")
    @Column(columnDefinition = "int comment '多选限制'")
    private Integer limitType;

    /**
     * 多选值
     */
    @TableField("LIMIT_VALUE")
    @Column(columnDefinition = "int comment '多选值'")
    private Integer limitValue;


}
