/*
 * Boots the AI image recognition service. Beans and Feign clients are scanned in both its own
 * package and the file-storage UI package, and MyBatis mappers are registered from the mapper
 * package. Scheduled tasks are enabled, and MyBatis-Plus paging is added for MariaDB SQL.
 */
package com.valdanix.jinyuan.ai;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * ai 图像识别服务：业务场景、标签、训练与识别数据集、训练及其上报、识别
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.ai", "com.valdanix.jinyuan.dfs.ui"})
@MapperScan("com.valdanix.jinyuan.ai.mapper")
@EnableFeignClients(basePackages = "com.valdanix.jinyuan.dfs.ui")
@EnableScheduling
public class AiApplication {

    public static void main(String[] args) {
        SpringApplication.run(AiApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Paged queries are rewritten in MariaDB paging syntax, with a count query for the total.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }
}
