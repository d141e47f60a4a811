/*
 * Exposes test endpoints under /test_data that run warning components on demand. They forward a
 * warning event to the listener, run the load-rate warning and warning-relief schedulers directly,
 * and export AI alarm images. The image export walks the requested range one day at a time and
 * groups image file ids by violation code. It then downloads each file and writes it into a folder
 * named by a random UUID, with one subfolder per code.
 */
package com.valdanix.jinyuan.warning.scheduler.controller;

import com.valdanix.cloud.sdk.api.dto.file.UploadFileDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.dto.request.MonitorWarnMessageEvent;
import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.manager.AIFileHelper;
import com.valdanix.jinyuan.warning.manager.FileManagerService;
import com.valdanix.jinyuan.warning.scheduler.MonitorWarnListener;
import com.valdanix.jinyuan.warning.scheduler.ReliefRunLoadRateWarnScheduler;
import com.valdanix.jinyuan.warning.scheduler.RelieveWarnScheduler;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test_data")
@Tag(name = "测试")
@Slf4j
public class TestDataController {

    @Resource
    private MonitorWarnListener monitorWarnListener;

    @Resource
    private ReliefRunLoadRateWarnScheduler reliefRunLoadRateWarnScheduler;

    @Resource
    private AiAlarmRecordService aiAlarmRecordService;

    @Resource
    private FileManagerService fileManagerService;

    @Resource
    private RelieveWarnScheduler relieveWarnScheduler;


    @Value("${ai.data.dir}")
    private String aiDataDir;

