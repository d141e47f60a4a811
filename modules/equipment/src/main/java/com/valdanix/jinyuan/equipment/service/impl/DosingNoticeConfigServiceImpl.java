/*
 * Keeps one dosing notice configuration per mining area and product line, and uses it to decide
 * whether to send a DingTalk work notice. save requires a time-limit flag on an enabled config,
 * and start and end times when that limit is on, then inserts or updates the row for that pair.
 * get returns the row copied into a DTO, or null if there is none. checkAndNotice looks up the
 * same row and stops if it is missing or not open. It then applies the optional daily time window,
 * resolves the stored user ids to phone numbers for the tenant, and sends the content to those
 * phones.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.jinyuan.equipment.domain.DosingNoticeConfig;
import com.valdanix.jinyuan.equipment.dto.NoticeTextDTO;
import com.valdanix.jinyuan.equipment.dto.request.DosingNoticeConfigSaveRequest;
import com.valdanix.jinyuan.equipment.dto.response.DosingNoticeConfigDTO;
import com.valdanix.jinyuan.equipment.enums.DosingNoticeStatusEnum;
import com.valdanix.jinyuan.equipment.enums.TimeLimitEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.DingTalkService;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.mapper.DosingNoticeConfigMapper;
import com.valdanix.jinyuan.equipment.service.DosingNoticeConfigService;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class DosingNoticeConfigServiceImpl extends ServiceImpl<DosingNoticeConfigMapper, DosingNoticeConfig> implements DosingNoticeConfigService {

    @Resource
    private DingTalkService dingTalkService;

    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Turns stored user ids into phone numbers, because the DingTalk notice is addressed by phone.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Override
    public DosingNoticeConfigDTO get(String miningAreaId, String productLineId) {
        // The lookup expects at most one row per mining area and product line pair; MyBatis-Plus
        // selectOne fails if more rows match.
        DosingNoticeConfig dosingNoticeConfig = baseMapper.selectOne(new LambdaQueryWrapper<DosingNoticeConfig>()
                .eq(DosingNoticeConfig::getMiningAreaId, miningAreaId)
                .eq(DosingNoticeConfig::getProductLineId, productLineId)
        );
        if (dosingNoticeConfig == null) {
            return null;
        }
        DosingNoticeConfigDTO dto = new DosingNoticeConfigDTO();
        BeanUtils.copyProperties(dosingNoticeConfig, dto);
        return dto;
    }

    @Override
    public Boolean save(DosingNoticeConfigSaveRequest save) {
        // The checks apply only to an enabled config, so a closed config may be saved without a
        // time limit or times.
        if (save.getStatus().equals(DosingNoticeStatusEnum.OPEN.getType())) {
            if (save.getTimeLimit() == null) {
                throw new UnifiedException("加药通知配置时间限制不能为空！");
            }
            if (save.getTimeLimit().equals(TimeLimitEnum.OPEN.getType())) {
                if (save.getStartTime() == null || save.getEndTime() == null) {
                    throw new UnifiedException("加药通知配置开始和结束时间不能为空！");
                }
            }
        }

        // Looking up the existing row first makes a second save for the same pair update that row
        // rather than add another.
        DosingNoticeConfig dosingNoticeConfig = baseMapper.selectOne(new LambdaQueryWrapper<DosingNoticeConfig>()
                .eq(DosingNoticeConfig::getMiningAreaId, save.getMiningAreaId())
                .eq(DosingNoticeConfig::getProductLineId, save.getProductLineId())
        );
        if (dosingNoticeConfig == null) {
            dosingNoticeConfig = new DosingNoticeConfig();
        }
        // copyProperties writes the request fields onto either the found row or a fresh entity.
        BeanUtils.copyProperties(save, dosingNoticeConfig);

        // MyBatis-Plus chooses between insert and update from the id the entity carries after the
        // copy.
        return this.saveOrUpdate(dosingNoticeConfig);
    }

    @Override
    public void checkAndNotice(String miningAreaId, String productLineId, String content) {

        DosingNoticeConfig dosingNoticeConfig = baseMapper.selectOne(new LambdaQueryWrapper<DosingNoticeConfig>()
                .eq(DosingNoticeConfig::getMiningAreaId, miningAreaId)
                .eq(DosingNoticeConfig::getProductLineId, productLineId)
        );
        if (dosingNoticeConfig == null) {
            return;
        }

        // The constant is on the left of equals, so a row with a null status returns here instead
        // of throwing.
        if (!DosingNoticeStatusEnum.OPEN.getType().equals(dosingNoticeConfig.getStatus())) {
            return;
        }

        // 判断时间限制
        boolean isSend = true;
        // The window is checked only when the limit is on and both time strings are non-empty; in
        // every other case isSend stays true.
        if (TimeLimitEnum.OPEN.getType().equals(dosingNoticeConfig.getTimeLimit())
                && !StringUtils.isEmpty(dosingNoticeConfig.getStartTime())
                && !StringUtils.isEmpty(dosingNoticeConfig.getEndTime())) {

            LocalDateTime now = LocalDateTime.now();
            // Both times are parsed as times of today, for example "08:00" and "18:00". The window
            // is inclusive at both ends. A window whose end is before its start, such as 22:00 to
            // 06:00, spans midnight and matches from the start time to the end time of the next day.
            LocalDateTime startTime = LocalDateTime.of(now.toLocalDate(), LocalTime.parse(dosingNoticeConfig.getStartTime()));
            // LocalTime.parse accepts ISO times such as "08:00" or "08:00:30"; any other format
            // throws DateTimeParseException out of this method and no notice is sent.
            LocalDateTime endTime = LocalDateTime.of(now.toLocalDate(), LocalTime.parse(dosingNoticeConfig.getEndTime()));
            if (endTime.isBefore(startTime)) {
                // With a start of 22:00 and an end of 06:00, a time of 12:00 is after 06:00 and
                // before 22:00, so it is skipped, while 03:00 still sends.
                if (now.isAfter(endTime) && now.isBefore(startTime)) {
                    isSend = false;
                }
            } else if (now.isAfter(endTime)
                    || now.isBefore(startTime)) {
                isSend = false;
            }
        }

        if (isSend) {
            // 发送钉钉消息通知
            if (!StringUtils.isEmpty(dosingNoticeConfig.getUserIds())) {
                // The ids are split on commas without trimming, so any spaces around an id are
                // passed along as they are.
                String[] userIdArr = dosingNoticeConfig.getUserIds().split(",");
                List<String> phones = umsManagerService.getPhonesByUserIds(tenantId, Lists.newArrayList(userIdArr));
                // If none of the users has a phone number, the message is dropped without any
                // error.
                if (!CollectionUtils.isEmpty(phones)) {
                    NoticeTextDTO noticeTextDTO = new NoticeTextDTO();
                    noticeTextDTO.setMsg(content);
                    noticeTextDTO.setPhones(phones);
                    dingTalkService.sendMessageToWorkNotice(noticeTextDTO);
                }
            }
        }
    }
}
