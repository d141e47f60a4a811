/*
 * Reads the first sheet of a spreadsheet into DTO objects, from either an uploaded file or a local
 * file. Both entry points open a stream and hand it to getDataList. Before reading, getDataList
 * finds the DTO's GeometryDTO fields and their bean accessors. For each row it fills in shape and
 * coordinate types on those geometries and runs the optional validator, then puts the row in the
 * data list or a message in the error list. Cell conversion failures also become messages, and
 * both lists are returned together.
 */
package com.valdanix.jinyuan.imms.util;

import com.github.liaochong.myexcel.core.context.RowContext;
import com.github.liaochong.myexcel.core.SaxExcelReader;
import com.github.liaochong.myexcel.core.converter.ReadConverterContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelMessageDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.imms.converter.GeometryReadConverter;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
public class ExcelUtils {

    /**
     * A null file fails the assertion with IllegalArgumentException, which is not caught here.
     * Read errors are rethrown unchecked. A DTO geometry field without bean accessors makes the
     * method return null.
     */
    public static <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readExcel(
            MultipartFile file, Class<DTO> clazz, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) {
        try {
            Assert.notNull(file, "文件不能为空");
            List<ExcelMessageDTO> messages = Lists.newArrayList();
            List<DTO> dataList = Lists.newArrayList();
            InputStream inputStream = file.getInputStream();
            return getDataList(clazz, startRowNum, validateAndTransform, messages, dataList, inputStream, coordtypeEnum, shapeTypeEnum);
        } catch (IOException e) {
            log.error("EXCEL读取异常", e);
            throw new RuntimeException(e);
        } catch (IntrospectionException e) {
            log.error("EXCEL读取异常", e);
            return null;
        }
    }

    /**
     * Same contract as the upload variant, but opens the file from disk.
     */
    public static <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readExcel(
            File file, Class<DTO> clazz, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) {
        try {
            Assert.notNull(file, "文件不能为空");
            List<ExcelMessageDTO> messages = Lists.newArrayList();
            List<DTO> dataList = Lists.newArrayList();
            InputStream inputStream = new FileInputStream(file);
            return getDataList(clazz, startRowNum, validateAndTransform, messages, dataList, inputStream, coordtypeEnum, shapeTypeEnum);
        } catch (IOException e) {
            log.error("EXCEL读取异常", e);
            throw new RuntimeException(e);
        } catch (IntrospectionException e) {
            log.error("EXCEL读取异常", e);
            return null;
        }
    }

    private static <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> getDataList(Class<DTO> clazz, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, List<ExcelMessageDTO> messages, List<DTO> dataList, InputStream inputStream, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) throws IOException, IntrospectionException {
        // Registers GeometryReadConverter for GeometryDTO so geometry cells can be parsed; the
        // context instance is not kept.
        new ReadConverterContext().registering(GeometryDTO.class, new GeometryReadConverter());
        List<String> geometryFieldList = Lists.newArrayList();
        Map<String, Method> getMethodMap = Maps.newHashMap();
        Map<String, Method> setMethodMap = Maps.newHashMap();
        // Only fields declared on the DTO class itself are scanned, so inherited geometry fields
        // get no shape or coordinate type. Each geometry field needs a getter and a setter, or
        // PropertyDescriptor throws IntrospectionException.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getType().equals(GeometryDTO.class)) {
                geometryFieldList.add(field.getName());
                PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                getMethodMap.put(field.getName(), pd.getReadMethod());
                setMethodMap.put(field.getName(), pd.getWriteMethod());
            }
        }
        SaxExcelReader.of(clazz).exceptionally((e, context) -> {
            ExcelMessageDTO messageDTO = new ExcelMessageDTO();
            messageDTO.setMessages(Collections.singletonList(context.getField().getName()));
            // Row numbers are reported plus one, matching the validation messages below. Only the
            // failing field's name is recorded, not the error text.
            messageDTO.setLineNum(context.getRowNum() + 1);
            messages.add(messageDTO);
            return true;
        }).sheet(0)
                .rowFilter(row -> row.getRowNum() >= startRowNum)
                .readThen(inputStream, (DTO record, RowContext rowContext) -> {
                    geometryFieldList.forEach(geometryField -> {
                        try {
                            GeometryDTO geo = (GeometryDTO) getMethodMap.get(geometryField).invoke(record);
                            if (Objects.isNull(geo)) {
                                return;
                            }
                            // Null shape or coordinate arguments fall back to POLYGON and gps.
                            // Rows whose geometry cell is empty are left untouched.
                            geo.setShapeType(Objects.nonNull(shapeTypeEnum) ? shapeTypeEnum.getKey() : ShapeTypeEnum.POLYGON.getKey());
                            geo.setCoordinateType(Objects.nonNull(coordtypeEnum) ? coordtypeEnum.getKey() : CoordtypeEnum.gps.getKey());
                            setMethodMap.get(geometryField).invoke(record, geo);
                        } catch (IllegalAccessException e) {
                            log.error("EXCEL读取异常", e);
                        } catch (InvocationTargetException e) {
                            log.error("EXCEL读取异常", e);
                        }
                    });
                    // Without a validator every row is kept. With one, a null or empty result
                    // keeps the row and any message drops it.
                    if (Objects.nonNull(validateAndTransform)) {
                        List<String> msg = validateAndTransform.validate(record);
                        if (CollectionUtils.isNotEmpty(msg)) {
                            ExcelMessageDTO messageDTO = new ExcelMessageDTO();
                            messageDTO.setMessages(msg);
                            messageDTO.setLineNum(rowContext.getRowNum() + 1);
                            messages.add(messageDTO);
                        } else {
                            dataList.add(record);
                        }
                    } else {
                        dataList.add(record);
                    }
                });

        if (inputStream != null) {
            // Closes the stream opened by readExcel once the whole sheet has been read.
            inputStream.close();
        }
        return new ExcelReadDTO<>(dataList, messages);
    }
}
