/*
 * Turns a list of records into a downloadable Excel workbook laid out by a JSON column spec.
 * exportExcel parses the columns, adds a leading sequence column and converts each record to a
 * property map. getExportList then numbers the rows and rewrites their values. Dates become
 * strings, dictionary and geometry objects are flattened, and fields marked with ImportAttachField
 * are replaced by downloaded thumbnail images. The maps are streamed into the workbook and
 * returned with attachment headers. The finally block deletes the temporary image files, whether
 * the export succeeded or not.
 */
package com.valdanix.jinyuan.consumable.service.impl;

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
import com.valdanix.envcloud.framework.lite.base.dto.FileDTO;
import com.valdanix.envcloud.framework.lite.base.dto.GeometryDTO;
import com.valdanix.envcloud.framework.lite.base.dto.excel.ExcelColumnDTO;
import com.valdanix.jinyuan.consumable.annotation.ImportAttachField;
import com.valdanix.jinyuan.consumable.converter.DictDataWriterConverter;
import com.valdanix.jinyuan.consumable.converter.GeometryWriteConverter;
import com.valdanix.jinyuan.consumable.dto.DictDataDTO;
import com.valdanix.jinyuan.consumable.service.ExportService;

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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 资源导出实现类
 *
 */
@Service
public class ExportServiceImpl implements ExportService {

