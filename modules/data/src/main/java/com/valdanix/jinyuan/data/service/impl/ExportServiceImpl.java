/*
 * Builds a downloadable spreadsheet from a list of beans and a JSON column spec, with image cells
 * for attachment fields. exportExcel parses the columns into parallel title and field-order lists,
 * with a numbered sequence column first. It copies each record into a String-keyed map, then hands
 * the maps to getExportList. getExportList numbers the rows, turns dates, dictionary and geometry
 * values into display values, and replaces attachment fields with downloaded thumbnail temp files.
 * The rows are then streamed into the workbook builder and written to bytes. Temp files are
 * deleted and the bytes are returned with attachment download headers.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.liaochong.myexcel.core.DefaultStreamExcelBuilder;
import com.github.liaochong.myexcel.core.WorkbookType;
import com.github.liaochong.myexcel.core.constant.ImageFile;
import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.WriteConverter;
import com.github.liaochong.myexcel.core.converter.WriteConverterContext;
import com.github.liaochong.myexcel.core.strategy.WidthStrategy;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.config.VortexUrlConfig;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.cloud.vfs.lite.base.dto.FileDTO;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelColumnDTO;
import com.valdanix.jinyuan.data.annotation.ImportAttachField;
import com.valdanix.jinyuan.data.converter.DictDataWriterConverter;
import com.valdanix.jinyuan.data.converter.GeometryWriteConverter;
import com.valdanix.jinyuan.data.dto.DictDataDTO;
import com.valdanix.jinyuan.data.service.ExportService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 包含图像的excel导出
 *
 */
@Slf4j
@Service
public class ExportServiceImpl implements ExportService {
    /**
     * Used only by downloadFile: restTemplateComponent posts the thumbnail request, and
     * vortexUrlConfig supplies the base URL of the file service.
     */
    private final RestTemplateComponent restTemplateComponent;
    private final VortexUrlConfig vortexUrlConfig;
    /**
     * Any thumbnail response body containing this substring is treated as a failed download, not
     * as image bytes.
     */
    private static final String DOWNLOAD_FILE_THUMBNAIL_ERROR = "success:false";

