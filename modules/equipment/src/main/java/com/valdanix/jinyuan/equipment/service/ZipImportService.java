/*
 * Declares one generic reader that turns an uploaded zip into an ExcelReadDTO of rows of any DTO
 * type extending AbstractBaseDTO of itself, given a sheet index, a row validator and coordinate
 * and shape types.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.envcloud.framework.lite.base.dto.AbstractBaseDTO;
import com.valdanix.envcloud.framework.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.equipment.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * readZip can throw the checked java.beans IntrospectionException, so callers must catch or
 * declare it.
 */
public interface ZipImportService {


    /**
     * read zip
     * @param file
     * @param clazz
     * @param sheetNo
     * @param validate
     * @param coordTypeEnum
     * @param shapeTypeEnum
     * @return
     */
    <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> clazz, Integer sheetNo, ExcelImportValidate<DTO> validate, CoordtypeEnum coordTypeEnum, ShapeTypeEnum shapeTypeEnum) throws IntrospectionException;

}
