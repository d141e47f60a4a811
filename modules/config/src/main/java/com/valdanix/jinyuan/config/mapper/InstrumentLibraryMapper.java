/*
 * MyBatis-Plus mapper supplying generic CRUD for InstrumentLibrary rows.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.config.domain.InstrumentLibrary;

public interface InstrumentLibraryMapper extends BaseMapper<InstrumentLibrary> {
}
