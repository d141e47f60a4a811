/*
 * Maps an enum type number to an ordered code-to-label map: 1 lists DutyTypeEnum, 2 lists
 * FormSrcEnum and 3 lists CommonJudgeEnum. Null or any other number returns a failure result.
 */
package com.valdanix.jinyuan.schedule.service.impl;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.schedule.enums.DutyTypeEnum;
import com.valdanix.jinyuan.schedule.enums.FormSrcEnum;
import com.valdanix.jinyuan.schedule.service.IPullDownService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 本服务枚举的下拉：1 班组职务 2 表单来源 3 是否
 */
@Service
public class PullDownServiceImpl implements IPullDownService {

    @Override
    public RestResultDTO<Map<Integer, String>> getCustomEnum(Integer type) {
        // LinkedHashMap keeps enum declaration order, so type 3 yields 1 then 0 rather than key
        // order.
        Map<Integer, String> result = new LinkedHashMap<>();
        if (type == null) {
            return RestResultDTO.newFail("类型不能为空");
        }
        switch (type) {
            case 1:
                // Type 1 gives 1 for leader and 2 for member.
                for (DutyTypeEnum e : DutyTypeEnum.values()) {
                    result.put(e.getCode(), e.getValue());
                }
                break;
            case 2:
                for (FormSrcEnum e : FormSrcEnum.values()) {
                    result.put(e.getKey(), e.getValue());
                }
                break;
            case 3:
                for (CommonJudgeEnum e : CommonJudgeEnum.values()) {
                    result.put(e.getType(), e.getName());
                }
                break;
            default:
                // For example, type 4 fails, with the number appended to the message.
                return RestResultDTO.newFail("不支持的类型：" + type);
        }
        return RestResultDTO.newSuccess(result);
    }
}
