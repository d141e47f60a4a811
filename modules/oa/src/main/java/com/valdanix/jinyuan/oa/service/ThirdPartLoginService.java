package com.valdanix.jinyuan.oa.service;

import com.valdanix.jinyuan.oa.dto.TokenResult;
import com.valdanix.jinyuan.oa.dto.ankang.LoginResponseDTO;

public interface ThirdPartLoginService {
	/**
	 * Logs in with the third-party account chosen for the user's mining areas in the tenant and
	 * returns the third-party login response.
	 */
	LoginResponseDTO akLogin(String tenantId, String userId);
	
	/**
	 * Looks up a token for the named user.
	 */
	TokenResult queryTokenByUserName(String userName);
	
}
