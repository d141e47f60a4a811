/*
 * Only the inherited MyBatis-Plus CRUD methods give access to LabProjectBinding records.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.LabProjectBinding;

public interface LabProjectBindingMapper extends BaseMapper<LabProjectBinding> {

}
