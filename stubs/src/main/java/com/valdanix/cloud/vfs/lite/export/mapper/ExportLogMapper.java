// Stand-in for the maker's SDK export-log mapper (MyBatis-Plus CRUD only).
package com.valdanix.cloud.vfs.lite.export.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.cloud.vfs.lite.export.domain.ExportLog;

public interface ExportLogMapper extends BaseMapper<ExportLog> {
}