    public ExportServiceImpl(RestTemplateComponent restTemplateComponent,
            VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    /**
     * columnJson is a JSON array of objects with title, field and an optional date format.
     * extension, uppercased, must name a WorkbookType constant, or valueOf throws. The two
     * converters are registered into the static WriteConverterContext on every call, before any
     * parsing. Any failure ends up as a RuntimeException from the catch below.
     */
    @Override
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension,
            String columnJson, List<T> records) {
        //注册空间数据类型转换
        WriteConverterContext.registering(new GeometryWriteConverter());
        //注册字典类型转换
        WriteConverterContext.registering(new DictDataWriterConverter());

        try {
            List<ExcelColumnDTO> columns = JSON.parseArray(columnJson, ExcelColumnDTO.class);
            // Assert.notEmpty rejects both a null and an empty column list, so at least one data
            // column follows the sequence column.
            Assert.notEmpty(columns, "数据列不能为空");
            List<String> titles = Lists.newArrayList(), orders = Lists.newArrayList();
            Map<String, String> formatMapByField = Maps.newHashMap();
            // The current-millis suffix keeps the sequence key from matching a real bean property
            // name in the row maps.
            String seqNumFieldName = "seqNum" + System.currentTimeMillis();
            // Titles and orders must stay index-aligned. The sequence column goes first in both,
            // and each loop pass below adds one entry to each.
            titles.add("序号");
            orders.add(seqNumFieldName);

            for (ExcelColumnDTO column : columns) {
                String title = column.getTitle();
                String field = column.getField();
                String format = column.getFormat();
                Assert.hasText(title, "数据列标题不能为空");
                Assert.hasText(field, "数据列字段不能为空");
                titles.add(title);
                orders.add(field);
                // A repeated field keeps both titles, but only the last column's format survives
                // in this map.
                formatMapByField.put(field, format);
            }
            List<String> attachFieldList = Lists.newArrayList();
            if (CollectionUtils.isNotEmpty(records)) {
                // Only fields declared directly on the first record's class are scanned, since
                // getDeclaredFields skips superclasses. The same attachment set is then applied to
                // every record.
                for (Field field : records.get(0).getClass().getDeclaredFields()) {

                    if (field.isAnnotationPresent(ImportAttachField.class)) {
                        attachFieldList.add(field.getName());
                    }
                }
            }
            // Stays null when records is null or empty, so the row conversion and the temp-file
            // cleanup below are both skipped.
            List<Map> results = null;
            if (CollectionUtils.isNotEmpty(records)) {
                results = records.stream().map(record -> {
                    Map map = Maps.newHashMap();
                    // BeanMap exposes the bean's properties by name; key + "" turns each key into
                    // a String for the plain HashMap row.
                    BeanMap beanMap = BeanMap.create(record);
                    Object value;
                    for (Object key : beanMap.keySet()) {
                        value = beanMap.get(key);
                        map.put(key + "", value);
                    }
                    return map;
                }).collect(Collectors.toList());
                // Mutates the row maps in place, so it must run before append reads them.
                this.getExportList(formatMapByField, seqNumFieldName, attachFieldList, results);
            }

            // fieldDisplayOrder picks map keys by the names in orders, which line up with titles
            // one to one.
            DefaultStreamExcelBuilder<Map> streamExcelBuilder = DefaultStreamExcelBuilder
                    .of(Map.class).widthStrategy(WidthStrategy.COMPUTE_AUTO_WIDTH).titles(titles)
                    .style("title->text-align:center", "cell->text-align:center;")
                    .fieldDisplayOrder(orders)
                    .workbookType(WorkbookType.valueOf(extension.toUpperCase())).start();
            streamExcelBuilder.append(results);
            Workbook workbook = streamExcelBuilder.build();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            workbook.write(byteArrayOutputStream);
            // The bytes are taken before the stream and workbook are closed.
            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            workbook.close();
            streamExcelBuilder.close();
            // Temp image files are removed only after the workbook has been written to bytes. Rows
            // whose attachment download failed still hold their original string, so nothing is
            // deleted for them.
            if (results != null) {
                for (Map result : results) {
                    for (Object cell : result.values()) {
                        if (cell instanceof Pair && ((Pair) cell).getValue() instanceof File) {
                            ((File) ((Pair) cell).getValue()).delete();
                        }
                    }
                }
            }
            // For example, "report" and "xlsx" become "report.xlsx". URL encoding turns any
            // non-ASCII characters into %XX escapes, for use in the RFC 5987 filename* form of
            // Content-Disposition.
            fileName = fileName + "." + extension;
            fileName = java.net.URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
            fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add("Content-Type", "application/octet-stream");
            httpHeaders.add("Accept-Charset", StandardCharsets.UTF_8.name());
            httpHeaders.add("Content-Disposition", "attachment;filename*=utf-8'zh_cn'" + fileName);
            return ResponseEntity.ok().headers(httpHeaders).body(bytes);
        } catch (Exception e) {
            log.error("导出失败", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Numbers rows from 1 in list order. The sequence key is put before the entry loop, because
     * adding a new key to a HashMap while iterating its entrySet would throw
     * ConcurrentModificationException. entry.setValue inside the loop is allowed. format is null
     * for properties not named in the columns, but conversion still runs for them with default
     * patterns.
     */
    private void getExportList(Map<String, String> formatMapByField, String seqNumFieldName,
            List<String> attachFieldList, List<Map> results) {
        int[] seqNum = {1};
        for (Map<String, Object> result : results) {
            result.put(seqNumFieldName, seqNum[0]++);
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String field = entry.getKey();
                Object value = entry.getValue();
                String format = formatMapByField.get(field);
                if (Objects.isNull(value)) {
                    continue;
                }
                // The converted value replaces the entry first. The attachment branch then gets
                // the original local value, which it casts to String as file JSON, so attachment
                // properties must hold String values.
                this.setEntryValue(entry, value, format);
                // 处理文件类型数据
                if (CollectionUtils.isNotEmpty(attachFieldList) && attachFieldList.contains(field)) {
                    this.setImageValue(entry, value);
                }
            }
        }
    }

    /**
     * A Pair of ImageFile.class and the temp file marks the cell as an image for the builder. When
     * the download yields nothing, the original JSON string is put back.
     */
    private void setImageValue(Map.Entry<String, Object> entry, Object value) {
        File file = downloadFile((String) value);
        if (Objects.nonNull(file)) {
            entry.setValue(Pair.of(ImageFile.class, file));
        } else {
            entry.setValue(value);
        }
    }

    /**
     * Only the first file in the JSON array is fetched, as a thumbnail at scale 0.5, posted as a
     * form with its id. Returns null for an empty or null list, an empty body, a body containing
     * the error marker, or a temp-file write failure.
     */
    private File downloadFile(String fileJson) {
        List<FileDTO> fileDTOList = JSON.parseArray(fileJson, FileDTO.class);
        if (CollectionUtils.isEmpty(fileDTOList)) {
            return null;
        }
        FileDTO fileDTO = fileDTOList.get(0);
        String url =
                vortexUrlConfig.getFileUrl() + "/vortex/rest/cloud/np/file/downloadFileThumbnail";
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("id", fileDTO.getId());
        paramMap.put("scale", 0.5);
        ResponseEntity<byte[]> responseEntity = restTemplateComponent
                .postFormResponse(url, paramMap, byte[].class, (HttpHeaders) null);
        if (Objects.isNull(responseEntity.getBody())) {
            return null;
        }
        // The body is decoded with the platform charset only to search it for the error marker.
        String msg = new String(responseEntity.getBody());
        if (msg.contains(DOWNLOAD_FILE_THUMBNAIL_ERROR)) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
            return null;
        }

        String name = fileDTO.getName();
        // For "photo.jpg", prefix "photo" and suffix "jpg" give a temp file named "photo", random
        // digits, then ".jpg". A name without a dot keeps the whole name as prefix and gets an
        // empty suffix, so the temp file ends in ".".
        String prefix = StringUtils.substringBeforeLast(name, ".");
        String suffix = StringUtils.substringAfterLast(name, ".");
        File file = null;
        try {

            Path path = Files.createTempFile(prefix, "." + suffix);
            Files.write(path, responseEntity.getBody());
            file = path.toFile();
        } catch (Exception e) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
        }
        return file;
    }

