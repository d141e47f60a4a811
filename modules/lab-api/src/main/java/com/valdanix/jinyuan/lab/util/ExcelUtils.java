/*
 * Reads the first sheet of an uploaded or local Excel file into DTOs with myexcel's SAX reader.
 * Accepted records and per-row error messages are collected into one ExcelReadDTO. Both readExcel
 * overloads open a stream and pass it to getDataList. getDataList finds GeometryDTO-typed fields
 * by reflection, then for each row fills in shape and coordinate types on those fields and runs
 * the optional validator. It then files the row either as data or as messages. Conversion and
 * validation problems become ExcelMessageDTO entries carrying a one-based line number.
 */
package com.valdanix.jinyuan.lab.util;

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
import com.valdanix.jinyuan.lab.converter.GeometryReadConverter;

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

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

/**
 * excel自定义格式导入
 *
 */
public class ExcelUtils {

    private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

    /**
     * 读取excel
     * @param file
     * @param clazz
     * @param startRowNum 起始行(从0开始)
     * @param validateAndTransform 校验
     * @param <DTO>
     * @return
     */
    public static <DTO extends AbstractBaseDTO<DTO>>ExcelReadDTO<DTO> readExcel(MultipartFile file, Class<DTO> clazz, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) {
        // Assert.notNull throws IllegalArgumentException on a null file, and neither catch clause
        // handles it, so it reaches the caller. An IOException is logged and rethrown unchecked.
        // An IntrospectionException, raised when a GeometryDTO field lacks a standard getter or
        // setter, is logged and makes the method return null.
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
     * Same flow as the upload overload, but reads a local file. A missing file raises
     * FileNotFoundException, an IOException, which is rethrown as a RuntimeException.
     */
    public static <DTO extends AbstractBaseDTO<DTO>>ExcelReadDTO<DTO> readExcel(File file, Class<DTO> clazz, Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform, CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) {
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
        // Registers GeometryReadConverter as the read converter for GeometryDTO values.
        new ReadConverterContext().registering(GeometryDTO.class, new GeometryReadConverter());
        List<String> geometryFieldList = Lists.newArrayList();
        Map<String, Method> getMethodMap = Maps.newHashMap();
        Map<String, Method> setMethodMap = Maps.newHashMap();
        // Only fields declared on clazz itself are scanned, so GeometryDTO fields inherited from a
        // superclass are not post-processed. PropertyDescriptor needs a standard getter and setter
        // for each such field and throws IntrospectionException otherwise.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getType().equals(GeometryDTO.class)) {
                geometryFieldList.add(field.getName());
                PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                getMethodMap.put(field.getName(), pd.getReadMethod());
                setMethodMap.put(field.getName(), pd.getWriteMethod());
            }
        }
        SaxExcelReader.of(clazz)
                .exceptionally((e, context) -> {
                    ExcelMessageDTO messageDTO = new ExcelMessageDTO();
                    messageDTO.setMessages(Collections.singletonList(context.getField().getName()));
                    messageDTO.setLineNum(context.getRowNum() + 1);
                    messages.add(messageDTO);
                    return true;
                }).sheet(0)
                .rowFilter(row -> row.getRowNum() >= startRowNum)
                .readThen(inputStream, (record, rowContext) ->
                {
                    // For each non-null geometry value, shape type defaults to POLYGON and
                    // coordinate type to gps when the matching enum argument is null. The updated
                    // object is then written back through the setter. Reflection failures are
                    // logged per field, and the row still goes on to validation.
                    geometryFieldList.forEach(geometryField -> {
                        try {
                            GeometryDTO geo = (GeometryDTO) getMethodMap.get(geometryField).invoke(record);
                            if (Objects.isNull(geo)) {
                                return;
                            }
                            geo.setShapeType(Objects.nonNull(shapeTypeEnum) ? shapeTypeEnum.getKey() : ShapeTypeEnum.POLYGON.getKey());
                            geo.setCoordinateType(Objects.nonNull(coordtypeEnum) ? coordtypeEnum.getKey() : CoordtypeEnum.gps.getKey());
                            setMethodMap.get(geometryField).invoke(record, geo);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            log.error("EXCEL读取异常", e);
                        }
                    });
                    // With no validator every record is accepted. With one, a non-empty message
                    // list sends the row to messages instead of dataList, so a validated row lands
                    // in only one of the two lists.
                    if(Objects.nonNull(validateAndTransform)) {
                        List<String> msg = validateAndTransform.validate(record);
                        if (CollectionUtils.isNotEmpty(msg)) {
                            ExcelMessageDTO messageDTO = new ExcelMessageDTO();
                            messageDTO.setMessages(msg);
                            messageDTO.setLineNum((rowContext).getRowNum() + 1);
                            messages.add(messageDTO);
                        } else {
                            dataList.add(record);
                        }
                    }else {
                        dataList.add(record);
                    }
                });
        // Closes the stream that both readExcel overloads opened, since neither closes it itself.
        if (inputStream != null) {
            inputStream.close();
        }
        // A sheet with no rows at or past startRowNum gives two empty lists, not null.
        return new ExcelReadDTO<>(dataList, messages);
    }
}