    private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);

    private final RestTemplateComponent restTemplateComponent;

    private final VortexUrlConfig vortexUrlConfig;

    public ExportServiceImpl(RestTemplateComponent restTemplateComponent, VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    /**
     * If this text appears anywhere in the thumbnail service's response body, the download is
     * treated as failed.
     */
    private static final String DOWNLOAD_FILE_THUMBNAIL_ERROR = "success:false";

    @Override
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records) {

        // These converters go into the library's static converter context before the builder is
        // created, so geometry and dictionary values have writers.
        WriteConverterContext.registering(new GeometryWriteConverter());
        WriteConverterContext.registering(new DictDataWriterConverter());

        // resultList stays null when there are no records, and deleteTempFiles tolerates that in
        // the finally block.
        List<Map> resultList = null;
        List<String> attachFieldList = Lists.newArrayList();
        try {

            List<ExcelColumnDTO> columns = JSON.parseArray(columnJson, ExcelColumnDTO.class);
            Assert.notEmpty(columns, "数据列不能为空");
            List<String> titles = Lists.newArrayList();
            List<String> orders = Lists.newArrayList();
            Map<String, String> formatMapByField = Maps.newHashMap();

            // A millisecond suffix keeps the sequence key from clashing with a real record
            // property name.
            String seqNumFieldName = "seqNum" + System.currentTimeMillis();
            // 默认增加序号列
            titles.add("序号");
            // titles and orders stay index-aligned, so position 0 of each is the sequence column
            // and column i of the spec sits at i + 1.
            orders.add(seqNumFieldName);

            for (ExcelColumnDTO c : columns) {
                String title = c.getTitle();
                String field = c.getField();
                String format = c.getFormat();

                Assert.hasText(title, "数据列标题不能为空");
                Assert.hasText(field, "数据列字段不能为空");

                titles.add(title);
                orders.add(field);
                // If two columns share a field, the later column's format wins.
                formatMapByField.put(field, format);
            }


            //获取带有自定义注解字段
            if (CollectionUtils.isNotEmpty(records)) {
                // Annotations are read only from the first record's class, and getDeclaredFields
                // skips inherited fields. Every record is assumed to share that class.
                Field[] fields = records.get(0).getClass().getDeclaredFields();
                for (Field field : fields) {
                    if (field.isAnnotationPresent(ImportAttachField.class)) {
                        attachFieldList.add(field.getName());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(records)) {
                // BeanMap exposes each record's getter-backed properties, and their keys are
                // turned into strings. Properties not named in the column spec stay in the map but
                // are left out by fieldDisplayOrder.
                resultList = records.stream().map(r -> {
                    Map map = Maps.newHashMap();
                    BeanMap beanMap = BeanMap.create(r);
                    for (Object key : beanMap.keySet()) {
                        Object value = beanMap.get(key);
                        map.put(key + "", value);
                    }
                    return map;
                }).collect(Collectors.toList());

                getExportList(formatMapByField, seqNumFieldName, attachFieldList, resultList);
            }

            DefaultStreamExcelBuilder<Map> streamExcelBuilder = DefaultStreamExcelBuilder
                    .of(Map.class)
                    .widthStrategy(WidthStrategy.COMPUTE_AUTO_WIDTH)
                    .titles(titles).style("title->text-align:center", "cell->text-align:center;")
                    .fieldDisplayOrder(orders)
                    .workbookType(WorkbookType.valueOf(extension.toUpperCase()))
                    .start();

            streamExcelBuilder.append(resultList);
            Workbook workbook = streamExcelBuilder.build();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            workbook.write(byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            workbook.close();
            streamExcelBuilder.close();

            //文件名
            fileName = fileName + "." + extension;
            // After URL encoding the name is pure ASCII, so decoding its bytes as ISO-8859-1
            // leaves it unchanged. A space is encoded as "+", so "a b.xlsx" becomes "a+b.xlsx".
            fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
            fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_OCTET_STREAM_VALUE);
            httpHeaders.add(HttpHeaders.ACCEPT_CHARSET, StandardCharsets.UTF_8.name());
            // The RFC 5987 filename* form states that the percent-encoded name is UTF-8.
            httpHeaders.add(HttpHeaders.CONTENT_DISPOSITION, String.format("attachment;filename*=utf-8'zh_cn'%s", fileName));
            return ResponseEntity.ok().headers(httpHeaders).body(bytes);
        } catch (Exception e) {
            log.error("导出失败", e);
            throw new RuntimeException(e);
        } finally {
            deleteTempFiles(resultList, attachFieldList);
        }

    }

    /**
     * Only values that setImageValue replaced with a Pair holding a File are deleted. A failed
     * delete is logged and the loop carries on, so one stuck file does not keep the others.
     */
    private void deleteTempFiles(List<Map> results, List<String> attachFieldList) {
        if (CollectionUtils.isEmpty(results) || CollectionUtils.isEmpty(attachFieldList)) {
            return;
        }
        for (Map<String, Object> result : results) {
            for (String field : attachFieldList) {
                Object value = result.get(field);
                if (value instanceof Pair && ((Pair<?, ?>) value).getValue() instanceof File) {
                    try {
                        Files.deleteIfExists(((File) ((Pair<?, ?>) value).getValue()).toPath());
                    } catch (Exception e) {
                        log.warn("临时文件删除失败", e);
                    }
                }
            }
        }
    }

    /**
     * Rows are numbered from 1 in list order. The sequence key is put before the entry loop
     * starts, because adding a key while iterating entrySet would break the iteration. setValue on
     * an entry is allowed during that loop.
     */
    private void getExportList(Map<String, String> formatMapByField, String seqNumFieldName, List<String> attachFieldList, List<Map> resultList) {
        String format;
        Object value;
        String field;
        int seqNum = 1;
        for (Map<String, Object> res : resultList) {
            //更新序号
            res.put(seqNumFieldName, seqNum++);

            for (Map.Entry<String, Object> entry : res.entrySet()) {
                field = entry.getKey();
                value = entry.getValue();
                // Fields not in the column spec get a null format, so the type defaults in
                // setEntryValue apply.
                format = formatMapByField.get(field);
                if (Objects.isNull(value)) {
                    continue;
                }

                //日期格式处理
                setEntryValue(entry, value, format);

                //图片处理
                if (CollectionUtils.isNotEmpty(attachFieldList) && attachFieldList.contains(field)) {
                    // The value passed here is the one read before setEntryValue ran. An
                    // attachment field must hold a JSON string, because setImageValue casts it to
                    // String.
                    setImageValue(entry, value);
                }
            }

        }
    }

    /**
     * Pairing ImageFile.class with the file tells the Excel builder to embed an image. When the
     * download yields nothing, the cell keeps the original JSON text.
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
     * Only the first file in the JSON array is used, fetched from the thumbnail endpoint at half
     * scale. The result is null for an empty list, an empty body, a body carrying the error
     * marker, or a failed temp-file write.
     */
    private File downloadFile(String fileJson) {

        List<FileDTO> fileDTOList = JSON.parseArray(fileJson, FileDTO.class);
        if (CollectionUtils.isEmpty(fileDTOList)) {
            return null;
        }
        FileDTO fileDTO = fileDTOList.get(0);

        String url = vortexUrlConfig.getFileUrl() + "/vortex/rest/cloud/np/file/downloadFileThumbnail";

        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("id", fileDTO.getId());
        paramMap.put("scale", 0.5);
        ResponseEntity<byte[]> responseEntity = restTemplateComponent.postFormResponse(url, paramMap, byte[].class, (HttpHeaders) null);
        if (Objects.isNull(responseEntity.getBody())) {
            return null;
        }

        // The whole body is decoded with the platform charset only to search it for the error
        // marker.
        String msg = new String(responseEntity.getBody());
        if (msg.contains(DOWNLOAD_FILE_THUMBNAIL_ERROR)) {
            log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
            return null;
        }

        // The original extension is kept on the temp file. For "a.b.png" the prefix is "a.b" and
        // the suffix is "png". A name without a dot gives the suffix "" and a temp name ending in
        // ".".
        String name = fileDTO.getName();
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
     * A column format replaces the default pattern for each temporal type. A pattern asking for
     * fields the type lacks, such as hours on a LocalDate, throws, and exportExcel catches it.
     * Values of other types are left unchanged.
     */
    private void setEntryValue(Map.Entry<String, Object> entry, Object value, String format) {
        if (value instanceof Date) {
            if (StringUtils.isBlank(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }

            // Date is formatted through an Instant, which carries no zone, so the system default
            // zone is supplied for fields such as year or hour.
            String str = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault()).format(((Date) value).toInstant());
            entry.setValue(str);
        } else if (value instanceof LocalTime) {
            if (StringUtils.isBlank(format)) {
                format = "HH:mm:ss";
            }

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
            DictDataDTO dictDataDTO = (DictDataDTO) value;
            entry.setValue(dictDataDTO.getValue());
        } else if (value instanceof GeometryDTO) {
            GeometryDTO geometryDTO = (GeometryDTO) value;
            entry.setValue(geometryDTO.getLngLats());
        }
    }

}
