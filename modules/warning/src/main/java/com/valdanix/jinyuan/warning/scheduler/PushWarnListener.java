/*
 * Sends warning notices when a warning push event arrives: after the publishing transaction
 * commits, or straight away when no transaction is active, because of `fallbackExecution`.
 * `getSetting` loads the push settings for the event's source and scope. For equipment,
 * monitor-data and offline events, `getValidWarningPushSetting` narrows them by process unit and
 * monitored object; other sources take the first row. `loadMes` fills the chosen setting's
 * template with event fields. The text goes to the setting's roles as a DingTalk work notice by
 * phone, as in-app messages by user id, and as SMS when enabled. For AI-sourced events,
 * `needAiToSend` gates each channel against the levels configured for it.
 */
package com.valdanix.jinyuan.warning.scheduler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.service.IMcsService;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.message.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;
import com.valdanix.jinyuan.warning.domain.WarningPushSetting;
import com.valdanix.jinyuan.warning.dto.NoticeTextDTO;
import com.valdanix.jinyuan.warning.dto.response.BaseSelDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningMsgPushDTO;
import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.MesVariableEnum;
import com.valdanix.jinyuan.warning.enums.MonitorObjectTypeEnum;
import com.valdanix.jinyuan.warning.enums.OfflineTypeEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.manager.DingTalkService;
import com.valdanix.jinyuan.warning.manager.MessageHelper;
import com.valdanix.jinyuan.warning.manager.UmsManagerService;
import com.valdanix.jinyuan.warning.service.WarningPushSettingService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
@Slf4j
public class PushWarnListener {


    @Resource
    private WarningPushSettingService warningPushSettingService;

    @Resource
    private IEquipmentFeignClient equipmentFeignClient;

    @Resource
    private IInstrumentFeignClient instrumentFeignClient;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private DingTalkService dingTalkService;


    @Resource
    private MessageHelper messageHelper;

    @Resource
    private IMcsService mcsService;

    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * 硬编码处理-产线名称
     */
    private final static String MKQ = "门克庆";
    private final static String HLS = "葫芦素";

