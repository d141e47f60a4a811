package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.VideoBindInfo;

/**
 * <p>
 * 视频绑定信息 Mapper 接口
 * </p>
 */
public interface VideoBindInfoMapper extends BaseMapper<VideoBindInfo> {

}
