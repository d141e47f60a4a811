/*
 * Pages event records out of an external DSS HTTP service and pushes updates back to it.
 * getDssData turns a Spring Pageable and an alarm query into request parameters through
 * buildParam, which may first call the video-binding client to resolve channel names into device
 * codes. It then issues a GET and parses the JSON reply. updateData posts each DTO on its own.
 * Both paths fail with IllegalArgumentException carrying the service's error text when the reply
 * code is not SUCCESS.
 */
package com.valdanix.jinyuan.warning.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.warning.dto.ar.DssDTO;
import com.valdanix.jinyuan.warning.dto.ar.DssPageDTO;
import com.valdanix.jinyuan.warning.dto.ar.DssResultDTO;
import com.valdanix.jinyuan.warning.dto.ar.DssUpdateDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Slf4j
@Service
public class DssManagerService {

    /**
     * Base URL of the DSS service; every request path below is appended to it.
     */
    @Value("${vortex.env.url.dss:http://203.0.113.10:10003}")
    private String dssServer;

    @Resource
    RestTemplateComponent restTemplateComponent;

    @Resource
    IVideoBindInfoFeignClient iVideoBindInfoFeignClient;

    /**
     * Active profile string, read only to decide whether updates are sent.
     */
    @Value("${spring.profiles.active}")
    private String profiles;

    private static final String DSS_HISTORY_PAGE_URL2 = "/qcwq/dss/getMultiDeviceData";

    private static final String DSS_UPDATE_URL = "/qcwq/dss/updateData";

    public DssPageDTO<DssDTO> getDssData(Pageable pageable, ZdRyAlarmQueryDTO query) {
        Map<String, Object> param = buildParam(pageable, query);
        String resultStr = restTemplateComponent.get(this.dssServer + DSS_HISTORY_PAGE_URL2, param, String.class, null);

        // The anonymous TypeReference keeps the full generic type, so the nested page and its
        // DssDTO items are built as typed objects rather than raw JSON maps.
        DssResultDTO<DssPageDTO<DssDTO>> resultDto = JSON.parseObject(resultStr, new TypeReference<DssResultDTO<DssPageDTO<DssDTO>>>() {
        });
        Assert.isTrue(DssResultDTO.SUCCESS.equals(resultDto.getRc()), resultDto.getErr());
        return resultDto.getRet();
    }

    private Map<String, Object> buildParam(Pageable pageable, ZdRyAlarmQueryDTO query) {
        Map<String, Object> param = Maps.newHashMap();
        param.put("deviceType", "EVENT");
        param.put("factorCodes", DssDTO.getAllKey());
        param.put("startTime", TimeUtils.timestamp(query.getAlarmStartDateTimeStart()));
        param.put("endTime", TimeUtils.timestamp(query.getAlarmStartDateTimeEnd()));
        // Pageable counts from zero and the request is sent one-based, so Spring page 0 goes out
        // as pageNum 1.
        param.put("pageNum", pageable.getPageNumber() + 1);
        param.put("pageSize", pageable.getPageSize());
        // Only the direction of the first sort order is sent and its property is ignored; a
        // Sort.Direction.DESC order becomes "desc", and an unsorted Pageable becomes "asc".
        String order = pageable.getSort().get().findFirst().map(Sort.Order::getDirection)
                .orElse(Sort.Direction.ASC)
                .name()
                .toLowerCase();
        param.put("order", order);

        // A channel-name filter is resolved locally: every video binding is fetched with all
        // filters null, those whose name contains the text are kept, and their channel numbers are
        // joined as in "c1,c2". No match yields an empty string.
        if (StringUtils.hasText(query.getChannelName())) {
            List<VideoBindInfoRes> videoInfos = iVideoBindInfoFeignClient.list(null,
                    null,
                    null,
                    null,
                    null).getData();
            List<String> deviceCodes = videoInfos.stream().filter(v -> v.getName().contains(query.getChannelName()))
                    .map(VideoBindInfoRes::getChannelNum)
                    .collect(Collectors.toList());
            param.put("deviceCodes", Joiner.on(",").join(deviceCodes));
        }

        // Factor filters are gathered in a JSON object and sent as one serialized string,
        // factorTagJsonStr.
        Map<String, Object> factorParams = new JSONObject();
        if (CollectionUtils.isNotEmpty(query.getIds())) {
            factorParams.put("id", query.getIds());
        }
        // A given violation code becomes a one-element list; otherwise every SceneTypeEnum code is
        // sent.
        List<String> violationCodes = Objects.nonNull(query.getViolationCode()) ? Lists.newArrayList(query.getViolationCode().getCode()) :
                Arrays.stream(SceneTypeEnum.values()).map(SceneTypeEnum::getCode).collect(Collectors.toList());
        factorParams.put("violationCode", violationCodes);
        // Check way and check state are sent by enum constant name, each in a single-element list.
        if (Objects.nonNull(query.getCheckWay())) {
            factorParams.put("checkWay", Lists.newArrayList(query.getCheckWay().name()));
        }
        if (Objects.nonNull(query.getCheckState())) {
            factorParams.put("checkState", Lists.newArrayList(query.getCheckState().name()));
        }
        if (MapUtils.isNotEmpty(factorParams)) {
            param.put("factorTagJsonStr", JSON.toJSONString(factorParams));
        }

        return param;
    }

    public void updateData(List<DssUpdateDTO> updateBody) {
        // Any active profile string containing "dev" skips the remote update entirely.
        if (profiles.contains("dev")) {
            return;
        }
        if (CollectionUtils.isEmpty(updateBody)) {
            return;
        }
        // Items are posted concurrently in no fixed order, so a failure thrown for one may leave
        // others already sent.
        updateBody.parallelStream().forEach(this::updateData);
    }

    private void updateData(DssUpdateDTO updateDTO) {
        String resultStr = restTemplateComponent.postJson(this.dssServer + DSS_UPDATE_URL, updateDTO, String.class,
                null);
        DssResultDTO<Void> resultDto = JSON.parseObject(resultStr, new TypeReference<DssResultDTO<Void>>() {
        });
        Assert.isTrue(DssResultDTO.SUCCESS.equals(resultDto.getRc()), resultDto.getErr());
    }
}
