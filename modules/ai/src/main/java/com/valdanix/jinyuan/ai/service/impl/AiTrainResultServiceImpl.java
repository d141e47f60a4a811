/*
 * Stores a training's final result and then starts a model update. save requires an existing
 * training log for the request id. It inserts the result row, marks the log successful with an end
 * time if it has none yet, and returns true. A background thread then runs the configured script
 * with the program directory, log id, weight path and label path as arguments, logging the
 * script's output; the request does not wait for the script to finish.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.ai.domain.AiTrainLog;
import com.valdanix.jinyuan.ai.domain.AiTrainResult;
import com.valdanix.jinyuan.ai.mapper.AiTrainResultMapper;
import com.valdanix.jinyuan.ai.request.AiTrainResultRequest;
import com.valdanix.jinyuan.ai.service.AiTrainLogService;
import com.valdanix.jinyuan.ai.service.AiTrainResultService;

import jakarta.annotation.Resource;
import jakarta.transaction.Transactional;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 模型训练结果表服务实现类
 *
 */
@Service
@Slf4j
public class AiTrainResultServiceImpl extends ServiceImpl<AiTrainResultMapper, AiTrainResult> implements AiTrainResultService {

    /**
     * Passed first to ProcessBuilder, so it must be directly executable.
     */
    @Value("${ai.model.script.file}")
    private String aiModelScriptFile;

    /**
     * Passed as the script's first argument, followed by the log id and the two result paths.
     */
    @Value("${ai.train.program.dir}")
    private String aiTrainProgramDir;

    @Resource
    private AiTrainLogService aiTrainLogService;

    /**
     * 保存训练结果
     *
     * @param req 保存请求
     * @return 操作结果
     */
    @Override
    @Transactional
    public Boolean save(AiTrainResultRequest req) {
        // Returns false without writing anything when the id is null or matches no training log.
        if (req.getId() != null){
            AiTrainLog aiTrainLog = aiTrainLogService.getById(req.getId());
            if (aiTrainLog != null){
                AiTrainResult result = new AiTrainResult();
                result.setTrainId(req.getId());
                result.setBestAccuracy(req.getBest_accuracy());
                result.setWeightPath(req.getWeight_path());
                result.setLabelPath(req.getLabel_path());
                baseMapper.insert(result);

                // 修改训练日志中的结束时间和模型训练结果
                if (aiTrainLog.getEndTime() == null){
                    // Only a log without an end time is completed. A second result for the same
                    // training adds another row but leaves the log's first completion unchanged.
                    aiTrainLog.setResult(true);
                    aiTrainLog.setEndTime(LocalDateTime.now());
                    aiTrainLog.setContent("训练成功！");

                    aiTrainLogService.updateById(aiTrainLog);
                }

                // 生成新模型供服务调用
                new Thread(() -> {
                    // The thread starts inside the transactional method and is never joined, so
                    // the script may run before the insert and the log update commit.
                    log.info("准备更新模型服务：" + aiTrainLog.getId());
                    try {
                        String[] sourcePath = {aiModelScriptFile, aiTrainProgramDir, aiTrainLog.getId().toString(), result.getWeightPath(), result.getLabelPath()};
                        log.info(StringUtils.arrayToDelimitedString(sourcePath, " "));
                        // redirectErrorStream merges stderr into stdout, so the first loop logs
                        // both streams and the second reader finds the error stream already empty.
                        Process process = new ProcessBuilder(sourcePath).redirectErrorStream(true).start();
                        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            log.info(line);
                        }
                        log.info("训练错误信息打印：");
                        // 读取错误输出流
                        InputStream errorStream = process.getErrorStream();
                        InputStreamReader error = new InputStreamReader(errorStream);
                        BufferedReader erbr = new BufferedReader(error);
                        while((line = erbr.readLine()) != null) {
                            log.info(line);
                        }
                        // waitFor blocks only this worker thread until the script exits. The exit
                        // code is not checked, and any exception is only logged.
                        process.waitFor();
                        process.destroy();
                        log.info("更新模型服务完成：" + aiTrainLog.getId());
                    }catch (Exception e){
                        log.error(e.getMessage(), e);
                    }
                }).start();


                return true;
            }
        }

        return false;
    }
}
