/*
 * Builds an Excel download from a JSON column list and arbitrary records. exportExcel parses the
 * columns into titles and field order, with a leading sequence-number column, and turns each
 * record into a property map. getExportList then numbers the rows, formats dates, dictionary and
 * geometry values, and swaps attachment fields for downloaded thumbnail files. The maps are
 * streamed into a workbook, written to bytes and returned with download headers, and
 * deleteTempFiles removes the thumbnail files in the finally block whether or not the export
 * succeeded.
 */
package com.valdanix.jinyuan.message.service.impl;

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
import com.valdanix.jinyuan.message.annotation.ImportAttachField;
import com.valdanix.jinyuan.message.converter.DictDataWriterConverter;
import com.valdanix.jinyuan.message.converter.GeometryWriteConverter;
import com.valdanix.jinyuan.message.dto.DictDataDTO;
import com.valdanix.jinyuan.message.service.ExportService;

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
	private final RestTemplateComponent restTemplateComponent;
	/**
	 * Supplies the file service base URL used for thumbnail downloads.
	 */
	private final VortexUrlConfig vortexUrlConfig;

	public ExportServiceImpl(RestTemplateComponent restTemplateComponent, VortexUrlConfig vortexUrlConfig) {
		this.restTemplateComponent = restTemplateComponent;
		this.vortexUrlConfig = vortexUrlConfig;
	}

	/**
	 * A response body containing this text is treated as a failed thumbnail download rather than
	 * image bytes.
	 */
	private static final String DOWNLOAD_FILE_THUMBNAIL_ERROR = "success:false";

	@Override
	public <T> ResponseEntity<byte[]> exportExcel(String fileName, final String extension, final String columnJson, final List<T> records) {
		// 注册扩展类型转换器
		WriteConverterContext.registering(new GeometryWriteConverter());
		WriteConverterContext.registering(new DictDataWriterConverter());
		// Declared outside the try so the finally block can pass both lists to deleteTempFiles;
		// results stays null when there are no records.
		List<Map> results = null;
		List<String> attachFieldList = Lists.newArrayList();
		try {
			List<ExcelColumnDTO> columns = JSON.parseArray(columnJson, ExcelColumnDTO.class);
			// An empty or missing column list fails here with IllegalArgumentException, which the
			// catch below logs and rethrows wrapped in RuntimeException.
			Assert.notEmpty(columns, "数据列不能为空");
			// key: 表头
			List<String> titles = Lists.newArrayList();
			// key: 字段
			List<String> orders = Lists.newArrayList();
			// key:字段, value:格式
			Map<String, String> formatMapByField = Maps.newHashMap();

			// The sequence column's key is "seqNum" plus the current milliseconds, which keeps it
			// apart from ordinary record property names.
			String seqNumFieldName = "seqNum" + System.currentTimeMillis();
			titles.add("序号");
			orders.add(seqNumFieldName);

			for (final ExcelColumnDTO column : columns) {
				final String title = column.getTitle();
				final String field = column.getField();
				final String format = column.getFormat();
				Assert.hasText(title, "数据列标题不能为空");
				Assert.hasText(field, "数据列字段不能为空");
				titles.add(title);
				orders.add(field);
				// A column without a format stores null, so setEntryValue falls back to its
				// per-type default pattern.
				formatMapByField.put(field, format);
			}

			if (CollectionUtils.isNotEmpty(records)) {
				// Attachment fields are found by reflection on the first record's class through
				// getDeclaredFields, so only fields declared directly on that class count.
				for (Field field : records.get(0).getClass().getDeclaredFields()) {
					if (field.isAnnotationPresent(ImportAttachField.class)) {
						attachFieldList.add(field.getName());
					}
				}
			}

			if (CollectionUtils.isNotEmpty(records)) {
				// Each record becomes a mutable HashMap of its bean properties keyed by property
				// name, so values can be replaced in place during formatting.
				results = records.stream()
				                 .map(record -> {
					                 Map map = Maps.newHashMap();
					                 final BeanMap beanMap = BeanMap.create( record );
					                 for ( final Object key: beanMap.keySet() ) {
						                 final Object value = beanMap.get( key );
						                 map.put( key+"", value );
					                 }
					                 return map;
				                 }).collect(Collectors.toList());

				getExportList(formatMapByField, seqNumFieldName, attachFieldList, results);
			}

			// titles and orders are parallel lists, so 序号 heads the sequence column and each later
			// title heads its field; the extension is upper-cased to pick the WorkbookType (xlsx
			// becomes XLSX), and an unknown extension throws and is wrapped below.
			DefaultStreamExcelBuilder<Map> streamExcelBuilder = DefaultStreamExcelBuilder.of(Map.class)
					.widthStrategy(WidthStrategy.COMPUTE_AUTO_WIDTH)
			         .titles(titles)
			         .style(new String[]{"title->text-align:center", "cell->text-align:center;"})
			         // 排序
			         .fieldDisplayOrder(orders)
			         // 导出的excel类型
			         .workbookType(WorkbookType.valueOf(extension.toUpperCase()))
			         .start();
			streamExcelBuilder.append(results); // 写入数据
			Workbook workbook = streamExcelBuilder.build();

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			workbook.write(byteArrayOutputStream);

			byte[] bytes = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.flush();
			byteArrayOutputStream.close();

			//关闭workbook
			workbook.close();
			//删除导出过程中的临时文件
			streamExcelBuilder.close();

			//设置附件头，防止中文乱码
			fileName += "." + extension;
			// For example 报表 plus xlsx becomes 报表.xlsx and is then percent-encoded as UTF-8, with
			// spaces turned into +, so the filename* value is plain ASCII and the ISO-8859-1
			// re-decoding leaves it unchanged under an ASCII-compatible default charset.
			fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
			fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());
			HttpHeaders httpHeaders = new HttpHeaders();
			httpHeaders.add(HttpHeaders.CONTENT_TYPE, "application/octet-stream");
			httpHeaders.add(HttpHeaders.ACCEPT_CHARSET, StandardCharsets.UTF_8.name());
			httpHeaders.add(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename*=utf-8'zh_cn'" + fileName);
			return ResponseEntity.ok()
			                     .headers( httpHeaders )
			                     .body( bytes );
		} catch (Exception e) {
			log.error("导出失败", e);
			// Every failure, including the assertions above, reaches the caller as
			// RuntimeException after logging.
			throw new RuntimeException(e);
		} finally {
			deleteTempFiles(results, attachFieldList);
		}
	}

	private void deleteTempFiles(List<Map> results, List<String> attachFieldList) {
		// Nothing to clean when no records were mapped or the record class has no attachment
		// fields.
		if (CollectionUtils.isEmpty(results) || CollectionUtils.isEmpty(attachFieldList)) {
			return;
		}
		for (Map<String, Object> result : results) {
			for (String field : attachFieldList) {
				Object value = result.get(field);
				// Only entries that setImageValue replaced with an ImageFile pair hold a File; an
				// attachment whose download failed keeps its original string and is skipped.
				if (value instanceof Pair && ((Pair<?, ?>) value).getValue() instanceof File) {
					try {
						Files.deleteIfExists(((File) ((Pair<?, ?>) value).getValue()).toPath());
					} catch (Exception e) {
						// A failed delete is logged and does not stop removal of the remaining
						// files.
						log.warn("临时文件删除失败", e);
					}
				}
			}
		}
	}

	private void getExportList(Map<String, String> formatMapByField, String seqNumFieldName, List<String> attachFieldList, List<Map> results) {
		int seqNum = 1;

		for (Map<String, Object> result : results) {
			// 序号
			result.put(seqNumFieldName, seqNum++);

			// The sequence entry is added before this loop, so the loop also visits it, but its
			// Integer matches no branch in setEntryValue; values are changed only through
			// setValue, which leaves the keys and the iteration intact.
			for (final Map.Entry<String, Object> entry : result.entrySet()) {
				String field = entry.getKey();
				Object value = entry.getValue();
				String format = formatMapByField.get(field);
				if (Objects.isNull(value)) {
					continue;
				}
				// For an attachment field, setImageValue below still receives the original value
				// captured before formatting.
				setEntryValue(entry, value, format);

				if (CollectionUtils.isNotEmpty(attachFieldList) && attachFieldList.contains(field)) {
					// setImageValue casts the value to String, so an attachment field must hold
					// JSON text; any other type throws ClassCastException and fails the export.
					setImageValue(entry, value);
				}
			}
		}
	}

	private void setImageValue(final Map.Entry<String, Object> entry, final Object value) {
		File file = downloadFile((String) value);
		//获取指定位置的图片
		if (Objects.nonNull(file)) {
			// Marks the cell as an image for the builder, and deleteTempFiles later finds the file
			// through this pair.
			entry.setValue(Pair.of(ImageFile.class, file));
		} else {
			entry.setValue(value);
		}
	}

	private File downloadFile(String fileJson) {
		// Only the first file in the JSON list is fetched; an empty or missing list gives null,
		// and the cell keeps its text.
		List<FileDTO> fileDTOList = JSON.parseArray(fileJson, FileDTO.class);
		if (CollectionUtils.isEmpty(fileDTOList)) {
			return null;
		}
		final FileDTO fileDTO = fileDTOList.get(0);
		String url = vortexUrlConfig.getFileUrl() + "/vortex/rest/cloud/np/file/downloadFileThumbnail";
		Map<String, Object> paramMap = Maps.newHashMap();
		paramMap.put("id", fileDTO.getId());
		// The thumbnail is requested by file id at scale 0.5 as form parameters.
		paramMap.put("scale", 0.5);
		ResponseEntity<byte[]> responseEntity =
				restTemplateComponent.postFormResponse(url, paramMap, byte[].class, (HttpHeaders) null);

		if (Objects.isNull(responseEntity.getBody())) {
			return null;
		}

		String msg = new String(responseEntity.getBody());
		if (msg.contains(DOWNLOAD_FILE_THUMBNAIL_ERROR)) {
			log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
			return null;
		}

		String name = fileDTO.getName();
		// The name is split at the last dot, so report.final.png gives prefix report.final and
		// suffix png, while a name without a dot keeps the whole name as prefix and an empty
		// suffix.
		String prefix = StringUtils.substringBeforeLast(name, ".");
		String suffix = StringUtils.substringAfterLast(name, ".");

		File file = null;
		try {
			// A prefix shorter than three characters makes createTempFile throw; that is logged
			// here and the method returns null.
			Path path = Files.createTempFile(prefix, "." + suffix);
			Files.write(path, responseEntity.getBody());
			file = path.toFile();
		} catch (Exception e) {
			log.error("文件下载失败,url:" + url + ",id:" + fileDTO.getId());
		}
		return file;
	}

	private void setEntryValue(Map.Entry<String, Object> entry, Object value, String format) {
		// Types are checked in this order, and anything else is left unchanged. A Date is
		// formatted as an Instant in the system zone because an Instant has no year or hour fields
		// without a zone.
		if (value instanceof Date) {
			if (StringUtils.isBlank(format)) {
				format = "yyyy-MM-dd HH:mm:ss";
			}
			String str = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault()).format(((Date) value).toInstant());
			entry.setValue(str);
		} else if (value instanceof LocalTime) {
			if (StringUtils.isBlank(format)) {
				format = "HH:mm:ss";
			}
			// A custom pattern may use only fields the type has; for example, yyyy on a LocalTime
			// throws and fails the whole export.
			String str = DateTimeFormatter.ofPattern(format).format(((LocalTime) value));
			entry.setValue(str);
		} else if (value instanceof LocalDate) {
			if (StringUtils.isBlank(format)) {
				format = "yyyy-MM-dd";
			}
			String str = DateTimeFormatter.ofPattern(format).format(((LocalDate) value));
			entry.setValue(str);
		} else if (value instanceof LocalDateTime) {
			if (StringUtils.isBlank(format)) {
				format = "yyyy-MM-dd HH:mm:ss";
			}
			String str = DateTimeFormatter.ofPattern(format).format(((LocalDateTime) value));
			entry.setValue(str);
		} else if (value instanceof DictDataDTO) {
			// Dictionary entries export their value, and geometries export the result of
			// getLngLats.
			entry.setValue(((DictDataDTO) value).getValue());
		} else if (value instanceof GeometryDTO) {
			entry.setValue(((GeometryDTO) value).getLngLats());
		}
	}
}
