/*
 * MyBatis-Plus mapper giving only the inherited generic CRUD operations for Folder rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.Folder;

public interface FolderMapper extends BaseMapper<Folder> {
}
