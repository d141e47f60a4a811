/*
 * Boots the scheduling service. Beans are scanned from its own package and from
 * com.valdanix.jinyuan.patrol.ui, mappers are registered from the schedule mapper package, and
 * only IBusinessTypeFeignClient is enabled as a Feign client.
 */
package com.valdanix.jinyuan.schedule;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.valdanix.jinyuan.patrol.ui.IBusinessTypeFeignClient;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;

/**
 * 排班服务：班次、班组、排班与自定义表单
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.schedule", "com.valdanix.jinyuan.patrol.ui"})
@MapperScan("com.valdanix.jinyuan.schedule.mapper")
@EnableFeignClients(clients = IBusinessTypeFeignClient.class)
public class ScheduleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ScheduleApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }
}
