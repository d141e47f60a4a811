/*
 * Starts the Spring Boot service, scanning beans from its own package plus the equipment.ui and
 * dfs.ui packages, registering MyBatis mappers from config.mapper, and enabling the Feign clients
 * declared in those two ui packages.
 */
package com.valdanix.jinyuan.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 配置服务(组态图、点位、进出水因子、仪表盘、矿区介绍)
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.config", "com.valdanix.jinyuan.equipment.ui",
        "com.valdanix.jinyuan.dfs.ui"})
@MapperScan("com.valdanix.jinyuan.config.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.equipment.ui", "com.valdanix.jinyuan.dfs.ui"})
public class ConfigApplication {

    public static void main(String[] args) {
        SpringApplication.run(ConfigApplication.class, args);
    }
}
