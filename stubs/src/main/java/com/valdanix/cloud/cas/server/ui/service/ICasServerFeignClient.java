package com.valdanix.cloud.cas.server.ui.service;

import com.valdanix.cloud.vfs.data.dto.RestResultDto;

/** Stand-in for the platform sign-in server's client: checks an access token. */
public interface ICasServerFeignClient {
    RestResultDto<?> getUserByToken(String authorization);
}
