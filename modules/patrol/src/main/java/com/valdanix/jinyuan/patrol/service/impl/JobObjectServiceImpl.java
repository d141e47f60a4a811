/*
 * Implements the job object service on top of the MyBatis-Plus base service, scoped by tenant id
 * throughout. Read paths build the tenant's type table and facility lists from the facility
 * service, then fill display names into DTOs by id. Save and sync share a two-step write: persist
 * to get the generated id, then derive the ZYDX code, render and upload a captioned QR image, and
 * persist again. Delete, sync, save and beacon binding publish application events once their
 * writes succeed, so listeners see committed ids. QR images can also be rebuilt on demand and
 * streamed back as a zip archive.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.qrcode.QrCodeUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.common.exception.VortexException;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.domain.JobObjectLoc;
import com.valdanix.jinyuan.patrol.domain.JobObjectType;
import com.valdanix.jinyuan.patrol.dto.BeaconBindCommand;
import com.valdanix.jinyuan.patrol.dto.GeometryInfoDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectFormDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectFormInfoDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectInfoDTO;
import com.valdanix.jinyuan.patrol.dto.SyncDTO;
import com.valdanix.jinyuan.patrol.enums.GisCategoryEnum;
import com.valdanix.jinyuan.patrol.enums.JobObjectFormSrcEnum;
import com.valdanix.jinyuan.patrol.enums.JobObjectStateEnum;
import com.valdanix.jinyuan.patrol.enums.JobObjectTypeEnum;
import com.valdanix.jinyuan.patrol.enums.QrCodeSceneEnum;
import com.valdanix.jinyuan.patrol.event.BeaconBindEvent;
import com.valdanix.jinyuan.patrol.event.JobObjectDeleteEvent;
import com.valdanix.jinyuan.patrol.event.JobObjectSaveEvent;
import com.valdanix.jinyuan.patrol.event.JobObjectSyncEvent;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.mapper.JobObjectMapper;
import com.valdanix.jinyuan.patrol.service.FacilityService;
import com.valdanix.jinyuan.patrol.service.JobObjectFormService;
import com.valdanix.jinyuan.patrol.service.JobObjectLocService;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.JobObjectTypeService;
import com.valdanix.jinyuan.patrol.support.Constants;
import com.valdanix.jinyuan.patrol.support.MockMultipartFile;
import com.valdanix.jinyuan.patrol.util.GisSpaceUtils;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.util.IOUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 作业对象 服务实现类
 * </p>
 */
@Slf4j
@Service
public class JobObjectServiceImpl extends ServiceImpl<JobObjectMapper, JobObject> implements JobObjectService {

    /**
     * Type table for job objects; its rows are grouped by id for big and small type names, or by
     * name when syncing.
     */
    @Resource
    private JobObjectTypeService jobObjectTypeService;
    /**
     * Source of facility data: mining areas and production lines for name lookups, plus facility
     * types and facilities for the sync.
     */
    @Resource
    private JcssManagerService jcssManagerService;
    /**
     * Remote file service; it takes uploaded QR images and resolves comma-separated file ids into
     * file details.
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;
    @Resource
    private JobObjectFormService jobObjectFormService;
    /**
     * Remote equipment list that the sync turns into job objects under the 设备 big type.
     */
    @Resource
    private IEquipmentFeignClient equipmentFeignClient;
    /**
     * Geometry rows attached to a job object; saves replace them wholesale.
     */
    @Resource
    private JobObjectLocService jobObjectLocService;
    /**
     * Publishes the save, delete, sync and beacon-bind events after the matching writes.
     */
    @Resource
    ApplicationEventPublisher applicationEventPublisher;
    /**
     * Resolves the production lines and mining areas visible to a user, which scope the paged
     * query.
     */
    @Resource
    FacilityService facilityService;

    /**
     * Pixel size of the generated QR square, passed to the QR generator together with WIDTH.
     */
    private final static Integer HEIGHT = 336;
    private final static Integer WIDTH = 336;
    /**
     * Width used to estimate how many caption lines fit under the QR code.
     */
    private static final int QRCODE_SIZE = 336;
    private static final Integer CHAR_LENGTH = 20;
    private static final Integer FIELD_LENGTH = 200;
    private static final String QR_CODE_FORMAT = "jpg";
    /**
     * Point size of the caption font drawn under each QR code.
     */
    private static final int FONT_SIZE = 25;

