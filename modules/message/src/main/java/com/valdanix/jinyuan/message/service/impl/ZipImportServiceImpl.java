/*
 * Imports an uploaded zip archive. The archive is unzipped into a folder, and the first Excel file
 * found there is read into DTOs through ExcelUtils. For every DTO field marked ImportAttachField,
 * the field's text is taken as a file name in that folder. The file is uploaded through the file
 * SDK and the field is replaced with a JSON array of {id, name} objects. Getters and setters come
 * from PropertyDescriptor, and the extracted folder is deleted in a finally block whether the
 * import returns or throws.
 */
package com.valdanix.jinyuan.message.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.dto.base.AbstractBaseDTO;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.message.annotation.ImportAttachField;
import com.valdanix.jinyuan.message.service.ZipImportService;
import com.valdanix.jinyuan.message.util.ExcelImportValidate;
import com.valdanix.jinyuan.message.util.ExcelUtils;
import com.valdanix.jinyuan.message.util.ZipUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
/**
 * 压缩包导入
 */
@Slf4j
public class ZipImportServiceImpl implements ZipImportService {

    private final IFileSdkService fileSdkService;
    private final String temple = "/vortex/tmp";

    private static final String GET_PREFIX = "get";

    public ZipImportServiceImpl(IFileSdkService fileSdkService) {
        this.fileSdkService = fileSdkService;
    }

    /**
     * 读取压缩包excel内容 目前只支持第一个excel文件
     *
     * @return
     */
    @Override
    public <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file,
                                                                        Class<DTO> clazz, Integer startRowNum,
                                                                        ExcelImportValidate<DTO> validateAndTransform,
                                                                        CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) throws IntrospectionException {
        Assert.notNull(file, "文件不能为空");
        // unZip returns the path of the folder holding the extracted contents, which must be a
        // directory before reading continues.
        String folderPath = ZipUtils.unZip(file, null);
        File folder = new File(folderPath);
        Assert.isTrue(folder.isDirectory(), "文件解压失败");
        try {
            //excel文件
            String[] excelFile = folder.list((dir, name) -> name.endsWith("xls") || name.endsWith("xlsx"));
            Assert.notNull(excelFile, "压缩包无excel文件");
            Assert.isTrue(excelFile.length > 0, "压缩包无excel文件");

            //解压包内excel文件名
            String excelFileName = excelFile[0];

            File excel = new File(folderPath + File.separator + excelFileName);
            // A null startRowNum defaults to row 1.
            ExcelReadDTO<DTO> dtoExcelReadResult = ExcelUtils.readExcel(excel, clazz, Objects.isNull(startRowNum) ? 1 : startRowNum, validateAndTransform, coordtypeEnum, shapeTypeEnum);
            // A failed read or any validation message returns right away, so attachments are
            // uploaded only for a sheet with no messages.
            if (Objects.isNull(dtoExcelReadResult) || CollectionUtils.isNotEmpty(dtoExcelReadResult.getMessages())) {
                return dtoExcelReadResult;
            }
            List<DTO> dataList = dtoExcelReadResult.getDatas();
            List<String> attachFieldList = Lists.newArrayList();
            Map<String, Method> getMethodMap = Maps.newHashMap();
            Map<String, Method> setMethodMap = Maps.newHashMap();
            //判断是否有附件字段
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(ImportAttachField.class)) {
                    attachFieldList.add(field.getName());
                    PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                    getMethodMap.put(field.getName(), pd.getReadMethod());
                    setMethodMap.put(field.getName(), pd.getWriteMethod());
                }
            }

            if (CollectionUtils.isEmpty(attachFieldList)) {
                return dtoExcelReadResult;
            }
            dataList.forEach(entity -> {
                attachFieldList.forEach(fieldName -> {
                    try {
                        JSONArray fieldValue = new JSONArray();
                        // A null getter result becomes the text "null" and is looked up like any
                        // other name.
                        String attachName = String.valueOf(getMethodMap.get(fieldName).invoke(entity));
                        if (StringUtils.isEmpty(attachName)) {
                            return;
                        }
                        // Only entries directly in the extracted folder whose name matches exactly
                        // are considered, and with no match the field keeps its original text.
                        String[] attachList = folder.list((dir, name) -> name.equals(attachName));
                        if (Objects.isNull(attachList) || attachList.length <= 0) {
                            return;
                        }

                        String attachFileName = attachList[0];
                        File attach = new File(folderPath + File.separator + attachFileName);
                        // If the matched name is a directory, every file under it is uploaded into
                        // the same array.
                        uploadFile(fieldValue, attach);
                        setMethodMap.get(fieldName).invoke(entity, fieldValue.toJSONString());
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        log.error("压缩文件导入失败", e);
                    }
                });
            });
            dtoExcelReadResult.setDatas(dataList);
            return dtoExcelReadResult;
        } finally {
            //文件删除
            deleteFile(folder);
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries; the
     * result reports only whether the given file itself was removed.
     */
    private boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (Objects.nonNull(childFiles)) {
                for (File listFile : childFiles) {
                    deleteFile(listFile);
                }
            }
        }
        return file.delete();
    }

    private void uploadFile(JSONArray fieldValue, File attach) {
        if (attach.isDirectory()) {
            File[] childFiles = attach.listFiles();
            // An empty or unreadable directory adds nothing to the array.
            if (Objects.isNull(childFiles) || childFiles.length == 0) {
                return;
            }
            for (File listFile : childFiles) {
                uploadFile(fieldValue, listFile);
            }
        } else {
            // The id returned by the SDK upload is stored with the plain file name, without the
            // folder path.
            String fileId = fileSdkService.uploadFile(attach.getName(), file2byte(attach));
            JSONObject fileJson = new JSONObject();
            fileJson.put("id", fileId);
            fileJson.put("name", attach.getName());
            fieldValue.add(fileJson);
        }
    }

    /**
     * file转byte数组
     *
     * @param tradeFile 文件
     * @return 字节数组，读取失败时为null
     */
    public static byte[] file2byte(File tradeFile) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(tradeFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the file in 1024-byte chunks into memory; any IOException is logged and
            // leaves the result null.
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (IOException e) {
            log.error("文件转byte数组异常", e);
        }
        return buffer;
    }
}
