/*
 * Maps a row of serv_block_chain_log that records one operation by its type, a message text and an
 * integer result. createTime is marked for fill on insert only, which MyBatis-Plus performs
 * through a registered meta-object handler.
 */
package com.valdanix.jinyuan.blockchain.domain;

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

@Data
@TableName("serv_block_chain_log")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BlockChainLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns ID by auto-increment.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("TYPE")
    private Integer type;

    /**
     * 操作的信息
     */
    @TableField("OPERATE_MSG")
    private String operateMsg;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Boxed Integer, so a row saved without a result stores null here.
     */
    @TableField("OPERATE_RESULT")
    private Integer operateResult;


}
