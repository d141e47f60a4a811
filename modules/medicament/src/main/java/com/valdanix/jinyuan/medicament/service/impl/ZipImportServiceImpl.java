/*
 * Imports a zip upload by extracting it to a folder and reading the first xls/xlsx file found
 * there into DTOs. Each DTO field marked with ImportAttachField is then treated as the name of a
 * file or directory in the extracted folder. That entry is uploaded through the file SDK, and the
 * field is overwritten with a JSON array of id/name objects. The extracted folder is deleted in a
 * finally block whether reading succeeds, returns early or throws.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelReadDTO;
import com.valdanix.jinyuan.medicament.annotation.ImportAttachField;
import com.valdanix.jinyuan.medicament.service.ZipImportService;
import com.valdanix.jinyuan.medicament.util.ExcelImportValidate;
import com.valdanix.jinyuan.medicament.util.ExcelUtils;
import com.valdanix.jinyuan.medicament.util.ZipUtils;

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

/**
 * @description: 压缩包导入服务
 */
@Slf4j
@Service
public class ZipImportServiceImpl implements ZipImportService {

    private final IFileSdkService fileSdkService;

    private final String temple = "/vortex/tmp";

    private static final String GET_PREFIX = "get";

    public ZipImportServiceImpl(IFileSdkService fileSdkService) {
        this.fileSdkService = fileSdkService;
    }

    /**
     * If the Excel read fails or yields validation messages, the result is returned unchanged and
     * no attachments are uploaded.
     */
    @Override
    public <DTO extends AbstractBaseDTO<DTO>> ExcelReadDTO<DTO> readZip(MultipartFile file, Class<DTO> clazz,
                                                                        Integer startRowNum, ExcelImportValidate<DTO> validateAndTransform,
                                                                        CoordtypeEnum coordtypeEnum, ShapeTypeEnum shapeTypeEnum) throws IntrospectionException {
        Assert.notNull(file, "文件不能为空");

        // The path returned by unzipping must point to a directory, or the assertion below fails
        // before the try block, so no cleanup runs.
        String folderPath = ZipUtils.unZip(file, null);
        File folder = new File(folderPath);
        Assert.isTrue(folder.isDirectory(), "文件解压失败");
        try {
            // The filter checks only the name suffix, so names ending in "xls" or "xlsx" match
            // without needing a dot.
            String[] excelFile = folder.list((dir, name) -> name.endsWith("xls") || name.endsWith("xlsx"));
            Assert.notNull(excelFile, "压缩包无excel文件");
            Assert.isTrue(excelFile.length > 0, "压缩包无excel文件");

            // File.list gives no guaranteed order, so with several workbooks the one picked is not
            // fixed.
            String excelFileName = excelFile[0];
            File excel = new File(folderPath + File.separator + excelFileName);
            // A null start row defaults to 1.
            ExcelReadDTO<DTO> dtoExcelReadResult = ExcelUtils.readExcel(excel, clazz, Objects.isNull(startRowNum) ? 1 : startRowNum, validateAndTransform, coordtypeEnum, shapeTypeEnum);
            if (Objects.isNull(dtoExcelReadResult) || CollectionUtils.isNotEmpty(dtoExcelReadResult.getMessages())) {
                return dtoExcelReadResult;
            }
            // 读取到的数据
            List<DTO> dataList = dtoExcelReadResult.getDatas();
            List<String> attachFieldList = Lists.newArrayList();
            Map<String, Method> getMethodMap = Maps.newHashMap();
            Map<String, Method> setMethodMap = Maps.newHashMap();
            // Only fields declared on clazz itself are scanned, not inherited ones.
            // PropertyDescriptor throws IntrospectionException if a marked field lacks a getter or
            // setter.
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(ImportAttachField.class)) {
                    attachFieldList.add(field.getName());
                    PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                    getMethodMap.put(field.getName(), pd.getReadMethod());
                    setMethodMap.put(field.getName(), pd.getWriteMethod());
                }
            }
            // 如果没有附件字段就直接返回
            if (CollectionUtils.isEmpty(attachFieldList)) {
                return dtoExcelReadResult;
            }
            // 处理文件列表
            dataList.forEach(entity ->
                    attachFieldList.forEach(fieldName -> {
                        try {
                            JSONArray fieldValue = new JSONArray();
                            // 该字段中的文件名
                            String attachName = String.valueOf(getMethodMap.get(fieldName).invoke(entity));
                            if (StringUtils.isEmpty(attachName)) {
                                return;
                            }
                            // Only the top level of the extracted folder is searched, by exact
                            // name match.
                            String[] attachList = folder.list((dir, name) -> name.equals(attachName));
                            if (Objects.isNull(attachList) || attachList.length <= 0) {
                                return;
                            }
                            String attachFileName = attachList[0];
                            File attach = new File(folderPath + File.separator + attachFileName);
                            uploadFile(fieldValue, attach);
                            // The field is replaced only when a match was found; otherwise it
                            // keeps the raw file name from the sheet.
                            setMethodMap.get(fieldName).invoke(entity, fieldValue.toJSONString());
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            log.error("压缩文件导入失败", e);
                        }
                    })
            );
            dtoExcelReadResult.setDatas(dataList);
            return dtoExcelReadResult;
        } finally {
            // 内容读取完成之后，进行删除文件
            deleteFile(folder);
        }
    }


    /**
     * 删除文件
     *
     * @param file 需要删除的文件
     * @return 是否删除成功
     */
    private boolean deleteFile(File file) {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory. The caller ignores the returned result.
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


    /**
     * 上传文件
     *
     * @param fieldValue 文件字段
     * @param attach     需要上传的文件
     */
    private void uploadFile(JSONArray fieldValue, File attach) {
        // A directory contributes every file beneath it, at any depth, to the same array. An empty
        // directory adds nothing.
        if (attach.isDirectory()) {
            File[] childFiles = attach.listFiles();
            if (Objects.isNull(childFiles) || childFiles.length == 0) {
                return;
            }
            // 递归调用上传文件
            for (File listFile : childFiles) {
                uploadFile(fieldValue, listFile);
            }
        } else {
            // Each file is read fully into memory, then uploaded, and the id returned by the SDK
            // is stored.
            String fileId = fileSdkService.uploadFile(attach.getName(), file2byte(attach));
            JSONObject fileJson = new JSONObject();
            fileJson.put("id", fileId);
            fileJson.put("name", attach.getName());
            fieldValue.add(fileJson);
        }
    }


    /**
     * 文件转换成字节数组
     *
     * @param tradeFile 文件
     * @return 字节数组
     */
    public static byte[] file2byte(File tradeFile) {
        // Copies the file in 1024-byte chunks. On IOException the error is logged and null is
        // returned instead of throwing.
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(tradeFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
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
