package com.valdanix.jinyuan.report;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * JimuReport's API behind JmReportTokenService: users and tokens come from the sign-in stand-in's data file
 * (token-admin is user u1 of tenant t1). Needs MariaDB and Redis from stubs/infra.
 */
@SpringBootTest
@AutoConfigureMockMvc
class JmReportTokenServiceTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Sends the token together with the user and tenant it is claimed for, all as headers.
     */
    private ResultActions listReports(String token, String userId, String tenantId) throws Exception {
        return mvc.perform(get("/jmreport/excelQuery").param("pageNo", "1").param("pageSize", "10")
                .header("token", token).header("userId", userId).header("tenantId", tenantId));
    }

    @Test
    void knownTokenWithItsUserAndTenantIsLetInAnyOtherIsRefused() throws Exception {
        // token-admin belongs to u1 of t1, so this pair is let in.
        listReports("token-admin", "u1", "t1").andExpect(jsonPath("$.success").value(true));
        // the token's user is u1, not u2
        listReports("token-admin", "u2", "t1").andExpect(jsonPath("$.success").value(false));
        // Refusal shows as success false in the body. The HTTP status is not checked.
        listReports("no-such-token", "u1", "t1").andExpect(jsonPath("$.success").value(false));
    }
}
