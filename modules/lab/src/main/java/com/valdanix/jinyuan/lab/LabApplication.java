/*
 * Boots the lab service with Spring Boot: it scans its own package and the file-service client
 * package, registers MyBatis mappers and Feign clients, and enables scheduled tasks and retry
 * support.
 */
package com.valdanix.jinyuan.lab;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 化验服务(化验指标、化验结果、采样点、实验室对接)
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.lab", "com.valdanix.jinyuan.dfs.ui"})
@MapperScan("com.valdanix.jinyuan.lab.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.dfs.ui"})
@EnableScheduling
@EnableRetry
public class LabApplication {

    public static void main(String[] args) {
        SpringApplication.run(LabApplication.class, args);
    }
}
