package com.valdanix.jinyuan.ai.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.ai.domain.AiTrainLog;
import com.valdanix.jinyuan.ai.manager.AIFileHelper;
import com.valdanix.jinyuan.ai.service.AiTrainLogService;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * （ai web）    ai 模型训练 任务
 *
 */
@Component
@Slf4j
public class AiTrainTask {
    @Resource
    private AiTrainLogService aiTrainLogService;
    /**
     * ai 执行路径
     */
    @Value("${ai.train.executor.dir}")
    private String aiTrainExecutorDir;
    /**
     * ai 训练脚本（具体训练过程）
     */
    @Value("${ai.train.script.file}")
    private String aiTrainScriptFile;
    /**
     * ai 模型文件输出
     */
    @Value("${ai.train.model.dir}")
    private String aiTrainModelDir;
    /**
     * ai 训练程序文件目录
     */
    @Value("${ai.train.program.dir}")
    private String aiTrainProgramDir;
    /**
     * 执行路径下的 训练集 子目录
     */
    private static String AI_TRAIN_DIR = File.separator + "train";
    /**
     * 执行路径下的 验证集 子目录
     */
    private static String AI_VALID_DIR = File.separator + "valid";

    private String aiTrainDir;
    private String aiValidDir;

    @PostConstruct
    public void initData() {
        // This is built after property injection, so the paths are only valid once the bean has
        // been initialised.
        this.aiTrainDir = aiTrainExecutorDir + AI_TRAIN_DIR;
        this.aiValidDir = aiTrainExecutorDir + AI_VALID_DIR;
    }

    /**
     * 首次延时 1 分钟，之后每 20 分钟检查一次未结束的训练；
     * 开始超过 30 天仍未结束的 记为失败
     */
    @Scheduled(initialDelay = 60000, fixedDelay = 1200000)
    public void checkTrainState() {
        List<AiTrainLog> aiTrainLogList = this.aiTrainLogService.list(
                new LambdaQueryWrapper<AiTrainLog>()
                        .isNull(AiTrainLog::getEndTime)
        );

        if (!CollectionUtils.isEmpty(aiTrainLogList)) {
            aiTrainLogList.forEach(t -> {
                        Duration d = Duration.between(t.getStartTime(), LocalDateTime.now());
                        // toDays rounds down, so a run is only marked failed once 31 full days
                        // have passed. A log with no start time would throw here.
                        if (d.toDays() > 30) {//超过30天未执行完成 记为失败
                            t.setEndTime(LocalDateTime.now());
                            t.setResult(false);
                            this.aiTrainLogService.updateById(t);
                        }
                    }
            );
        }
    }

