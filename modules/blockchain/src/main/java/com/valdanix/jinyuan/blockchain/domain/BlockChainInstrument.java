/*
 * Maps a row of basic_block_chain_instrument through MyBatis-Plus annotations. Lombok generates
 * accessors, equals, hashCode, a builder and no-argument and all-argument constructors.
 */
package com.valdanix.jinyuan.blockchain.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("basic_block_chain_instrument")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BlockChainInstrument implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns ID by auto-increment, so a new instance keeps it null until inserted.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * Boxed Integer, like operateType, so null means unset.
     */
    @TableField("TYPE")
    private Integer type;

    @TableField("OPERATE_TYPE")
    private Integer operateType;


}
