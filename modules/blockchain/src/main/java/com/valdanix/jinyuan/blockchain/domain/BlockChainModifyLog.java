/*
 * Maps one row of serv_block_chain_modify_log, a log entry for the time compensation applied when
 * hidden delta data is modified; type 1 marks rounding of monitored values and type 2 rounding of
 * cumulative flow. The builder and both constructors let callers build entries fluently while
 * MyBatis still gets a no-argument constructor.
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

/**
 * 隐藏差量数据修改时间补偿日志记录(serv_block_chain_modify_log)
 */
@Data
@TableName("serv_block_chain_modify_log")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BlockChainModifyLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id by auto-increment, so builders leave it null.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 1 监测值修约, 2 累计流量修约
     */
    @TableField("TYPE")
    private Integer type;

    /**
     * 修改说明
     */
    @TableField("MSG")
    private String msg;

    /**
     * Filled on insert by BlockchainMetaObjectHandler; its updateTime fill finds no such field
     * here and is skipped.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