    /**
     * Dates use the column format, or a default per type; Date is rendered in the system default
     * zone. A pattern the type cannot supply throws, such as hour fields on a LocalDate. A bad
     * pattern throws as well. Either way the exception propagates to exportExcel's catch.
     * DictDataDTO becomes its value and GeometryDTO its lngLats; other types are left unchanged.
     */
    private void setEntryValue(Map.Entry<String, Object> entry, Object value, String format) {
        if (value instanceof Date) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            String formatted = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault())
                    .format(((Date) value).toInstant());
            entry.setValue(formatted);
        } else if (value instanceof LocalTime) {
            if (StringUtils.isBlank(format)) {
                format = "HH:mm:ss";
            }
            String formatted = DateTimeFormatter.ofPattern(format).format((LocalTime) value);
            entry.setValue(formatted);
        } else if (value instanceof LocalDate) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd";
            }
            String formatted = DateTimeFormatter.ofPattern(format).format((LocalDate) value);
            entry.setValue(formatted);
        } else if (value instanceof LocalDateTime) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            String formatted = DateTimeFormatter.ofPattern(format).format((LocalDateTime) value);
            entry.setValue(formatted);
        } else if (value instanceof DictDataDTO) {
            entry.setValue(((DictDataDTO) value).getValue());
        } else if (value instanceof GeometryDTO) {
            entry.setValue(((GeometryDTO) value).getLngLats());
        }
    }
}
