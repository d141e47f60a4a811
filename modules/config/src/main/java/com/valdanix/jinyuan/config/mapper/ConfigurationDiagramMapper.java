/*
 * MyBatis-Plus mapper giving ConfigurationDiagram generic CRUD and wrapper queries; picked up by
 * the application's @MapperScan.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagram;

public interface ConfigurationDiagramMapper extends BaseMapper<ConfigurationDiagram> {
}
