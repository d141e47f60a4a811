/*
 * Fills createTime, updateTime and deleted on insert, and refreshes updateTime on update, for
 * every MyBatis-Plus entity in this service.
 */
package com.valdanix.jinyuan.patrol.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * 新增时补上创建/修改时间与删除标记，修改时刷新修改时间
 */
@Component
public class PatrolMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        // One now value is used for both fields, so createTime and updateTime start out equal.
        LocalDateTime now = LocalDateTime.now();
        // strictInsertFill sets a field only when it is marked for insert fill and is still null.
        strictInsertFill(metaObject, "createTime", LocalDateTime.class, now);
        strictInsertFill(metaObject, "updateTime", LocalDateTime.class, now);
        strictInsertFill(metaObject, "deleted", Boolean.class, false);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // Overwrites updateTime on every update, whatever it held before.
        setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
    }
}
