package com.valdanix.jinyuan.message.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.message.util.ExcelImportValidate;

import java.beans.IntrospectionException;

import org.springframework.web.multipart.MultipartFile;

/**
 * 导入服务
 *
 */
public interface ZipImportService {


    /**
     * 读取zip
     *
     * @param file
     * @param contentClassType
     * @param startTitleRowNum
     * @param excelImportValidate
     * @param coordtypeEnum
     * @param shapeTypeEnum
     * @return
     * @throws IntrospectionException
     */
    <T extends AbstractBaseDTO<T>> ExcelReadDTO<T> readZip(MultipartFile file, Class<T> contentClassType,
                                                           Integer startTitleRowNum, ExcelImportValidate<T> excelImportValidate, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) throws IntrospectionException;

}
