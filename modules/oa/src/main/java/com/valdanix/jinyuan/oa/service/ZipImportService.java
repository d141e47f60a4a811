/*
 * Service contract for reading a zip upload into typed rows, with per-row validation and a
 * coordinate and shape type for spatial data.
 */
package com.valdanix.jinyuan.oa.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.oa.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * The DTO type is bounded by AbstractBaseDTO of itself. The readSheet, validator, coordinate type
 * and shape type are passed through per call, and bean introspection failures surface as
 * IntrospectionException.
 */
public interface ZipImportService {
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> dtoClass, Integer readSheet,
                                                                 ExcelImportValidate<DTO> excelImportValidate, CoordtypeEnum coordtype, ShapeTypeEnum shapeType) throws IntrospectionException;
}
