// Stand-in for the platform sign-in server's token check (ICasServerFeignClient): a token named in
// the stub data file gives its user, any other token a failed result.
package com.valdanix.stubs.sdk;

import static com.valdanix.stubs.sdk.StubData.str;

import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import java.util.LinkedHashMap;
import java.util.Map;

public class CasStub implements ICasServerFeignClient {

    private static final String BEARER = "Bearer ";

    private final StubData data;

    public CasStub(StubData data) {
        this.data = data;
    }

    @Override
    public RestResultDto<?> getUserByToken(String authorization) {
        String token = authorization != null && authorization.startsWith(BEARER) ? authorization.substring(BEARER.length()) : authorization;
        Map<String, Object> user = token == null || token.isBlank() ? null : data.find("users", "token", token);
        if (user == null) {
            return RestResultDto.newFail("invalid token");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.get("id"));
        info.put("tenantId", user.get("tenantId"));
        info.put("userName", user.get("userName"));
        info.put("staffId", user.get("staffId"));
        info.put("staffName", user.get("staffName"));
        info.put("phone", user.get("phone"));
        info.put("systemList", StubData.toJson(user.get("systemList")));
        Map<String, Object> tenant = data.find("tenants", "id", user.get("tenantId"));
        info.put("tenantName", tenant == null ? null : str(tenant.get("name")));
        return RestResultDto.newSuccess(info);
    }
}
