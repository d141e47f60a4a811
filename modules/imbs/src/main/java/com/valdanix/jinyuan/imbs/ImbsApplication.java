/*
 * Boot entry point for the dosing service. Component scanning covers this package plus the
 * equipment, warning and imms ui packages. Feign clients are registered only from those three ui
 * packages, and MyBatis mappers come from the mapper package. Scheduling is enabled for @Scheduled
 * methods, and the one extra bean adds MyBatis-Plus pagination.
 */
package com.valdanix.jinyuan.imbs;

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
 * 智能加药服务：浓度配置、加药反馈、加药预测与调节、调节日志
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.imbs", "com.valdanix.jinyuan.equipment.ui",
        "com.valdanix.jinyuan.warning.ui", "com.valdanix.jinyuan.imms.ui"})
@MapperScan("com.valdanix.jinyuan.imbs.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.equipment.ui", "com.valdanix.jinyuan.warning.ui",
        "com.valdanix.jinyuan.imms.ui"})
@EnableScheduling
public class ImbsApplication {

    public static void main(String[] args) {
        SpringApplication.run(ImbsApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // With the MariaDB dialect, this interceptor turns paged queries into LIMIT-based SQL plus
        // a count query. Without it, Page arguments would not be applied.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }
}
