/*
 * Maps a row of serv_public_communication linking a user id to an address book entry's id. It
 * files that pairing under an integer group, with MyBatis-Plus fill handling supplying the
 * creation time.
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
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 通讯录关系
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_public_communication")
public class PublicCommunication implements Serializable {

    /**
     * Pins the serialized form across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this key and MyBatis-Plus copies it back after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 用户id
     */
    @TableField("USER_ID")
    private String userId;

    /**
     * 通讯录id
     */
    @TableField("ADDRESS_BOOK_ID")
    private Long addressBookId;

    /**
     * Filled through MyBatis-Plus on insert only and not touched on update.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 通讯录分组
     */
    @TableField("COMMUNICATION_TYPE")
    private Integer communicationType;


}
