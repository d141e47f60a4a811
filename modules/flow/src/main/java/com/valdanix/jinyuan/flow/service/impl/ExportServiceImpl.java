/*
 * Turns a list of records plus a JSON column definition into an Excel workbook and returns it as a
 * downloadable byte response. exportExcel parses the columns, puts a sequence-number column in
 * front, and copies each record's bean properties into a map. getExportList then numbers the rows,
 * formats date and time values, flattens dictionary and geometry values, and for fields annotated
 * ImportAttachField downloads a thumbnail into a temporary file. The maps are streamed into the
 * workbook and written to bytes, after which the temporary image files are deleted. Any exception
 * is logged and rethrown wrapped in a RuntimeException.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.liaochong.myexcel.core.DefaultStreamExcelBuilder;
import com.github.liaochong.myexcel.core.WorkbookType;
import com.github.liaochong.myexcel.core.constant.ImageFile;
import com.github.liaochong.myexcel.core.container.Pair;
import com.github.liaochong.myexcel.core.converter.WriteConverterContext;
import com.github.liaochong.myexcel.core.strategy.WidthStrategy;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.config.VortexUrlConfig;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.cloud.vfs.lite.base.dto.FileDTO;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelColumnDTO;
import com.valdanix.jinyuan.flow.annotation.ImportAttachField;
import com.valdanix.jinyuan.flow.converter.DictDataWriterConverter;
import com.valdanix.jinyuan.flow.converter.GeometryWriteConverter;
import com.valdanix.jinyuan.flow.dto.DictDataDTO;
import com.valdanix.jinyuan.flow.service.ExportService;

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
import org.springframework.cglib.beans.BeanMap;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
public class ExportServiceImpl implements ExportService {

    /**
     * Used only by downloadFile to post the thumbnail request.
     */
    private final RestTemplateComponent restTemplateComponent;

    /**
     * Supplies the base file-service address that downloadFile prefixes to the thumbnail path.
     */
    private final VortexUrlConfig vortexUrlConfig;

    public ExportServiceImpl(RestTemplateComponent restTemplateComponent, VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }
    /**
     * A thumbnail response whose body contains this text is treated as a failed download.
     */
    private static final String DOWNLOAD_FILE_THUMBNAIL_ERROR = "success:false";
    @Override
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records) {
        // 各类型转换器
        WriteConverterContext.registering(new GeometryWriteConverter());
        // Both converters are added to the library's static converter context on every export,
        // before any rows are written.
        WriteConverterContext.registering(new DictDataWriterConverter());

        try {
            List<ExcelColumnDTO> columns = JSON.parseArray(columnJson, ExcelColumnDTO.class);
            // A null or empty column list throws IllegalArgumentException here, which the catch
            // below rethrows wrapped in a RuntimeException.
            Assert.notEmpty(columns, "数据列不能为空");

            List<String> titles = Lists.newArrayList();
            List<String> orders = Lists.newArrayList();
            Map<String, String> formatMapByField = Maps.newHashMap();
            // The current-millisecond suffix makes the synthetic key unlikely to collide with a
            // real record property name.
            final String seqNumFieldName = "seqNum" + System.currentTimeMillis();
            // titles and orders stay aligned by index, so the sequence column is always the first
            // column.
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
                // A column without a format stores null, which setEntryValue treats as blank and
                // replaces with a default pattern; if a field appears twice, the later format
                // wins.
                formatMapByField.put(field, format);
            }

            List<String> attachFieldList = Lists.newArrayList();
            if (CollectionUtils.isNotEmpty(records)) {
                // Only the first record's class is inspected, and getDeclaredFields sees only
                // fields declared directly on that class, not inherited ones.
                T t = records.get(0);

                Field[] declaredFields = t.getClass().getDeclaredFields();

                for (Field declaredField : declaredFields) {
                    if (declaredField.isAnnotationPresent(ImportAttachField.class)) {
                        attachFieldList.add(declaredField.getName());
                    }
                }
            }
            //转换为map

            List<Map> results = null;
            // With null or empty records, results stays null and no row maps are built.
            if (CollectionUtils.isNotEmpty(records)) {
                results = records.stream().map(item -> {
                    Map map = Maps.newHashMap();
                    // BeanMap exposes the bean's properties by name; concatenating with an empty
                    // string turns each key into a String.
                    BeanMap bean = BeanMap.create(item);
                    for (Object propName : bean.keySet()) {
                        Object value = bean.get(propName);
                        map.put(propName + "", value);
                    }
                    return map;
                }).collect(Collectors.toList());
                // Rewrites the values of the row maps in place; it returns nothing.
                getExportList(formatMapByField, seqNumFieldName, attachFieldList, results);
            }
            DefaultStreamExcelBuilder<Map> streamExcelBuilder = DefaultStreamExcelBuilder.of(Map.class)
                    .widthStrategy(WidthStrategy.COMPUTE_AUTO_WIDTH)
                    .titles(titles)
                    .style("title->text-align:center", "cell->text-align:center;")
                    .fieldDisplayOrder(orders)
                    .workbookType(WorkbookType.valueOf(extension.toUpperCase()))
                    .start();
            streamExcelBuilder.append(results);
            Workbook workbook = streamExcelBuilder.build();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            workbook.write(byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            workbook.close();
            streamExcelBuilder.close();
            // Deletion waits until the workbook has been written, so image cells can still read
            // their files while the workbook is built.
            if (Objects.nonNull(results)) {
                for (Map map : results) {
                    for (Object cell : map.values()) {
                        if (cell instanceof Pair && ((Pair) cell).getValue() instanceof File) {
                            Files.deleteIfExists(((File) ((Pair) cell).getValue()).toPath());
                        }
                    }
                }
            }

            fileName = fileName + "." + extension;
            // URL encoding turns non-ASCII characters into percent escapes, so the name fits the
            // ASCII-only header value.
            fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
            // The encoded name is pure ASCII, so reading its bytes back as ISO-8859-1 leaves the
            // text unchanged.
            fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());


            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add("Content-Type", "application/octet-stream");
            httpHeaders.add("Accept-Charset", StandardCharsets.UTF_8.name());
            // Uses the filename* form charset'language'value, which lets clients decode the
            // percent-encoded UTF-8 name.
            httpHeaders.add("Content-Disposition", "attachment;filename*=utf-8'zh_cn'" + fileName);

            return ResponseEntity.ok().headers(httpHeaders).body(bytes);
        } catch (Exception e) {
            log.error("导出失败", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Rows are numbered from 1 in list order. Entry values are replaced through setValue while
     * iterating, which changes no keys. The sequence entry is added before the loop, so it is
     * visited too but matches no conversion branch. Properties that are not columns are still
     * converted using the default patterns.
     */
    private void getExportList(Map<String, String> formatMapByField, String seqNumFieldName, List<String> attachFieldList, List<Map> results) {
        int seqNum = 1;
        for (Map<String, Object> result : results) {
            result.put(seqNumFieldName, seqNum++);
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String field = entry.getKey();
                Object value = entry.getValue();
                String format = formatMapByField.get(field);
                // Null values are left as null and never reach the attachment download.
                if (Objects.isNull(value)) {
                    continue;
                }
                setEntryValue(entry, value, format);
                // The attachment check runs after setEntryValue, so an attachment field must hold
                // a String, because setImageValue casts it; any other non-null type throws
                // ClassCastException.
                if (CollectionUtils.isNotEmpty(attachFieldList) && attachFieldList.contains(field)) {
                    setImageValue(entry, value);
                }
            }
        }
    }

    private void setImageValue(Map.Entry<String, Object> entry, Object value) {

        // The value is expected to be a JSON array of file descriptors.
        File file = downloadFile((String) value);
        if (Objects.nonNull(file)) {
            entry.setValue(Pair.of(ImageFile.class, file));
        } else {
            // When no file could be fetched, the cell keeps the original JSON text.
            entry.setValue(value);
        }
    }

    /**
     * Only the first file in the array is fetched, as a thumbnail at scale 0.5. Returns null for
     * an empty or null list, a null body, a body containing the error marker, or a failed
     * temp-file write.
     */
    private File downloadFile(String fileJson) {
        List<FileDTO> fileDTOList = JSON.parseArray(fileJson, FileDTO.class);
        if (CollectionUtils.isEmpty(fileDTOList)) {
            return null;
        }
        FileDTO fileDTO = fileDTOList.get(0);
        Map<String, Object> paramMap = Maps.newHashMap();
        String url = vortexUrlConfig.getFileUrl() + "/vortex/rest/cloud/np/file/downloadFileThumbnail";
        paramMap.put("id", fileDTO.getId());
        paramMap.put("scale", 0.5);
        ResponseEntity<byte[]> responseEntity = restTemplateComponent.postFormResponse(url, paramMap, byte[].class, null);
        if(Objects.isNull(responseEntity.getBody())){
            return null;
        }
        // Decodes the whole body as text in the platform charset only to search it for the error
        // marker.
        String msg = new String(responseEntity.getBody());
        if(msg.contains(DOWNLOAD_FILE_THUMBNAIL_ERROR)){
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
            return null;
        }

        String name = fileDTO.getName();
        // For "site.photo.jpg", the prefix is "site.photo" and the suffix is "jpg". A name without
        // a dot keeps the whole name as prefix and gets an empty suffix, so the temp file ends
        // with only ".".
        String prefix = StringUtils.substringBeforeLast(name, ".");
        String suffix = StringUtils.substringAfterLast(name, ".");
        // Remains null if creating or writing the temp file fails; the exception is logged, not
        // rethrown.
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
     * Converts temporal, dictionary and geometry values into display form. Any other type is left
     * untouched. An invalid pattern makes ofPattern throw IllegalArgumentException, which surfaces
     * from exportExcel wrapped in a RuntimeException.
     */
    private void setEntryValue(Map.Entry<String, Object> entry, Object value, String format) {
        if (value instanceof Date) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            // A Date has no zone of its own, so it is formatted in the server's default time zone.
            String str = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault()).format(((Date) value).toInstant());
            entry.setValue(str);
        } else if (value instanceof LocalTime) {
            if (StringUtils.isBlank(format)) {
                format = "HH:mm:ss";
            }
            // With no format, LocalTime 9:05:03 becomes "09:05:03".
            String str = DateTimeFormatter.ofPattern(format).format((LocalTime) value);
            entry.setValue(str);
        } else if (value instanceof LocalDate) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd";
            }
            String str = DateTimeFormatter.ofPattern(format).format((LocalDate) value);
            entry.setValue(str);
        } else if (value instanceof LocalDateTime) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            String str = DateTimeFormatter.ofPattern(format).format((LocalDateTime) value);
            entry.setValue(str);
        } else if (value instanceof DictDataDTO) {
            // Dictionary entries export only their value field.
            entry.setValue(((DictDataDTO) value).getValue());
        } else if (value instanceof GeometryDTO) {
            // Geometries export only their longitude/latitude data.
            entry.setValue(((GeometryDTO) value).getLngLats());
        }
    }
}
