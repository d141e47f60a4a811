/*
 * A MyBatis-Plus entity for table serv_user_communication that links a user, held as a String ID,
 * to an address book entry through a Long addressBookId of the same type as that entry's key. The
 * database assigns ID on insert, and only createTime has a fill rule. Unlike the address book
 * entity, it declares no @TableLogic column.
 */
package com.valdanix.jinyuan.oa.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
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
 * 用户通信录联系人表
 * </p>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_user_communication")
public class UserCommunication implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 用户ID
     */
    @TableField("USER_ID")
    private String userId;

    /**
     * 通信录id
     */
    @TableField("ADDRESS_BOOK_ID")
    private Long addressBookId;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 交往类型
     */
    @TableField("COMMUNICATION_TYPE")
    private Integer communicationType;

}
