/*
 * Prints the VORTEX_EUREKA value and the Eureka defaultZone that configuration finally resolved,
 * so startup output shows which registry address is in effect.
 */
package com.valdanix.jinyuan.patrol.config;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EnvChecker {
    // 读取系统环境变量（VORTEX_EUREKA的实际值）
    @Value("${VORTEX_EUREKA:未设置}")
    private String vortexEureka;

    // 读取最终配置的 Eureka 地址defaultZone
    @Value("${eureka.client.service-url.defaultZone:未配置}")
    private String defaultZone;

    /**
     * Runs once after the fields are injected; the placeholder defaults print fixed text for
     * missing keys instead of failing startup.
     */
    @PostConstruct
    public void printEnv() {
        System.out.println("===== VORTEX_EUREKA: " + vortexEureka + " =====");
        System.out.println("===== 最终生效的 defaultZone: " + defaultZone + " =====");
    }
}
