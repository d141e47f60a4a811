/*
 * Runs one fixed training command in a shell from an HTTP POST and reports whether it exited with
 * code zero. The handler first starts an environment-activation shell and then runs the training
 * command. It streams that command's merged output into the log line by line and waits for the
 * exit code. A nonzero code or any exception becomes a fail result.
 */
package com.valdanix.jinyuan.ai.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * ai训练日志 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/ai_train_log")
@Tag(name = "ai训练记录")
@Slf4j
public class AiTrainLogController {

    /**
     * Reads no request data, so every call runs the same command, and the request thread blocks
     * until training exits.
     */
    @PostMapping("/test_python")
    public RestResultDTO testPython() {
        // All training arguments are fixed in this literal, so changing a run means editing this
        // string.
        String trainCommand = "python /mnt/vortex/dl_platform/hjy/train.py --ID 8 --device \"cuda:0\" --batch_size 24 --train_data \"/mnt/vortex/ai_executor/train\" --valid_data \"/mnt/vortex/ai_executor/valid\" --input_width 224 --input_height 224 --epoch 100 --num_classes  1 --save_weight_dir \"/mnt/vortex/ai_model\" --save_weight_name \"8\" --num_workers 0";
        try {
            log.info("准备执行source activate kuangqu_tss");
            String[] sourcePath = {"/bin/sh","-c","source activate kuangqu_tss"};
            Runtime.getRuntime().exec(sourcePath);
            log.info("准备完毕source activate kuangqu_tss");
            log.info("准备执行："+trainCommand);
            String[] pythonCommand = {"/bin/sh", "-c", trainCommand};
            // The command is passed to a shell through -c, so the whole string is run as a shell
            // command line.
            Process process = new ProcessBuilder(pythonCommand).redirectErrorStream(true).start();
            // Reading the output to its end before waitFor keeps the child from stalling on a full
            // pipe buffer.
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // stderr is merged into stdout, so both are read here.
            while ((line = in.readLine()) != null) {
                log.info(line);
            }
            in.close();
            // This is reached only after the output is drained, so the wait covers only the
            // process's final shutdown.
            int exitCode = process.waitFor();
            process.destroy();
            log.info("准备执行完毕"+trainCommand);
            // Exit code 0 falls through to the success result after the try block; for example,
            // exit code 1 yields a fail message ending in 1.
            if (exitCode != 0) {
                return RestResultDTO.newFail("训练失败，退出码：" + exitCode);
            }
        } catch (Exception e) {
            // Any failure is logged and answered as a failure.
            log.error(e.getMessage(), e);
            return RestResultDTO.newFail("训练失败：" + e.getMessage());
        }
        return RestResultDTO.newSuccess();
    }
}
