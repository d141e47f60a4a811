/*
 * Fills audit fields on insert for entities whose fields are marked for fill: createTime gets the
 * current time and isDeleted gets 0, while updates fill nothing.
 */
package com.valdanix.jinyuan.ai.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * 填充实体上标了 fill 的公共字段：创建时间、删除标记
 */
@Component
public class AiMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        LocalDateTime now = LocalDateTime.now();
        // strictInsertFill only sets a field that exists with this type and is still null, so a
        // value the caller already set is kept.
        strictInsertFill(metaObject, "createTime", LocalDateTime.class, now);
        strictInsertFill(metaObject, "isDeleted", Integer.class, 0);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
    }
}
