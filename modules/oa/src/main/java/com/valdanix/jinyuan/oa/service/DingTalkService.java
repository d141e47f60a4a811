/*
 * Declares one lookup that turns a mobile number into a DingTokenResult.
 */
package com.valdanix.jinyuan.oa.service;

import com.valdanix.jinyuan.oa.dto.DingTokenResult;

public interface DingTalkService {

    /**
     * 通过手机号获取令牌
     *
     * @param mobile 手机号
     */
    DingTokenResult getTokenByMobile(String mobile);
}
