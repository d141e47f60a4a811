/*
 * Runs one minute after the previous run ends and sends a check decision for unchecked AI alarms
 * to DssManagerService. It reads a stored progress time, queries the tenant's alarms in a window
 * that starts three minutes before that time, keeps only alarms with no checkWay, sorts them by
 * creation time and sends them in batches. Each item is marked either for manual review or as
 * auto-passed, depending on the per-scene config from SystemConfigService. Progress is saved after
 * each successful batch and moved to the window end once the run finishes without failures.
 */
package com.valdanix.jinyuan.warning.scheduler;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.DssUpdateDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.enums.CheckTypeEnum;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.DssManagerService;
import com.valdanix.jinyuan.warning.service.SystemConfigService;
import com.valdanix.jinyuan.warning.service.TenantIdHolder;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@Slf4j
public class ArAlarmScheduler {

  @Resource AiAlarmRecordService aiAlarmRecordService;

  @Resource SystemConfigService systemConfigService;

  @Resource TenantIdHolder tenantIdHolder;

  @Resource DssManagerService dssManagerService;

  @Scheduled(fixedDelay = 60 * 1000)
  public void doJob() {

    // Progress is read once per run, and every saved value below is derived from this window.
    LocalDateTime progress = systemConfigService.aiAlarmProgress();

    // last 3m
    LocalDateTime startTime = progress.minusMinutes(3);
    // The window is capped at one day after its start and at five seconds before now; with
    // progress 08:00 and now 08:10, it runs from 07:57 to 08:09:55.
    LocalDateTime endTime =
        TimeUtils.min(startTime.plusDays(NumberUtils.LONG_ONE), LocalDateTime.now().minusSeconds(5));

    String tenantId = tenantIdHolder.get();

    ZdRyAlarmQueryDTO params = new ZdRyAlarmQueryDTO();
    params.setAlarmStartDateTimeStart(startTime);
    params.setAlarmStartDateTimeEnd(endTime);
    List<AiAlarmRecordDTO> alarms = aiAlarmRecordService.list(tenantId, params);
    // Only alarms without a checkWay still need a decision. Ascending createTime order makes the
    // last alarm of each batch the newest one in it, and the progress step relies on that.
    List<AiAlarmRecordDTO> needUpdateAlarms =
        alarms.stream()
            .filter(dss -> Objects.isNull(dss.getCheckWay()))
            .sorted(Comparator.comparing(AiAlarmRecordDTO::getCreateTime))
            .collect(Collectors.toList());

    log.info("start update alarm, size:{}", needUpdateAlarms.size());

    // Shared by every batch lambda, so one failure stops all later progress saves. An
    // AtomicBoolean is used because a captured local must be effectively final.
    AtomicBoolean failed = new AtomicBoolean(false);

    // Batches of 20; a failing batch is logged and skipped, and later batches still run, but
    // progress is no longer advanced after a failure.
    Iterables.partition(needUpdateAlarms, 20)
        .forEach(
            partAlarms -> {
              try {

                List<DssUpdateDTO> updateBody =
                    partAlarms.stream()
                        .map(
                            dss -> {
                              DssUpdateDTO updateDTO = new DssUpdateDTO();
                              // Alarms without a violation code become null and are filtered out
                              // below, so a batch may send fewer than 20 items, or none at all.
                              if (Objects.isNull(dss.getViolationCode())) {
                                return null;
                              }

                              // determine open manual alarm config
                              Map<SceneTypeEnum, Boolean> aiAlarmRecordConfigmap =
                                  systemConfigService.aiAlarmRecordConfig();
                              boolean manCheckOpen =
                                  aiAlarmRecordConfigmap.getOrDefault(
                                      dss.getViolationCode(), false);

                              // build request body
                              HashMap<String, Object> factorValues = Maps.newHashMap();
                              updateDTO.setDeviceId(dss.getDeviceId());
                              updateDTO.setDatetime(TimeUtils.timestamp(dss.getDatetime()));
                              // 若启用，异常图片易设置为待人工审核状态
                              if (manCheckOpen) {
                                factorValues.put("checkWay", CheckTypeEnum.MAN_CHECK.name());
                                factorValues.put("checkState", CheckStateEnum.TODO.name());
                                // 否则自动审核通过
                              } else {
                                factorValues.put("checkWay", CheckTypeEnum.AUTO_CHECK.name());
                                factorValues.put("checkState", CheckStateEnum.PASS.getKey());
                              }
                              updateDTO.setFactorValues(factorValues);
                              return updateDTO;
                            })
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                // do update data
                dssManagerService.updateData(updateBody);

                log.info("finish update alarm, size:{}", partAlarms.size());

                // The newest creation time in this batch, but never earlier than startTime, so the
                // saved progress cannot move back before the window start.
                LocalDateTime newProgressTime =
                    TimeUtils.max(Iterables.getLast(partAlarms).getCreateTime(), startTime);

                // After an earlier batch has failed, this is skipped because that batch held older
                // alarms, and saving a later time would step past them.
                if (!failed.get()) {
                  systemConfigService.saveAiAlarmProgress(newProgressTime);
                }

              } catch (Exception exception) {
                failed.set(true);
                // Catching the exception lets forEach continue with the next batch; the failed
                // alarms are logged in full.
                log.error("update data fails, alarms:{}", partAlarms, exception);
              }
            });

    // After all batches, progress jumps to the window end only when no batch failed, so a failed
    // batch is picked up again by the next run.
    if (!failed.get()) {
      systemConfigService.saveAiAlarmProgress(endTime);
    }
  }
}
