/*
 * MyBatis-Plus calls insertFill before inserts and updateFill before updates; the strict fill
 * methods set a property only when the entity declares it with a matching fill type and class and
 * its value is still null.
 */
package com.valdanix.jinyuan.lab.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * 填充实体上标了 fill 且未赋值的公共字段：创建时间、更新时间、同步时间、删除标记
 */
@Component
public class LabMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        // A single timestamp is reused, so the create, update and sync times of a new row are
        // equal.
        LocalDateTime now = LocalDateTime.now();
        strictInsertFill(metaObject, "createTime", LocalDateTime.class, now);
        strictInsertFill(metaObject, "updateTime", LocalDateTime.class, now);
        strictInsertFill(metaObject, "lastSynchronizeTime", LocalDateTime.class, now);
        strictInsertFill(metaObject, "deleted", Boolean.class, false);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        strictUpdateFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
    }
}
