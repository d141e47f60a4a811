/*
 * Maps serv_third_part_login_account as a MyBatis-Plus entity with Lombok accessors and a builder.
 */
package com.valdanix.jinyuan.oa.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_third_part_login_account")
public class ThirdPartLoginAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private String username;

    private String password;

    /**
     * Compared with ThirdPartLoginEnum.name(), so stored values must spell the enum constant
     * exactly.
     */
    private String loginType;

    /**
     * Matched against a set of candidate names when an account is chosen.
     */
    private String accountName;
}
