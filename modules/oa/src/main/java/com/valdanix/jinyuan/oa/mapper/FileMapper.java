/*
 * MyBatis-Plus mapper giving only the inherited generic CRUD operations for File rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.File;

public interface FileMapper extends BaseMapper<File> {
}
