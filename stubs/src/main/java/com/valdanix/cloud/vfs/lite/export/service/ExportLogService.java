// Stand-in for the maker's SDK export-log service: records the export and opens its file on local disk.
package com.valdanix.cloud.vfs.lite.export.service;

import com.valdanix.cloud.vfs.lite.export.domain.ExportLog;
import com.valdanix.cloud.vfs.lite.export.dto.ExportLogDTO;
import com.valdanix.cloud.vfs.lite.export.dto.SaveExportLogDTO;
import com.valdanix.cloud.vfs.lite.export.mapper.ExportLogMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

public class ExportLogService {

    private final ExportLogMapper exportLogMapper;
    private final File folder;

    public ExportLogService(ExportLogMapper exportLogMapper, String folder) {
        this.exportLogMapper = exportLogMapper;
        this.folder = new File(folder);
    }

    public ExportLogDTO saveExportLog(SaveExportLogDTO dto) throws IOException {
        ExportLog log = new ExportLog();
        log.setId(dto.getId());
        log.setTenantId(dto.getTenantId());
        log.setUserId(dto.getUserId());
        log.setUniqueKey(dto.getUniqueKey());
        log.setFileName(dto.getFileName());
        log.setFileType(dto.getFileType());
        log.setFinish(false);
        log.setCreateTime(new Date());
        exportLogMapper.insert(log);

        Files.createDirectories(folder.toPath());
        String type = dto.getFileType() == null ? "" : dto.getFileType().replaceAll("\\W", "");
        File file = new File(folder, log.getId() + "." + type);
        file.createNewFile();
        log.setFilePath(file.getAbsolutePath());
        exportLogMapper.updateById(log);

        ExportLogDTO result = new ExportLogDTO();
        result.setFileId(log.getId());
        result.setEmptyFile(file);
        return result;
    }
}
