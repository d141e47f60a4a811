/*
 * Sets audit times for blockchain entities: on insert, createTime and updateTime get the same
 * instant, and on update, updateTime gets the current time.
 */
package com.valdanix.jinyuan.blockchain.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * 填充实体上标了 fill 且未赋值的创建时间、更新时间
 */
@Component
public class BlockchainMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        // A single now value makes a new row's createTime and updateTime equal.
        LocalDateTime now = LocalDateTime.now();
        strictInsertFill(metaObject, "createTime", LocalDateTime.class, now);
        strictInsertFill(metaObject, "updateTime", LocalDateTime.class, now);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // strictUpdateFill also skips a field that is already set, so an updateTime placed on the
        // entity by the caller is kept.
        strictUpdateFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
    }
}
