package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.dto.ankang.LoginResponseDTO;

public interface ThirdPartLoginService {

    /**
     * Signs in to the Ankang platform with the configured account; null when the sign-in fails.
     */
    LoginResponseDTO aKLogin();
}