    @TransactionalEventListener(fallbackExecution = true, value = WarningMsgPushDTO.class)
    public void handleWarningMessageEvent(WarningMsgPushDTO event) {
        // The scope id depends on the source: run-load-rate events with a product line use it,
        // equipment-maintain events use the mining area, and the rest use the process unit. A
        // run-load-rate event with a blank product line therefore falls back to the process unit.
        List<WarningPushSetting> list;
        if (event.getSource().equals(WarningSourceEnum.RUN_LOAD_RATE.getType()) && StringUtils.isNotBlank(event.getProductLineId())) {
            list = getSetting(event.getSource(), event.getProductLineId());
        } else if (event.getSource().equals(WarningSourceEnum.EQUIPMENT_MAINTAIN.getType())) {
            list = getSetting(event.getSource(), event.getMiningAreaId());
        } else {
            list = getSetting(event.getSource(), event.getProcessUnitId());
        }
        if (CollUtil.isNotEmpty(list) ) {
            WarningPushSetting setting;
            // Only these three sources are filtered by monitored object. For the others the query
            // sets no order, so which matching row counts as first is up to the database.
            if (event.getSource().equals(WarningSourceEnum.EQUIPMENT.getType()) || event.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType())||event.getSource().equals(WarningSourceEnum.OFFLINE.getType())) {
                setting = getValidWarningPushSetting(list, event);
            } else {
                setting = list.get(0);
            }
            // With no matching setting, or one without roles, nothing is sent on any channel.
            if (setting == null||setting.getRoleIds() == null) {
                return;
            }
            String msg = loadMes(setting.getPushContent(), event);
            // Role ids are comma separated with no trimming, so "r1,r2" gives ["r1","r2"] but "r1,
            // r2" keeps the leading space in the second id.
            List<String> roleIds = Arrays.asList(setting.getRoleIds().split(","));
            List<String> phones = umsManagerService.getUserPhonesByRoleIds(roleIds, tenantId);

            if (CollectionUtil.isNotEmpty(phones)) {
                NoticeTextDTO noticeTextDTO = new NoticeTextDTO();
                noticeTextDTO.setPhones(phones);
                noticeTextDTO.setMsg(msg);
                boolean isSend = false;
                // AI events reach the work notice only if their level is among the setting's
                // DingTalk levels; every other source always sends.
                if (event.getSource().equals(WarningSourceEnum.AI.getType())) {
                    if (needAiToSend(event.getAiWarningLevelEnum(), setting.getDingTalkAiWarningLevels())) {
                        isSend = true;
                    }
                } else {
                    isSend = true;
                }
                if (isSend) {
                    String body = dingTalkService.sendMessageToWorkNotice(noticeTextDTO);
                    log.info("push warn data to platform,the message is {}：" + JSONObject.toJSONString(noticeTextDTO));
                    log.info("工作通知返回结果为：{}", JSONObject.toJSONString(body));
                }
            }

            // In-app messages are sent even when no phones were found. For AI events they reuse
            // the DingTalk level set, not a separate one.
            List<String> userIds = umsManagerService.getUserIdByRoleIds(roleIds, tenantId);
            if (CollUtil.isNotEmpty(userIds)) {
                boolean isSend = false;
                if (event.getSource().equals(WarningSourceEnum.AI.getType())) {
                    if (needAiToSend(event.getAiWarningLevelEnum(), setting.getDingTalkAiWarningLevels())) {
                        isSend = true;
                    }
                } else {
                    isSend = true;
                }
                if (isSend) {
                    sendMes(userIds, msg, event.getId());
                }
            }
            // SMS needs both phones and the setting's SMS flag set to YES.
            if (CollUtil.isNotEmpty(phones)) {
                String smsMsg = msg;
                if (setting.getIsSms().equals(CommonJudgeEnum.YES.getType())) {
                    // `MKQ` is checked before `HLS`, so a location naming both gets the `MKQ`
                    // prefix; a location containing `MKQ` turns msg into "【门克庆】" followed by msg.
                    if (StringUtils.isNotBlank(event.getLocation()) && event.getLocation().contains(MKQ)) {
                        smsMsg = String.format("【%s】%s", MKQ, msg);
                    } else if (StringUtils.isNotBlank(event.getLocation()) && event.getLocation().contains(HLS)) {
                        smsMsg = String.format("【%s】%s", HLS, msg);
                    }
                    boolean isSend = false;
                    if (event.getSource().equals(WarningSourceEnum.AI.getType())) {
                        // SMS has its own AI level set, so an AI warning can reach DingTalk but
                        // not SMS, or the reverse.
                        if (needAiToSend(event.getAiWarningLevelEnum(), setting.getSmsAiWarningLevels())) {
                            isSend = true;
                        }
                    } else {
                        isSend = true;
                    }
                    if (isSend) {
                        sendSms(phones, smsMsg);
                    }
                }
            }

        }
    }

    /**
     * Returns the first setting, in list order, that belongs to the event's process unit and
     * covers its device, or null if none does; sources other than these three also yield null. A
     * monitored-objects value of ALL matches without any remote lookup; otherwise the device code
     * is resolved to an id on each candidate setting.
     */
    private WarningPushSetting getValidWarningPushSetting(List<WarningPushSetting> settings, WarningMsgPushDTO event) {
        WarningPushSetting setting = null;
        if (event.getSource().equals(WarningSourceEnum.EQUIPMENT.getType()) || event.getSource().equals(WarningSourceEnum.OFFLINE.getType())) {
            for (WarningPushSetting warningPushSetting : settings) {
                if (StringUtils.isBlank(warningPushSetting.getMonitorObjects()) || !event.getProcessUnitId().equals(warningPushSetting.getProcessUnitId())) {
                    continue;
                }

                if (warningPushSetting.getMonitorObjects().equals(MonitorObjectTypeEnum.ALL.getType())) {
                    setting = warningPushSetting;
                    break;
                }
                // Offline instrument events resolve to "s" plus the instrument id; equipment and
                // other offline events resolve to "d" plus the equipment id. If the lookup returns
                // nothing, that setting is skipped.
                String idC = "";
                if (event.getSource().equals(WarningSourceEnum.OFFLINE.getType()) && event.getOfflineType().equals(OfflineTypeEnum.INSTRUMENT.getType())) {
                    var res = instrumentFeignClient.queryInstrumentList(event.getDeviceCode(), null, null);
                    if (CollectionUtil.isEmpty(res.getData())) {
                        continue;
                    }
                    InstrumentInfoRes instrumentInfoRes = IterableUtils.first(res.getData());
                    idC = "s" + instrumentInfoRes.getId();
                } else {
                    var res = equipmentFeignClient.queryEquipmentInfoList(event.getDeviceCode(), null, null, null, tenantId);
                    if (CollectionUtil.isEmpty(res.getData())) {
                        continue;
                    }
                    EquipmentInfoDTO infoRes = IterableUtils.first(res.getData());
                    idC = "d" + infoRes.getId();
                }

                String[] MonitorObjectsArr = warningPushSetting.getMonitorObjects().split(",");
                List<String> MonitorObjectList = Arrays.asList(MonitorObjectsArr);
                // The id must equal a listed entry exactly, so "d12,s7" matches equipment 12 but
                // not equipment 1 or instrument 12.
                if (MonitorObjectList.contains(idC)) {
                    setting = warningPushSetting;
                    break;
                }
            }
        } else if (event.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType())) {
            for (WarningPushSetting warningPushSetting : settings) {
                // Monitor-data settings also need a configured warning level; a non-numeric value
                // would make `Integer.valueOf` throw.
                if (StringUtils.isBlank(warningPushSetting.getMonitorObjects())|| StringUtils.isBlank(warningPushSetting.getMonitorValueWarningLevel()) || !event.getProcessUnitId().equals(warningPushSetting.getProcessUnitId())) {
                    continue;
                }
                Integer warningLevel = Integer.valueOf(warningPushSetting.getMonitorValueWarningLevel());
                // A setting only takes events whose level does not exceed its own: level 2 accepts
                // event levels 1 and 2 but skips level 3.
                if (warningLevel < event.getWarningLevel()) {
                    continue;
                }
                if (warningPushSetting.getMonitorObjects().equals(MonitorObjectTypeEnum.ALL.getType())) {
                    setting = warningPushSetting;
                    break;
                }
                // Monitor data is always matched against instruments, so only "s" ids can match
                // here.
                var res = instrumentFeignClient.queryInstrumentList(event.getDeviceCode(), null, null);
                if (CollectionUtil.isEmpty(res.getData())) {
                    continue;
                }
                InstrumentInfoRes instrumentInfoRes = IterableUtils.first(res.getData());
                String[] MonitorObjectsArr = warningPushSetting.getMonitorObjects().split(",");
                List<String> MonitorObjectList = Arrays.asList(MonitorObjectsArr);
                if (MonitorObjectList.contains("s" + instrumentInfoRes.getId())) {
                    setting = warningPushSetting;
                    break;
                }
            }
        }
        return setting;
    }

    /**
     * An event with no AI level always passes. Otherwise the configured value is turned into a
     * level list and must contain the event's level; an empty list blocks sending.
     */
    private boolean needAiToSend(AiWarningLevelEnum aiWarningLevel, Integer aiWarningLevels) {
        if (aiWarningLevel == null) {
            return true;
        }
        List<AiWarningLevelEnum> aiWarningLevelList = AiWarningLevelEnum.toLevelList(aiWarningLevels);
        if (CollectionUtils.isNotEmpty(aiWarningLevelList)) {
            Set<AiWarningLevelEnum> aiWarningLevelSet = aiWarningLevelList.stream().collect(Collectors.toSet());
            return aiWarningLevelSet.contains(aiWarningLevel);
        }
        return false;
    }

    /**
     * Matches rows of the given source whose mining area, product line or process unit column
     * equals the id, so the same id is tried against all three columns.
     */
    private List<WarningPushSetting> getSetting(Integer source, String id) {
        return warningPushSettingService.list(Wrappers.<WarningPushSetting>lambdaQuery().eq(WarningPushSetting::getWarningSource, source).and(l -> l.eq(WarningPushSetting::getMiningAreaId, id).or().eq(WarningPushSetting::getProductLineId, id).or().eq(WarningPushSetting::getProcessUnitId, id)));
    }

    private void sendSms(List<String> phones, String msg) {
        log.info("开始给手机号码为{}发送预警短信", phones);
        log.info("短信息内容为：" + msg);
        // The phones are put into a set, so a number listed twice gets one SMS.
        mcsService.sendSms(new HashSet<>(phones), msg);
        log.info("发送预警短信结束");
    }

    /**
     * Builds one unread warning message per user, with the full text as title and the event id as
     * content, and hands the whole batch to `messageHelper` in a single call.
     */
    public void sendMes(List<String> userIds, String msg, String id) {

        List<MessageDTO> list = new ArrayList<>();
        userIds.forEach(i -> {
            MessageDTO message = new MessageDTO();
            message.setTitle(msg);
            message.setBusinessType(BusinessTypeEnum.WARNING.getType());
            message.setIsRead(CommonJudgeEnum.NO.getType());
            message.setContent(id);
            message.setContentType(MsgContentTypeEnum.BUSINESS.getType());
            message.setUserId(i);
            list.add(message);
        });
        messageHelper.sendMulitMsg(list);
        log.info("push warn data to platform,the message is {}：" + JSONObject.toJSONString(msg));
    }

    /**
     * 根据预警推送信息，加载推送内容
     *
     * @param pushContent
     * @param msgPushDTO
     * @return
     */
    public String loadMes(String pushContent, WarningMsgPushDTO msgPushDTO) {
        // The DTO is round-tripped through JSON into a map, so field values are looked up by their
        // JSON property names.
        Map<String, Object> map = JSON.parseObject(JSON.toJSONString(msgPushDTO), Map.class);
        List<BaseSelDTO> params = WarningSourceEnum.getVariablesByType(msgPushDTO.getSource());
        // Only variables listed for the event's source are replaced. Each one present in the text
        // whose mapped code is a key in the map has every occurrence replaced with that value's
        // string form; any others stay in the text as written.
        for (BaseSelDTO c : params) {
            String code = MesVariableEnum.getCodeByVariableParam(c.getId());
            if (pushContent.contains(c.getId())&&map.containsKey(code)) {
                pushContent = pushContent.replace(c.getId(), map.get(code).toString());
            }
        }
        return pushContent;
    }
}