    /**
     * 任务首次延时 2 分钟，之后每 1 小时执行一次
     */
    @Scheduled(initialDelay = 120000, fixedDelay = 3600000)
    public void doJob() {
        log.info("AiTrainTask:start");
        try {
            //第一步 看最近一次 是没有停止 （有结束时间则表示已经停止）
            long number = this.aiTrainLogService.count(//查看未完成的记录数 是否为0
                    new LambdaQueryWrapper<AiTrainLog>()
                            .isNull(AiTrainLog::getEndTime)
            );
            // Only one training may run at a time. Any log without an end time, whether it is
            // running or was left open, blocks new runs.
            if (number != 0) { // 有未完成的训练，跳过本次执行
                return;
            }
            //第二步， 检查是否有训练数据 符合要求
            if (!checkDataNum()) {  //   未找到 足够的训练数据 结束
                log.info("AiTrainTask:检查数据数量不符合要求！");
                return;
            }
            //第三步，记录-执行过程
            AiTrainLog aiTrainLog = new AiTrainLog();
            aiTrainLog.setStartTime(LocalDateTime.now());
            // The log is saved with no end time before training starts. This is what makes line
            // 113 see a run in progress.
            if (!this.aiTrainLogService.save(aiTrainLog)) {
                log.info("AiTrainTask:创建任务记录失败！");
                return; //记录创建失败 任务结束 执行下个周期
            }
            //第四步 初始化训练数据
            Integer initNum = initTrainData();
            // When this fails, the saved log is closed as failed so later doJob runs are not blocked.
            if (initNum <= 0) {
                log.info("AiTrainTask:初始化训练数据失败！");
                aiTrainLog.setEndTime(LocalDateTime.now());
                aiTrainLog.setResult(false);
                this.aiTrainLogService.updateById(aiTrainLog);
                return; //未初始化数据 任务结束 执行下个周期
            }

            //第五步 启动训练-记录训练过程 程序
            Long trainId = aiTrainLog.getId(); //训练记录id 作为 训练批次号码
            String content = startTrain(trainId, initNum); //执行训练
            // An end time is recorded on success and on failure, so no run keeps an open log.
            if (content != null) {
                aiTrainLog.setEndTime(LocalDateTime.now());
                aiTrainLog.setResult(true);
                aiTrainLog.setContent(content);
                this.aiTrainLogService.updateById(aiTrainLog);
                log.info("AiTrainTask:end");
            } else {
                log.info("AiTrainTask:训练失败！");
                aiTrainLog.setEndTime(LocalDateTime.now());
                aiTrainLog.setResult(false);
                this.aiTrainLogService.updateById(aiTrainLog);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the scheduler keeps running and tries
            // again on the next cycle.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 检查ai训练数据量是否符合 训练要求 | 先数据量 暂时不考虑质量 ,至少1个分类 含两个以上文件
     *
     * @return 是否有可用于训练的数据
     */
    public boolean checkDataNum() {
        File target, file;
        target = new File(AIFileHelper.ROOT_PATH);
        if (!target.exists() || !target.isDirectory()) {   //判断 上传文件目录是否存在
            return false;
        }
        File[] files = target.listFiles();
        if (files.length > 0) {
            boolean hasPics = false;
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                // Having more than one entry means at least two items, and these can be files or
                // subdirectories. initTrainData uses the same test, so the two methods agree on
                // which categories qualify.
                if (file.isDirectory() && file.list() != null && file.list().length > 1) {
                    hasPics = true;
                    break;
                }
            }
            if (hasPics) { //至少有一个分类的 文件数大于1
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * 初始化训练数据| 先按数量 暂时不考虑质量
     * 找出上传目录下的所有分类 ，按比例拷贝到 不同的训练目录下 目前 0.9为 训练目录,0.1 为验证目录
     *
     * @return 目前的 分类数量
     */
    public Integer initTrainData() {
        if (!AIFileHelper.checkOrMkdir(this.aiTrainDir) &&
                !AIFileHelper.checkOrMkdir(this.aiValidDir)) { // 检查或创建 训练目录
            return 0;
        }
        try {
            FileUtils.cleanDirectory(new File(this.aiTrainDir));//清空 训练目录
            FileUtils.cleanDirectory(new File(this.aiValidDir)); //清空 验证目录
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        Integer num = 0;
        File target, file;
        target = new File(AIFileHelper.ROOT_PATH);
        if (!target.exists() || !target.isDirectory()) {   //判断 上传文件目录是否存在
            return num;
        }
        File[] files = target.listFiles();
        if (files.length <= 0) {
            return num;
        }
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            if (file.isDirectory() && file.list() != null && file.list().length > 1) {
                try {
                    // A category whose copy throws is logged and not counted, and the other
                    // categories still go ahead.
                    copyDirectoryDataToTrainAndValid(file, 0.9);//拷贝 90% 作为训练目录 ,剩余 为验证目录
                    num++;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        return num;
    }

    /**
     * 将 from 下的文件 按 rate 比例 拷贝至 ai 训练目录（目录名同分类名称），其它拷贝至 验证目录
     *
     * @param fromDir 分类目录
     * @param rate    拷贝到训练目录的比例
     */
    public void copyDirectoryDataToTrainAndValid(File fromDir, Double rate) throws IOException {
        String fileName = fromDir.getName();
        String trainPath = this.aiTrainDir + File.separator + fileName; // 训练 目录
        String validPath = this.aiValidDir + File.separator + fileName; // 验证 目录
        if (!AIFileHelper.checkOrMkdir(trainPath) || !AIFileHelper.checkOrMkdir(validPath)) {  //检查或创建目录
            return;
        }
        try {
            // Emptying the per-category folders stops files from an earlier run from mixing into
            // this run's split.
            FileUtils.cleanDirectory(new File(trainPath));//清空 训练目录
            FileUtils.cleanDirectory(new File(validPath)); //清空 验证目录
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        File[] formFiles = fromDir.listFiles();
        int totalPic = formFiles.length; // 来源 总文件量
        // The double is truncated to an int, for example 15 entries × 0.9 = 13.5 gives 13 training
        // files and the rest go to validation. totalPic also counts subdirectories, although only
        // regular files are copied.
        int trainNum = new Double(totalPic * rate).intValue();// 训练目录目标数量

        int i = 0;

        File f;
        for (File value : formFiles) {
            f = value;
            if (!f.isFile()) {//跳过子目录
                continue;
            }
            //序列号 小于 训练目标数量的 作为训练，其它作为验证
            if (i < trainNum) { //放入 训练目录
                FileUtils.copyFileToDirectory(f, new File(trainPath));
            } else { //放入验证目录
                FileUtils.copyFileToDirectory(f, new File(validPath));
            }
            i++;
        }
    }

    /**
     * 正式开始训练 ，输出 训练日志，返回脚本输出（最多 1000 个字符）
     *
     * @param trainId     训练批次号
     * @param categoryNum 分类数量
     */
    public String startTrain(Long trainId, Integer categoryNum) {
        log.info("正式开始训练：" + trainId);
        String content = null;
        try {
            String[] sourcePath =
                    new String[]{this.aiTrainScriptFile, this.aiTrainProgramDir, trainId.toString(), this.aiTrainDir,
                            this.aiValidDir, this.aiTrainModelDir, trainId.toString(), categoryNum.toString()};
            // The arguments are joined with single spaces in a fixed order: script, program dir,
            // trainId, train dir, valid dir, model dir, trainId again, category count. The script
            // receives them by position.
            String cmd = StringUtils.arrayToDelimitedString(sourcePath, " ");
            log.info(cmd);
            // The command goes through /bin/sh -c, so the shell splits the joined string on
            // spaces. A configured path or directory that contains a space would be passed to the
            // script as more than one argument.
            Process process = new ProcessBuilder("/bin/sh", "-c", cmd).redirectErrorStream(true).start(); //执行训练脚本
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Standard error is merged into standard output, so the script's whole output ends up
            // in content in the order it was written. Each line is added only while content
            // is under 1000 characters, so one long line can push it past the limit.
            while ((line = in.readLine()) != null) { //读取正常输出
                if (content == null) {
                    content = line;
                } else {
                    if (content.length() < 1000) {
                        content += line;
                    }
                }
                log.info(line);

            }
            log.info("训练错误信息打印：");

            InputStream errorStream = process.getErrorStream(); //读取错误输出
            InputStreamReader error = new InputStreamReader(errorStream);
            BufferedReader erbr = new BufferedReader(error);
            while ((line = erbr.readLine()) != null) {//一直读到程序输出流结束
                if (content == null) {
                    content = line;
                } else {
                    if (content.length() < 1000) {
                        content += line;
                    }
                }
                log.info(line);
            }
            int exitCode = process.waitFor();
            process.destroy();
            if (exitCode != 0) {
                content = null;
            }
            log.info("训练完毕：" + trainId);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // This cuts content back to at most 1000 characters. It returns null when the script
        // printed nothing or exited with a nonzero status, and doJob treats that null as a failed run.
        return (content != null && content.length() > 1000) ? content.substring(0, 1000) : content;
    }
}
