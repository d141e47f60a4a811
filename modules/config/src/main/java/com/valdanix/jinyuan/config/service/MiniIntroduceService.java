/*
 * Saves or updates a mine introduction from a request, and reads one mine's introduction back as a
 * plain string.
 */
package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.config.domain.MiniIntroduce;
import com.valdanix.jinyuan.config.dto.MineIntroduceSaveReqDTO;

public interface MiniIntroduceService extends IService<MiniIntroduce> {

    Boolean saveOrUpdateData(MineIntroduceSaveReqDTO req);

    String getDetail(String mineId);
}
