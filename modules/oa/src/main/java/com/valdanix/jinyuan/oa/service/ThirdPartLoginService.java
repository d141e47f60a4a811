package com.valdanix.jinyuan.oa.service;

import com.valdanix.jinyuan.oa.dto.TokenResult;
import com.valdanix.jinyuan.oa.dto.ankang.LoginResponseDTO;

public interface ThirdPartLoginService {
	/**
	 * Logs in with the given credentials and returns the third-party login response.
	 */
	LoginResponseDTO akLogin(String username, String password);
	
	/**
	 * Looks up a token for the named user.
	 */
	TokenResult queryTokenByUserName(String userName);
	
}
