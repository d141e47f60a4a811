/*
 * Declares reading of Excel sheet data packed in an uploaded zip archive into rows of a
 * caller-chosen DTO type, returning them wrapped in an ExcelReadDTO.
 */
package com.valdanix.jinyuan.imbs.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.imbs.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * The DTO type parameter is self-bounded through AbstractBaseDTO<DTO>, so the validator and the
 * result share one row type. Callers pass the sheet index, a validator, and coordinate and shape
 * types, and must handle the JavaBeans IntrospectionException.
 */
public interface ZipImportService {

    /**
     * 读取压缩包中excel文件
     *
     * @param file
     * @param dtoClass
     * @param sheetIndex
     * @param importValidate
     * @param coordtypeEnum
     * @param shapeTypeEnum
     * @return
     * @throws IntrospectionException
     */
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> dtoClass, Integer sheetIndex, ExcelImportValidate<DTO> importValidate, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) throws IntrospectionException;

}
