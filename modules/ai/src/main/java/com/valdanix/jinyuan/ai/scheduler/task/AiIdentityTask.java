/*
 * Periodically labels dataset images by sending them to a prediction service. Each run selects
 * rows that have neither a label nor an identify start time. For each row it downloads the picture
 * through the file record's path, posts it Base64-encoded to the predict endpoint, and maps the
 * returned label name to a stored label. Every selected row gets start and end times and a log
 * entry and is saved back, so the start time keeps it from being selected again.
 */
package com.valdanix.jinyuan.ai.scheduler.task;

import cn.hutool.core.codec.Base64;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.ai.domain.AiIdentifyDataset;
import com.valdanix.jinyuan.ai.domain.AiIdentifyLog;
import com.valdanix.jinyuan.ai.domain.AiLabel;
import com.valdanix.jinyuan.ai.dto.AiPredictDTO;
import com.valdanix.jinyuan.ai.manager.AIFileHelper;
import com.valdanix.jinyuan.ai.manager.FileHelper;
import com.valdanix.jinyuan.ai.service.AiIdentifyDatasetService;
import com.valdanix.jinyuan.ai.service.AiIdentifyLogService;
import com.valdanix.jinyuan.ai.service.AiLabelService;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Slf4j
@Component
public class AiIdentityTask {
    @Value("${minio.url}")
    private String minioUrlPrefix;

    @Resource
    private AiIdentifyDatasetService aiIdentifyDatasetService;
    @Resource
    private AiIdentifyLogService aiIdentifyLogService;
    @Resource
    private AiLabelService aiLabelService;
    @Value("${ai.predict.url}")
    private String predictUrlPrefix;

    private static String PREDICT_PATH = "/AI/ai_predict";
    @Resource
    private FileHelper fileHelper;
    /**
     * Runs 60 seconds after startup, then 10 seconds after each previous run finishes.
     */
    @Scheduled(initialDelay = 60 * 1000, fixedDelay = 10 * 1000)
    public void identitySchedule() {
        List<AiIdentifyDataset> aiIdentifyDatasets = aiIdentifyDatasetService.list(new LambdaQueryWrapper<AiIdentifyDataset>()
        .isNull(AiIdentifyDataset::getLabelId)
        .isNull(AiIdentifyDataset::getIdentifyStartTime));

        if (!CollectionUtils.isEmpty(aiIdentifyDatasets)) {
            aiIdentifyDatasets.forEach(t -> {
                AiIdentifyLog aiIdentifyLog = new AiIdentifyLog();
                aiIdentifyLog.setIdentifyDatasetId(t.getId());
                // Set before any processing, so even a failed row is saved with a start time and
                // is not picked up by later runs.
                t.setIdentifyStartTime(LocalDateTime.now());
                FileBusinessDTO fileBusinessDTO = fileHelper.getFile(t.getPicId());
                // If no file record is found, the log is saved with no result or content set, but
                // the row still gets its times.
                if(fileBusinessDTO != null) {
                    String  url = fileBusinessDTO.getCurPath();
                    log.info("下载图片资源："  + minioUrlPrefix + url);
                    // The stored path is appended to the configured MinIO URL prefix to form the
                    // download address.
                    byte[] fb = AIFileHelper.downloadUrl(minioUrlPrefix + url);
                    if(fb != null && fb.length > 0) {
                        try {
                            //调用预测接口
                            String category = identityPic(Base64.encode(fb));
                            if (category != null) {
                                // The predicted label name must equal an AiLabel name exactly. If
                                // none matches, the row keeps a null label and the log records a
                                // failure.
                                AiLabel label = aiLabelService.getOne(new LambdaQueryWrapper<AiLabel>().eq(AiLabel::getName, category));
                                if (label != null) {
                                    t.setLabelId(label.getId());
                                    aiIdentifyLog.setResult(true);
                                    aiIdentifyLog.setContent("识别成功");
                                } else {
                                    aiIdentifyLog.setResult(false);
                                    aiIdentifyLog.setContent("识别失败，数据集不存在！");
                                }
                            } else {
                                aiIdentifyLog.setResult(false);
                                aiIdentifyLog.setContent("识别失败，未获取到分类！");
                            }
                        } catch (Exception e) {
                            // Any error from the HTTP call, the JSON parsing or the label lookup
                            // lands here and is recorded as a failed log.
                            log.error(e.getMessage(), e);
                            aiIdentifyLog.setResult(false);
                            aiIdentifyLog.setContent("识别失败，数据异常！");
                        }
                    } else {
                        log.info("需要进行识别的图片不存在！图片地址为：" + t.getPicAddress());
                        aiIdentifyLog.setResult(false);
                        aiIdentifyLog.setContent("需要进行识别的图片不存在!");
                    }
                }
                t.setIdentifyEndTime(LocalDateTime.now());
                // The log and the row are written for every selected row, whatever the outcome.
                aiIdentifyLogService.save(aiIdentifyLog);
                aiIdentifyDatasetService.updateById(t);
            });
        }
    }


    /**
     * @Description:  识别图片
     * @Param [picData]
     **/
    private String identityPic(String picData) {
        // Posts {"image": <base64>} as JSON to the prediction URL with a 10000 ms timeout. It
        // returns the response's label, or null when the parsed body or its label is missing.
        String predictUrl = predictUrlPrefix + PREDICT_PATH;
        JSONObject json = new JSONObject();
        json.put("image", picData);
        log.info("预测输入:" + json.toJSONString());
        log.info("预测url：" + predictUrl);
        String res = HttpUtil.post(predictUrl, json.toJSONString(), 10000) ;
        log.info("预测返回:" + res);
        AiPredictDTO aiPredictDTO = JSONObject.parseObject(res, AiPredictDTO.class);
        if(aiPredictDTO != null && aiPredictDTO.getLabel() != null) {
            return aiPredictDTO.getLabel();
        }
        return null;

    }
}