    /**
     * Tenant passed to every alarm page query in downloadAiPic.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Operation(summary = "测试")
    @PostMapping("test")
    public RestResponse<Boolean> test(@RequestBody MonitorWarnMessageEvent req) {
        // The listener runs synchronously on the request thread, so its exceptions reach the
        // caller and success is returned only after it completes.
        monitorWarnListener.handleWarningMessageEvent(req);
        return RestResponse.newSuccess();
    }


    @GetMapping("influentLoadsRateWarn")
    @Operation(summary = "进水负荷率触发报警")
    public boolean influentLoadsRateWarn(@Schema(description = "开始日期 yyyy-MM-dd HH:mm:ss") @RequestParam("startTime") String startTime,
                                         @Schema(description = "结束日期 yyyy-MM-dd HH:mm:ss") @RequestParam("endTime") String endTime) {
        // The time strings are passed through unparsed, and true is returned whenever the
        // scheduler call returns without throwing.
        reliefRunLoadRateWarnScheduler.reliefRunLoadRateWarn(startTime, endTime);
        return true;
    }

    @GetMapping("downloadAiPic")
    @Operation(summary = "下载ai图片（按类型进行分文件夹）")
    public boolean downloadAiPic(@Schema(description = "开始日期 yyyy-MM-dd HH:mm:ss") @RequestParam("startTime") LocalDateTime startTime,
                                 @Schema(description = "结束日期 yyyy-MM-dd HH:mm:ss") @RequestParam("endTime") LocalDateTime endTime) {

        // Maps each violation code to the image file ids collected for it across all day windows.
        Map<String, List<String>> picIdMap = new HashMap<>();

        if (startTime.isAfter(endTime)) {
            throw new UnifiedException("开始时间不能晚于结束时间！");
        }

        // Windows are one day long. A start of day1 00:00 and an end of day3 12:00 give the
        // queries day1–day2, day2–day3 and day3 00:00–12:00. When start equals end, no query runs
        // and nothing is downloaded.
        LocalDateTime endTimeTmp = startTime.plusDays(1);

        while (startTime.isBefore(endTime)) {
            // Only the first page of up to 1000 records is read for each window.
            Pageable pageable = PageRequest.of(0, 1000);
            ZdRyAlarmQueryDTO dto = new ZdRyAlarmQueryDTO();
            dto.setAlarmStartDateTimeStart(startTime);
            dto.setAlarmStartDateTimeEnd(endTimeTmp.isBefore(endTime) ? endTimeTmp : endTime);
            // Restricts the query to records whose check state is NO.
            dto.setCheckState(CheckStateEnum.NO);

            DataStoreDTO<AiAlarmRecordDTO> aiAlarmRecordDTODataStoreDTO = aiAlarmRecordService.page(tenantId, pageable, dto);

            if (aiAlarmRecordDTODataStoreDTO != null && !CollectionUtils.isEmpty(aiAlarmRecordDTODataStoreDTO.getRows())) {

                log.info("报警数量为：" + aiAlarmRecordDTODataStoreDTO.getRows().size());

                aiAlarmRecordDTODataStoreDTO.getRows().forEach(t -> {

                    // Records without a violation code are skipped, so they never get a subfolder.
                    if (!StringUtils.isEmpty(t.getViolationCode())) {


                        List<String> picList = picIdMap.get(t.getViolationCode().getCode());

                        // Creates the code's list the first time the code is seen; an existing but
                        // empty list is also replaced.
                        if (CollectionUtils.isEmpty(picList)) {
                            picList = new ArrayList<>();
                            picIdMap.put(t.getViolationCode().getCode(), picList);
                        }

                        if (!CollectionUtils.isEmpty(t.getCapturedImageFileIdList())) {

                            // A single image is kept as is; otherwise only the first and last ids
                            // are taken, so ids a, b, c give a and c.
                            if (t.getCapturedImageFileIdList().size() == 1) {
                                picList.add(t.getCapturedImageFileIdList().get(0));
                            } else {
                                picList.add(t.getCapturedImageFileIdList().get(0));
                                picList.add(t.getCapturedImageFileIdList().get(t.getCapturedImageFileIdList().size() - 1));
                            }
                        }
                    }
                });
            }


            // Advances one day; the last window end may pass endTime, which ends the loop.
            startTime = endTimeTmp;
            endTimeTmp = endTimeTmp.plusDays(1);
        }

        log.info("picIdMap size : " + picIdMap.size());

        // The base directory is checked or created only after all queries have run, and failure
        // aborts with an exception before any download.
        if (!AIFileHelper.checkOrMkdir(aiDataDir)) {
            throw new UnifiedException("创建目录失败！");
        }


        // A fresh UUID per call keeps repeated exports apart; writeToFile receives
        // UUID/violationCode as the directory and fileId followed by the stored file name as the
        // name.
        String middleDir = UUID.randomUUID().toString();
        log.info("middleDir is :" + aiDataDir + middleDir);

        picIdMap.keySet().forEach(t -> {
            List<String> picList = picIdMap.get(t);
            log.info("处理类型：" + t);

            if (!CollectionUtils.isEmpty(picList)) {

                picList.forEach(k -> {

                    // Each image has its own try, so a failed download or write is logged and the
                    // loop continues with the next id.
                    try {
                        log.info("处理图片：" + k);

                        byte[] bytes = fileManagerService.downloadFile(k);

                        UploadFileDTO uploadFileDTO = fileManagerService.getFileInfoById(k);

                        // Writes only when content is non-empty and file metadata exists, since
                        // the metadata supplies the file name.
                        if (bytes != null && bytes.length > 0 && uploadFileDTO != null) {

                            InputStream inputStream = new ByteArrayInputStream(bytes);
                            log.info("图片写入目录：" + k);
                            AIFileHelper.writeToFile(inputStream, middleDir + File.separator + t, k + uploadFileDTO.getFileName());
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage());
                    }

                });
            }

        });

        // Returns true even when some images failed or none were found.
        return true;
    }

    /**
     * Mapped without a method restriction, so any HTTP method triggers the relief run.
     */
    @RequestMapping("relieveWarn")
    @Operation(description = "解除预警")
    public void relieveWarn() {
        relieveWarnScheduler.relieveWarn();
    }
}