    /**
     * Paged query: optional filters are ANDed with the caller's facility scope, then each row is
     * enriched with type, mine and line names and its QR file details.
     */
    @Override
    public DataStoreDTO<JobObjectInfoDTO> getPage(String tenantId, Pageable pageable, Integer formSrc, Integer state, String name, String startTime, String endTime, String miningAreaId, String productionLineId, UserStaffDetailDTO userInfo) {
        DataStoreDTO<JobObjectInfoDTO> resultData = new DataStoreDTO<>();
        // Spring Pageable is zero-based while the MyBatis-Plus Page is one-based, so page 0
        // becomes current page 1.
        Page<JobObject> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<JobObjectInfoDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<JobObject> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(JobObject::getTenantId, tenantId);
        wrapper.orderByDesc(JobObject::getCreateTime);
        if (formSrc != null) {
            wrapper.eq(JobObject::getFormSrc, formSrc);
        }
        if (state != null) {
            wrapper.eq(JobObject::getState, state);
        }
        if (StringUtils.hasText(name)) {
            wrapper.like(JobObject::getName, name);
        }
        if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
            wrapper.between(JobObject::getCreateTime, startTime, endTime);
        }
        if (StringUtils.hasText(miningAreaId)) {
            wrapper.eq(JobObject::getMineId, miningAreaId);
        }
        if (StringUtils.hasText(productionLineId)) {
            wrapper.eq(JobObject::getProductionLineId, productionLineId);
        }
        // When the user has production lines, only rows on those lines pass; an empty result adds
        // no line restriction.
        Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(userInfo.getTenantId(), userInfo.getId());
        if (CollectionUtil.isNotEmpty(productLineList)) {
            wrapper.in(JobObject::getProductionLineId, productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        // Mining areas always restrict the result: with none for this user, the filter falls back
        // to a fixed id rather than being dropped.
        Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(userInfo.getTenantId(), userInfo.getId());
        if (CollectionUtil.isNotEmpty(facilityList)) {
            wrapper.in(JobObject::getMineId, facilityList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        } else {
            wrapper.eq(JobObject::getMineId, "-1");
        }

        // Runs the count and the page query with every condition gathered above.
        Page<JobObject> data = page(page, wrapper);
        Map<Long, List<JobObjectType>> tMap;
        // Grouping by id yields single-element lists for unique ids, which is why lookups below
        // read get(0).
        tMap = jobObjectTypeService.list(
                new LambdaQueryWrapper<JobObjectType>()
                        .eq(JobObjectType::getTenantId, tenantId)
        ).stream().collect(Collectors.groupingBy(JobObjectType::getId));
        FacilitySearchDTO dto1 = new FacilitySearchDTO();
        dto1.setTypeCode("MiningArea");
        Collection<FacilityDTO> jcssList = jcssManagerService.getList(tenantId, dto1);
        // Mining areas and production lines are fetched once per call and keyed by facility id for
        // the per-row name lookups.
        Map<String, List<FacilityDTO>> kMap = jcssList.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        FacilitySearchDTO dto2 = new FacilitySearchDTO();
        dto2.setTypeCode("ProductionLine");
        Collection<FacilityDTO> jcssListLine = jcssManagerService.getList(tenantId, dto2);
        Map<String, List<FacilityDTO>> lineMap = jcssListLine.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        // Rows whose type, mine or line id is missing from the maps keep a null name instead of
        // failing.
        for (JobObject t : data.getRecords()) {
            JobObjectInfoDTO dto = new JobObjectInfoDTO();
            BeanUtils.copyProperties(t, dto);
            if (tMap.containsKey(dto.getSmallTypeId())) {
                dto.setSmallTypeName(tMap.get(dto.getSmallTypeId()).get(0).getName());
            }
            if (tMap.containsKey(dto.getBigTypeId())) {
                dto.setBigTypeName(tMap.get(dto.getBigTypeId()).get(0).getName());
            }
            if (kMap.containsKey(dto.getMineId())) {
                dto.setMineName(kMap.get(dto.getMineId()).get(0).getName());
            }
            if (lineMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(lineMap.get(dto.getProductionLineId()).get(0).getName());
            }
            // 返回二维码
            if (StringUtils.hasText(t.getQrFileId())){
                // QR file ids are stored comma-separated; each row with any costs one remote call
                // to the file service.
                List<String> fileIds = Arrays.asList(t.getQrFileId().split(","));
                List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
                dto.setQrFile(files);
            }
            infos.add(dto);
        }
        resultData.setTotal(data.getTotal());
        resultData.setRows(infos);
        return resultData;
    }

    /**
     * Builds the full view of one object by id within the tenant: locations, attached files,
     * source and state labels, type and mine names, and the parent's name.
     */
    @Override
    public JobObjectInfoDTO detail(String tenantId, Long id) {
        // The object must exist for this tenant; with no match getOne returns null and
        // copyProperties below rejects the null source.
        JobObject entry = getOne(new LambdaQueryWrapper<JobObject>()
                .eq(JobObject::getId, id)
                .eq(JobObject::getTenantId, tenantId));
        JobObjectInfoDTO result = new JobObjectInfoDTO();
        BeanUtils.copyProperties(entry, result);
        // Every stored geometry of the object is converted to a GeometryInfoDTO, in the order the
        // query returns them.
        List<JobObjectLoc> jobObjectLocs = jobObjectLocService.list(new LambdaQueryWrapper<JobObjectLoc>().eq(JobObjectLoc::getJobObjectId, id));
        List<GeometryInfoDTO> geometryInfoDTOS = Lists.newArrayList();
        for (JobObjectLoc jobObjectLoc : jobObjectLocs) {
            GeometryInfoDTO geometryInfoDTO = GisSpaceUtils.getGeometryInfoDto(null,jobObjectLoc.getLoc());
            geometryInfoDTOS.add(geometryInfoDTO);
        }
        result.setLoc(geometryInfoDTOS);

        // Attachments use the same comma-separated id list as QR files and are resolved in one
        // remote call.
        if (StringUtils.hasText(entry.getFileIds())) {
            List<String> fileIds = Arrays.asList(entry.getFileIds().split(","));
            List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
            result.setFiles(files);
        }
        // Only the two known codes of each enum get a label; any other formSrc or state leaves the
        // name null.
        if (JobObjectFormSrcEnum.XZ.getCode().equals(result.getFormSrc())) {
            result.setFormSrcName(JobObjectFormSrcEnum.XZ.getValue());
        }
        if (JobObjectFormSrcEnum.TB.getCode().equals(result.getFormSrc())) {
            result.setFormSrcName(JobObjectFormSrcEnum.TB.getValue());
        }
        if (JobObjectStateEnum.JY.getCode().equals(result.getState())) {
            result.setStateName(JobObjectStateEnum.JY.getValue());
        }
        if (JobObjectStateEnum.QY.getCode().equals(result.getState())) {
            result.setStateName(JobObjectStateEnum.QY.getValue());
        }

        // The whole type table of the tenant is loaded to resolve just the two type ids of this
        // object.
        Map<Long, List<JobObjectType>> tMap;
        tMap = jobObjectTypeService.list(
                new LambdaQueryWrapper<JobObjectType>()
                        .eq(JobObjectType::getTenantId, tenantId)
        ).stream().collect(Collectors.groupingBy(JobObjectType::getId));

        FacilitySearchDTO dto1 = new FacilitySearchDTO();
        dto1.setTypeCode("MiningArea");
        Collection<FacilityDTO> jcssList = jcssManagerService.getList(tenantId, dto1);
        Map<String, List<FacilityDTO>> kMap = jcssList.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        if (tMap.containsKey(result.getSmallTypeId())) {
            result.setSmallTypeName(tMap.get(result.getSmallTypeId()).get(0).getName());
        }
        if (tMap.containsKey(result.getBigTypeId())) {
            result.setBigTypeName(tMap.get(result.getBigTypeId()).get(0).getName());
        }
        if (kMap.containsKey(result.getMineId())) {
            result.setMineName(kMap.get(result.getMineId()).get(0).getName());
        }
        // Only the direct parent's name is resolved; a parent id that no longer matches a row
        // leaves the name empty.
        if (result.getParentId() != null) {
            JobObject parent = getById(result.getParentId());
            if (parent != null) {
                result.setParentName(parent.getName());
            }
        }
        return result;
    }

    /**
     * Same enrichment as the id overload, but the object is found by its ZYDX code.
     */
    @Override
    public JobObjectInfoDTO detail(String tenantId, String code) {
        LambdaQueryWrapper<JobObject> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(JobObject::getTenantId, tenantId);
        lambdaQueryWrapper.eq(JobObject::getCode, code);
        // Appending limit 1 keeps getOne from throwing when several rows share a code; the first
        // row returned wins.
        lambdaQueryWrapper.last("limit 1");
        JobObject entry = getOne(lambdaQueryWrapper);

        JobObjectInfoDTO result = new JobObjectInfoDTO();
        // A code with no match leaves entry null, so the copy below fails before any lookup runs.
        BeanUtils.copyProperties(entry, result);
        List<JobObjectLoc> jobObjectLocs = jobObjectLocService.list(new LambdaQueryWrapper<JobObjectLoc>().eq(JobObjectLoc::getJobObjectId, entry.getId()));
        List<GeometryInfoDTO> geometryInfoDTOS = Lists.newArrayList();
        for (JobObjectLoc jobObjectLoc : jobObjectLocs) {
            GeometryInfoDTO geometryInfoDTO = GisSpaceUtils.getGeometryInfoDto(null,jobObjectLoc.getLoc());
            geometryInfoDTOS.add(geometryInfoDTO);
        }
        result.setLoc(geometryInfoDTOS);

        if (StringUtils.hasText(entry.getFileIds())) {
            List<String> fileIds = Arrays.asList(entry.getFileIds().split(","));
            List<FileBusinessDTO> files = fileRecordFeignClient.details(fileIds).getData();
            result.setFiles(files);
        }
        if (JobObjectFormSrcEnum.XZ.getCode().equals(result.getFormSrc())) {
            result.setFormSrcName(JobObjectFormSrcEnum.XZ.getValue());
        }
        if (JobObjectFormSrcEnum.TB.getCode().equals(result.getFormSrc())) {
            result.setFormSrcName(JobObjectFormSrcEnum.TB.getValue());
        }
        if (JobObjectStateEnum.JY.getCode().equals(result.getState())) {
            result.setStateName(JobObjectStateEnum.JY.getValue());
        }
        if (JobObjectStateEnum.QY.getCode().equals(result.getState())) {
            result.setStateName(JobObjectStateEnum.QY.getValue());
        }

        Map<Long, List<JobObjectType>> tMap;
        tMap = jobObjectTypeService.list(
                new LambdaQueryWrapper<JobObjectType>()
                        .eq(JobObjectType::getTenantId, tenantId)
        ).stream().collect(Collectors.groupingBy(JobObjectType::getId));

        FacilitySearchDTO dto1 = new FacilitySearchDTO();
        dto1.setTypeCode("MiningArea");
        Collection<FacilityDTO> jcssList = jcssManagerService.getList(tenantId, dto1);
        Map<String, List<FacilityDTO>> kMap = jcssList.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        if (tMap.containsKey(result.getSmallTypeId())) {
            result.setSmallTypeName(tMap.get(result.getSmallTypeId()).get(0).getName());
        }
        if (tMap.containsKey(result.getBigTypeId())) {
            result.setBigTypeName(tMap.get(result.getBigTypeId()).get(0).getName());
        }
        if (kMap.containsKey(result.getMineId())) {
            result.setMineName(kMap.get(result.getMineId()).get(0).getName());
        }
        if (result.getParentId() != null) {
            JobObject parent = getById(result.getParentId());
            if (parent != null) {
                result.setParentName(parent.getName());
            }
        }
        return result;
    }

    /**
     * Renders the QR payload as JPEG bytes: a JSON object with keys code and scene, encoded as a
     * QR square with the name drawn underneath.
     */
    private byte[] getBytes(String code, String name) throws IOException {
        Map<String, Object> contentMap = new HashMap<>(16);
        contentMap.put("code", code);
        contentMap.put("scene", QrCodeSceneEnum.DETAIL.getType());
        String content = JSON.toJSONString(contentMap);
        // The payload is the JSON text, so a scanner gets the object code rather than a URL.
        BufferedImage image = QrCodeUtil.generate(content, WIDTH, HEIGHT);
        image = addTextForQrCode(image, name);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG is written from the RGB image built by addTextForQrCode, or from the bare QR image
        // when the name is empty.
        ImageIO.write(image, QR_CODE_FORMAT, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Uploads the QR image for a code and returns the stored file id, which the callers persist as
     * the QR file id.
     */
    private String createQrCode(String code, String name) {
        String picId = "";
        try {
            String fileName = "作业对象二维码";
            // The upload is always named 作业对象二维码.jpg, so stored files are told apart only by their
            // returned ids.
            MultipartFile multipartFile = new MockMultipartFile(fileName, fileName + ".jpg", "jpg", this.getBytes(code, name));
            RestResultDTO<FileDetail> re = fileRecordFeignClient.upload(multipartFile, null);
            // A result equal to Constants.PAGE_NUM counts as a failed upload and is logged with
            // the remote exception.
            if (re.getResult().equals(Constants.PAGE_NUM)) {
                log.error("upload qr code fail, code:{}, exception:{}", code, re.getException());
                throw new UnifiedException("服务繁忙请尝试重新保存");
            }
            // Only a result equal to Constants.ZERO yields an id; any other result returns the
            // initial empty string.
            if (re.getResult().equals(Constants.ZERO)) {
                picId = re.getData().getId();
            }
            return picId;
        } catch (Exception e) {
            // Every failure, the upload error thrown above included, surfaces as the same
            // UnifiedException asking the user to save again.
            log.error("create qr code fail, code:{}", code, e.getMessage());
            throw new UnifiedException("服务繁忙请尝试重新保存");
        }
    }

    /**
     * Adds the caption under the QR image on a larger square white canvas; a null or empty caption
     * returns the input image unchanged.
     */
    private BufferedImage addTextForQrCode(BufferedImage bufferedImage, String desc) {
        BufferedImage image = bufferedImage;
        if (desc != null && !("".equals(desc))) {
            Font font = new Font("宋体", Font.PLAIN, FONT_SIZE);
            final JLabel jLabel = new JLabel(desc);
            jLabel.setFont(font);
            FontMetrics fontMetrics = jLabel.getFontMetrics(font);
            int totalWidth = fontMetrics.stringWidth(desc);
            int textHeight = fontMetrics.getHeight();
            // Ceiling division of the caption width by the QR width, e.g. a 500 px caption gives
            // 500/336 = 1 with remainder 164, so 2 lines.
            int textLines = totalWidth / QRCODE_SIZE + (totalWidth % QRCODE_SIZE > 0 ? 1 : 0);
            // Canvas height is the QR plus each text line plus 5 px between lines; for 2 lines of
            // height 30 that is 336 + 60 + 5 = 401.
            int height = QRCODE_SIZE + textLines * textHeight + (textLines - 1) * 5;
            // Width equals height, so the canvas stays square and the QR is centred horizontally
            // with margin on both sides.
            int width = height;
            BufferedImage outImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = outImage.createGraphics();
            // 设置背景色
            graphics.setBackground(Color.WHITE);
            graphics.setColor(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            // The QR image sits at the top, with x = (401 - 336) / 2 = 32 for the canvas from the
            // example above.
            graphics.drawImage(image, (width - image.getWidth()) / 2, 0, image.getWidth(), image.getHeight(), null);
            graphics.setPaint(Color.BLACK);
            graphics.setFont(font);
            try {
                // The caption starts at the bottom edge of the QR image, is wrapped to the QR
                // width and uses the same 5 px line gap as the height formula.
                drawStringWithMultiLine(graphics, desc, image.getWidth(), (width - image.getWidth()) / 2, image.getHeight(), 5);
            } catch (Exception e) {
            }
            graphics.dispose();
            outImage.flush();
            image = outImage;
        }
        return image;
    }

    /**
     * 按最大宽度换行绘制字符串
     * graphics2D 画笔
     * text 绘制的字符串
     * maxWidth 最大宽度
     * startX 从x轴开始绘制的坐标
     * startY 从y轴开始绘制的坐标
     * heightSpace 竖直方向每行高度间隔
     */
    public static void drawStringWithMultiLine(Graphics2D graphics2D, String text, int maxWidth, int startX, int startY, int heightSpace) throws Exception {
        // Metrics are taken from the font already set on the graphics, so the widths here match
        // what drawString renders.
        Font font = graphics2D.getFont();
        JLabel jLabel = new JLabel(text);
        jLabel.setFont(font);
        FontMetrics jLabelFontMetrics = jLabel.getFontMetrics(font);
        int textLength = text.length();
        int totalWidth = jLabelFontMetrics.stringWidth(text);
        int textHeight = jLabelFontMetrics.getHeight();
        // Captions wider than maxWidth are wrapped per character; narrower ones are drawn in one
        // centred line.
        if (totalWidth > maxWidth) {
            int alreadyWriteLine = 0;
            int nowWidth = 0;
            // Each character is drawn on its own at the running x offset, so wrapping can split
            // anywhere, including within a word.
            for (int i = 0; i < textLength; i++) {
                int oneWordWidth = jLabelFontMetrics.charWidth(text.charAt(i));
                int tempWidth = oneWordWidth + nowWidth;
                // When the next character would pass maxWidth, it starts a new line at startX and
                // the running width restarts at its own width.
                if (tempWidth > maxWidth) {
                    nowWidth = 0;
                    alreadyWriteLine++;
                    int writeY = startY + alreadyWriteLine * (textHeight + heightSpace);
                    graphics2D.drawString(text.charAt(i) + "", startX + nowWidth, writeY);
                    nowWidth = oneWordWidth;
                } else {
                    int writeY = startY + alreadyWriteLine * (textHeight + heightSpace);
                    graphics2D.drawString(text.charAt(i) + "", startX + nowWidth, writeY);
                    nowWidth = tempWidth;
                }
            }
        } else {
            // The single line is centred: a 100 px caption in a 336 px width starts at startX +
            // 118.
            graphics2D.drawString(new String(text.getBytes(), "UTF-8"), startX + (maxWidth - totalWidth) / 2, startY);
        }
    }

    /**
     * Creates or updates an object, assigns its code and QR image, replaces its locations,
     * enforces the nesting limit and then publishes a save event.
     */
    @Override
    @Transactional
    public Boolean saveOrUpdateData(String tenantId, JobObjectInfoDTO req) {
        // Names must be unique within the tenant; a new object checks all rows, an update excludes
        // its own id.
        if (req.getId() == null) {
            Integer existCount = Math.toIntExact(count(
                    new LambdaQueryWrapper<JobObject>().eq(JobObject::getName, req.getName()).eq(JobObject::getTenantId, tenantId)
            ));
            if (existCount > 0) {
                throw new IllegalArgumentException("名称重复");
            }
        } else {
            Integer existCount = Math.toIntExact(count(
                    new LambdaQueryWrapper<JobObject>().eq(JobObject::getName, req.getName()).ne(JobObject::getId, req.getId()).eq(JobObject::getTenantId, tenantId)
            ));
            if (existCount > 0) {
                throw new IllegalArgumentException("名称重复");
            }
        }
        JobObject entry = new JobObject();
        BeanUtils.copyProperties(req, entry);
        entry.setTenantId(tenantId);
        // 保存
        Boolean saved = saveOrUpdate(entry);
        // The id is zero-padded to at least six digits: id 42 becomes ZYDX-000042, while id
        // 1234567 keeps all seven digits.
        String format = String.format("%06d", entry.getId());
        entry.setCode("ZYDX-" + format);
        // A fresh QR image is uploaded on every save, updates included, and the second save stores
        // the code and new QR file id.
        entry.setQrFileId(createQrCode(entry.getCode(), entry.getName()));
        Boolean savedWithCode = saveOrUpdate(entry);

        org.locationtech.jts.geom.Geometry geoLocation = null;
        // 保存坐标
        List<JobObjectLoc> jobObjectLocs = Lists.newArrayList();
        // Existing locations are deleted first, so an empty or missing loc list clears all of
        // them.
        jobObjectLocService.remove(new LambdaQueryWrapper<JobObjectLoc>().eq(JobObjectLoc::getJobObjectId, entry.getId()));
        if (CollUtil.isNotEmpty(req.getLoc())) {
            for (GeometryInfoDTO geo : req.getLoc()) {
            JobObjectLoc jobObjectLoc = new JobObjectLoc();
            // Each geometry type is a numeric string mapped through GisCategoryEnum, together with
            // its coordinate list.
            geoLocation  = GisSpaceUtils.getGeoLocation(GisCategoryEnum.findByKey(Integer.valueOf(geo.getType())), geo.getLngLats());
            jobObjectLoc.setLoc(geoLocation);
            jobObjectLoc.setTenantId(tenantId);
            jobObjectLoc.setJobObjectId(entry.getId());
            jobObjectLocs.add(jobObjectLoc);
            }
            jobObjectLocService.saveOrUpdateBatch(jobObjectLocs);
        }

        // The nesting check runs after all writes; because the method is transactional, throwing
        // here rolls back the database changes.
        Boolean parentBoolean = false;
        Boolean selfBoolean = false;
        // Allows at most three levels: the parent may not itself have a parent, and an object with
        // children may not take a parent.
        if (entry.getParentId() != null) {
            JobObject parent = getById(req.getParentId());
            if (parent != null) {
                if (parent.getParentId() != null) {
                    parentBoolean = true;
                }
            }
            // Checks whether any row already names this object as its parent.
            selfBoolean = count(new LambdaQueryWrapper<JobObject>().eq(JobObject::getParentId, entry.getId())) > 0;
        }

        // For example, object A with child B cannot be placed under C, since C, A and B would
        // already fill three levels.
        if (parentBoolean || selfBoolean) {
            throw new IllegalArgumentException("绑定关系超过3级，无法继续绑定");
        }

        boolean success = saved && savedWithCode;
        // The event flags a creation when the request carried no id, so listeners can tell inserts
        // from updates.
        if (success) {
            // 发布添加事件
            applicationEventPublisher.publishEvent(JobObjectSaveEvent.of(entry.getId(), Objects.isNull(req.getId())));
        }
        return success;
    }

    /**
     * Deletes objects by id and detaches their direct children by clearing the children's parent
     * id, within one transaction.
     */
    @Override
    @Transactional
    public Boolean deleteBatchData(List<Long> ids) {
        Boolean b = true;
        // The rows are removed first; the child lookup below still works because it matches on the
        // children's parent id, not the deleted rows.
        Boolean removed = removeByIds(ids);
        // Only direct children are found; deeper descendants keep pointing at their own surviving
        // parent.
        List<JobObject> child = list(new LambdaQueryWrapper<JobObject>().in(JobObject::getParentId, ids));
        for (JobObject j : child) {
            j.setParentId(null);
        }
        // The child update runs only when children exist, so b stays true when there is nothing to
        // detach.
        if (CollUtil.isNotEmpty(child)) {
            b = saveOrUpdateBatch(child);
        }
        boolean success = removed && b;
        // The event depends only on the removal result, while the return value also requires the
        // child update to succeed.
        if (removed) {
            // 发布删除事件
            applicationEventPublisher.publishEvent(JobObjectDeleteEvent.of(ids));
        }
        return success;
    }

    /**
     * Imports facilities and equipment as job objects, matched to types by name, and returns one
     * summary for facilities and one for equipment.
     */
    @Override
    @Transactional
    public List<SyncDTO> sync(String tenantId) {
        List<SyncDTO> result = Lists.newArrayList();
        List<JobObject> saveEntrys = Lists.newArrayList();
        // Big and small types are keyed by name because the external sources only give type names.
        List<JobObjectType> bigList = jobObjectTypeService.list(
                new LambdaQueryWrapper<JobObjectType>()
                        .eq(JobObjectType::getType, JobObjectTypeEnum.DL.getCode())
                        .eq(JobObjectType::getTenantId, tenantId)
        );
        Map<String, List<JobObjectType>> bigMap = bigList.stream().collect(Collectors.groupingBy(JobObjectType::getName));
        List<JobObjectType> smallList = jobObjectTypeService.list(
                new LambdaQueryWrapper<JobObjectType>()
                        .eq(JobObjectType::getType, JobObjectTypeEnum.XL.getCode())
                        .eq(JobObjectType::getTenantId, tenantId)
        );
        Map<String, List<JobObjectType>> smallMap = smallList.stream().collect(Collectors.groupingBy(JobObjectType::getName));
        // Only rows with a relation code came from an earlier sync; they are keyed by group code
        // for re-matching.
        List<JobObject> jobObjects = list(new LambdaQueryWrapper<JobObject>().isNotNull(JobObject::getRelationCode).eq(JobObject::getTenantId, tenantId));
        // The lookup key below is relationCode_smallId_bigId, e.g. F01_7_3, so an existing row is
        // updated rather than duplicated only when its group code equals that key.
        Map<String, List<JobObject>> jMap = jobObjects.stream().collect(Collectors.groupingBy(JobObject::getGroupCode));

        // jcss 设施
        SyncDTO jcss = new SyncDTO();
        // Facilities are imported only if the tenant has a big type named 设施; otherwise that
        // summary stays empty.
        if (bigMap.containsKey("设施")) {
            Long success = 0L;
            Long fail = 0L;
            jcss.setType("设施");
            Long bigId = bigMap.get("设施").get(0).getId();
            // Every facility type is listed and its facilities fetched one type at a time, one
            // remote call per type.
            Collection<FacilityTypeDTO> facilityTypeDTOS = jcssManagerService.getFacilityTypeList(tenantId, null);
            for (FacilityTypeDTO jcssType : facilityTypeDTOS) {
                FacilitySearchDTO dto = new FacilitySearchDTO();
                dto.setTypeCode(jcssType.getCode());
                Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, dto);
                for (FacilityDTO facilityDTO : list) {
                    // A facility whose type name matches no small type is counted as failed and
                    // skipped.
                    if (smallMap.containsKey(facilityDTO.getTypeName())) {
                        Long smallId = smallMap.get(facilityDTO.getTypeName()).get(0).getId();
                        JobObject entry = new JobObject();
                        entry.setTenantId(tenantId);
                        entry.setName(facilityDTO.getName());
                        entry.setBigTypeId(bigId);
                        entry.setSmallTypeId(smallId);
                        entry.setFormSrc(2);
                        entry.setRelationCode(facilityDTO.getCode());
                        entry.setState(1);
                        // Mining area and production line ids are read from the facility's extra
                        // JSON only when those keys are present.
                        if (facilityDTO.getDataJson().containsKey("MiningAreaId")) {
                            entry.setMineId(facilityDTO.getDataJson().get("MiningAreaId").toString());
                        }
                        if (facilityDTO.getDataJson().containsKey("ProductionLineId")) {
                            entry.setProductionLineId(facilityDTO.getDataJson().get("ProductionLineId").toString());
                        }
                        if (jMap.containsKey(facilityDTO.getCode() + "_" + smallId + "_" + bigId)) {
                            entry.setId(jMap.get(facilityDTO.getCode() + "_" + smallId + "_" + bigId).get(0).getId());
                        }
                        saveEntrys.add(entry);
                        success++;
                    } else {
                        fail++;
                    }
                }
            }
            jcss.setSuccess(success);
            jcss.setFail(fail);
        }

        // 设备
        SyncDTO sb = new SyncDTO();
        // Equipment is imported only if a big type named 设备 exists.
        if (bigMap.containsKey("设备")) {
            List<EquipmentInfoDTO> equipment = equipmentFeignClient.queryList().getData();
            Long success = 0L;
            Long fail = 0L;
            sb.setType("设备");
            Long bigId = bigMap.get("设备").get(0).getId();
            for (EquipmentInfoDTO sbDto : equipment) {
                // Equipment types 1, 2 and 3 map to fixed small type names; types outside 1–3 keep
                // the empty name.
                String typeName = "";
                if (sbDto.getType() == 1) {
                    typeName = "泵类设备";
                }
                if (sbDto.getType() == 2) {
                    typeName = "非生产设备";
                }
                if (sbDto.getType() == 3) {
                    typeName = "其他机械设备";
                }
                // Equipment whose type name matches no small type is counted as failed, like
                // facilities.
                if (smallMap.containsKey(typeName)) {
                    Long smallId = smallMap.get(typeName).get(0).getId();
                    JobObject entry = new JobObject();
                    entry.setTenantId(tenantId);
                    entry.setName(sbDto.getName());
                    entry.setBigTypeId(bigId);
                    entry.setSmallTypeId(smallId);
                    entry.setFormSrc(2);
                    entry.setRelationCode(sbDto.getCode());
                    entry.setState(1);
                    entry.setMineId(sbDto.getMiningAreaId());
                    entry.setLocation(sbDto.getLocation());
                    entry.setProductionLineId(sbDto.getProductionLineId());
                    if (jMap.containsKey(sbDto.getCode() + "_" + smallId + "_" + bigId)) {
                        entry.setId(jMap.get(sbDto.getCode() + "_" + smallId + "_" + bigId).get(0).getId());
                    }
                    saveEntrys.add(entry);
                    success++;
                } else {
                    fail++;
                }
            }
            sb.setFail(fail);
            sb.setSuccess(success);
        }

        // The first batch save assigns ids to new rows; the loop then derives codes and QR images
        // from them.
        saveOrUpdateBatch(saveEntrys);
        // QR images are regenerated and uploaded for every synced row, existing ones included, one
        // upload each.
        for (JobObject entry : saveEntrys) {
            String format = String.format("%06d", entry.getId());
            entry.setCode("ZYDX-" + format);
            entry.setQrFileId(createQrCode(entry.getCode(), entry.getName()));
        }
        // The second batch save writes the codes and QR file ids.
        saveOrUpdateBatch(saveEntrys);

        // The event carries the ids of all rows saved by this run.
        applicationEventPublisher.publishEvent(JobObjectSyncEvent.of(StreamUtils.map(saveEntrys, JobObject::getId)));

        // Both summaries are always returned in the same order, facilities first, even when a
        // branch was skipped.
        result.add(jcss);
        result.add(sb);
        return result;
    }

    /**
     * Unpaged and unscoped variant of the list query: no user facility filter, no ordering and no
     * QR files, but with source and state labels added.
     */
    @Override
    public List<JobObjectInfoDTO> getList(String tenantId, Integer formSrc, Integer state, String name, String startTime, String endTime, String ids, String miningAreaId, String productionLineId) {
        List<JobObjectInfoDTO> infos = Lists.newArrayList();
        LambdaQueryWrapper<JobObject> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(JobObject::getTenantId, tenantId);
        if (formSrc != null) {
            wrapper.eq(JobObject::getFormSrc, formSrc);
        }
        if (state != null) {
            wrapper.eq(JobObject::getState, state);
        }
        if (StringUtils.hasText(name)) {
            wrapper.like(JobObject::getName, name);
        }
        if (StringUtils.hasText(miningAreaId)) {
            wrapper.eq(JobObject::getMineId, miningAreaId);
        }
        if (StringUtils.hasText(productionLineId)) {
            wrapper.eq(JobObject::getProductionLineId, productionLineId);
        }
        if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
            wrapper.between(JobObject::getCreateTime, startTime, endTime);
        }
        // Ids come as one comma-separated string, e.g. 3,8,15 becomes an IN list of three values.
        if (StringUtils.hasText(ids)) {
            wrapper.in(JobObject::getId, Arrays.asList(ids.split(",")));
        }
        // Every matching row of the tenant is loaded at once.
        List<JobObject> data = list(wrapper);

        Map<Long, List<JobObjectType>> tMap;
        tMap = jobObjectTypeService.list(
                new LambdaQueryWrapper<JobObjectType>()
                        .eq(JobObjectType::getTenantId, tenantId)
        ).stream().collect(Collectors.groupingBy(JobObjectType::getId));
        FacilitySearchDTO dto1 = new FacilitySearchDTO();
        dto1.setTypeCode("MiningArea");
        Collection<FacilityDTO> jcssList = jcssManagerService.getList(tenantId, dto1);
        Map<String, List<FacilityDTO>> kMap = jcssList.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        FacilitySearchDTO dto2 = new FacilitySearchDTO();
        dto2.setTypeCode("ProductionLine");
        Collection<FacilityDTO> jcssListLine = jcssManagerService.getList(tenantId, dto2);
        Map<String, List<FacilityDTO>> lineMap = jcssListLine.stream().collect(Collectors.groupingBy(FacilityDTO::getId));
        // Enrichment follows getPage: unknown ids simply leave their name fields empty.
        for (JobObject t : data) {
            JobObjectInfoDTO dto = new JobObjectInfoDTO();
            BeanUtils.copyProperties(t, dto);
            if (tMap.containsKey(dto.getSmallTypeId())) {
                dto.setSmallTypeName(tMap.get(dto.getSmallTypeId()).get(0).getName());
            }
            if (tMap.containsKey(dto.getBigTypeId())) {
                dto.setBigTypeName(tMap.get(dto.getBigTypeId()).get(0).getName());
            }
            if (kMap.containsKey(dto.getMineId())) {
                dto.setMineName(kMap.get(dto.getMineId()).get(0).getName());
            }
            if (lineMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(lineMap.get(dto.getProductionLineId()).get(0).getName());
            }
            if (JobObjectFormSrcEnum.XZ.getCode().equals(dto.getFormSrc())) {
                dto.setFormSrcName(JobObjectFormSrcEnum.XZ.getValue());
            }
            if (JobObjectFormSrcEnum.TB.getCode().equals(dto.getFormSrc())) {
                dto.setFormSrcName(JobObjectFormSrcEnum.TB.getValue());
            }
            if (JobObjectStateEnum.JY.getCode().equals(dto.getState())) {
                dto.setStateName(JobObjectStateEnum.JY.getValue());
            }
            if (JobObjectStateEnum.QY.getCode().equals(dto.getState())) {
                dto.setStateName(JobObjectStateEnum.QY.getValue());
            }
            infos.add(dto);
        }
        return infos;
    }

    /**
     * Renders a QR image for each given object and streams them all as one zip; an empty or null
     * list writes nothing to the response.
     */
    @Override
    public void batchGenerateQrCode(List<JobObjectInfoDTO> results, HttpServletResponse response) {
        if (CollUtil.isEmpty(results)) {
            return;
        }
        // Insertion order keeps zip entries in request order; two objects with the same name share
        // a file name, so the later image replaces the earlier.
        final Map<String, byte[]> qrImageMap = Maps.newLinkedHashMap();
        for (JobObjectInfoDTO result : results) {
            // With the null-as-empty flag set, a null name still yields a file name, just .jpg.
            String fileName = StrUtil.concat(true, result.getName(), ".", QR_CODE_FORMAT);
            try {
                qrImageMap.put(fileName, this.getBytes(result.getCode(), result.getName()));
            } catch (Exception e) {
                log.error("批量生成二维码异常");
                throw new VortexException("批量生成二维码异常",e);
            }
        }
        // All images are rendered before any byte is written, so a rendering error surfaces before
        // the response body starts.
        downloadQrCode(qrImageMap, response);
    }

    /**
     * Writes the images as one zip attachment, each under a folder named 作业对象二维码.
     */
    private void downloadQrCode(Map<String, byte[]> qrImageMap, HttpServletResponse response) {
        ZipOutputStream zos = null;
        try {
            final String downloadFileName = "作业对象二维码";
            response.setContentType(MediaType.APPLICATION_OCTET_STREAM_VALUE);
            response.setCharacterEncoding("UTF-8");
            // URLEncoder turns spaces into +, which is replaced by %20 so the header file name
            // decodes correctly.
            response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename=" + URLEncoder.encode(downloadFileName, StandardCharsets.UTF_8).replaceAll("\\+", "%20") + ".zip");
            zos = new ZipOutputStream(response.getOutputStream());
            for (Map.Entry<String, byte[]> entry : qrImageMap.entrySet()) {
                // putNextEntry closes the previous entry, so only the last one needs the explicit
                // closeEntry below.
                zos.putNextEntry(new ZipEntry(downloadFileName + File.separator + entry.getKey()));
                zos.write(entry.getValue());
            }
            zos.flush();
            zos.closeEntry();
        } catch (Exception e) {
            throw new VortexException(e);
        } finally {
            // Closing the zip stream writes its central directory, which the archive needs to be
            // readable.
            IOUtils.closeQuietly(zos);
        }
    }

    /**
     * Builds a two-level tree of job objects (roots and their direct children) with the form data
     * of the given business type attached.
     */
    @Override
    public List<JobObjectFormDTO> getJobObjectForm(String tenantId, Long smallTypeId, Long parentId, Long businessTypeId, String miningAreaId, String productionLineId, Long jobObjectId) {
        LambdaQueryWrapper<JobObject> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(JobObject::getTenantId, tenantId);
        if (smallTypeId != null) {
            wrapper.eq(JobObject::getSmallTypeId, smallTypeId);
        }
        if (parentId != null) {
            wrapper.eq(JobObject::getParentId, parentId);
        }
        if (StringUtils.hasText(miningAreaId)) {
            wrapper.eq(JobObject::getMineId, miningAreaId);
        }
        if (StringUtils.hasText(productionLineId)) {
            wrapper.eq(JobObject::getProductionLineId, productionLineId);
        }
        if (ObjectUtil.isNotEmpty(jobObjectId)){
            wrapper.eq(JobObject::getId, jobObjectId);
        }
        List<JobObject> entrys = list(wrapper);
        // Only matched rows without a parent become roots; a filter that matches just a child
        // yields an empty tree.
        List<JobObject> parentEntry = entrys.stream().filter(e -> e.getParentId() == null).collect(Collectors.toList());
        // Children are grouped by parent id, so each root gets its direct children even when they
        // don't match the filters above.
        List<JobObject> childEntry = list(new LambdaQueryWrapper<JobObject>().isNotNull(JobObject::getParentId));
        Map<Long, List<JobObject>> childMap = childEntry.stream().collect(Collectors.groupingBy(JobObject::getParentId));


        List<JobObjectFormDTO> result = Lists.newArrayList();
        List<JobObjectFormInfoDTO> formData = jobObjectFormService.getList(tenantId, jobObjectId);
        // businessTypeId is dereferenced here, so callers must pass it; forms without an object or
        // business type are dropped.
        Map<Long, List<JobObjectFormInfoDTO>> formMap = formData.stream().filter(e -> e.getJobObjectId() != null && (e.getBusinessTypeId() != null && businessTypeId.equals(e.getBusinessTypeId()))).collect(Collectors.groupingBy(JobObjectFormInfoDTO::getJobObjectId));

        // Deeper descendants are not included, in line with the three-level limit enforced on
        // save.
        for (JobObject j : parentEntry) {
            JobObjectFormDTO dto = new JobObjectFormDTO();
            dto.setJobObjectId(j.getId());
            dto.setJobObjectCode(j.getCode());
            dto.setJobObjectName(j.getName());
            if (formMap.containsKey(j.getId())) {
                dto.setFormData(formMap.get(j.getId()));
            }

            List<JobObjectFormDTO> childDto = Lists.newArrayList();
            // A root with no children still gets an empty list rather than null.
            if (childMap.containsKey(j.getId())) {
                List<JobObject> child = childMap.get(j.getId());
                for (JobObject jChild : child) {
                    JobObjectFormDTO dto1 = new JobObjectFormDTO();
                    dto1.setJobObjectId(jChild.getId());
                    dto1.setJobObjectCode(jChild.getCode());
                    dto1.setJobObjectName(jChild.getName());
                    if (formMap.containsKey(jChild.getId())) {
                        dto1.setFormData(formMap.get(jChild.getId()));
                    }
                    childDto.add(dto1);
                }
            }
            dto.setChildren(childDto);
            result.add(dto);
        }
        return result;
    }

    /**
     * Assigns a beacon to an object and its direct children in one transaction, then publishes the
     * binding.
     */
    @Override
    @Transactional
    public void bindBeacon(BeaconBindCommand command) {
        String beaconId = command.getBeaconId();
        Long jobObjectId = command.getJobObjectId();
        // The object must exist; a null result fails on the next line before anything is written.
        JobObject jobObject = getById(jobObjectId);
        jobObject.setBeaconId(beaconId);
        updateById(jobObject);
        // Only direct children inherit the beacon; grandchildren keep their current value.
        List<JobObject> jobObjects = list(new LambdaQueryWrapper<JobObject>().eq(JobObject::getParentId, jobObjectId));
        jobObjects.forEach(job -> job.setBeaconId(beaconId));
        updateBatchById(jobObjects);
        // The event is published inside the transaction, after both updates have run.
        applicationEventPublisher.publishEvent(new BeaconBindEvent(jobObjectId, beaconId));
    }
}
