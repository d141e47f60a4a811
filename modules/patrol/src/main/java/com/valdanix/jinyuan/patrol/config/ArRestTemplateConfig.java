package com.valdanix.jinyuan.patrol.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * AR 平台调用所用的 RestTemplate（ArTaskService 按名字取用）
 */
@Configuration
public class ArRestTemplateConfig {

    @Bean
    public RestTemplate unSslRestTemplate() {
        return new RestTemplate();
    }
}
