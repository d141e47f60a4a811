package com.valdanix.jinyuan.schedule.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.schedule.domain.CustomFormFieldDetails;

/**
 * 自定义表单字段详情
 */
public interface CustomFormFieldDetailsService extends IService<CustomFormFieldDetails> {

    /**
     * 把表单内容里的字段逐个存为详情行；表单内容里没有字段时返回 false
     */
    boolean saveBatch(String customFormId, String formJson);
}
