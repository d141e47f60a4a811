/*
 * Boots the consumable service as a Spring Boot application. Component scanning covers this
 * package plus the dfs and message UI packages, MyBatis mappers come from the mapper package, and
 * Feign clients are enabled in those two UI packages. The class also defines a MyBatis-Plus
 * pagination interceptor for MariaDB and a thread pool named taskExecutor for async work.
 */
package com.valdanix.jinyuan.consumable;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 耗材服务：耗材、仓库与库存阈值、采购、入库与出库及其审批
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.consumable", "com.valdanix.jinyuan.dfs.ui",
        "com.valdanix.jinyuan.message.ui"})
@MapperScan("com.valdanix.jinyuan.consumable.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.dfs.ui", "com.valdanix.jinyuan.message.ui"})
public class ConsumableApplication {

    public static void main(String[] args) {
        SpringApplication.run(ConsumableApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Without this inner interceptor, MyBatis-Plus page queries get no LIMIT and no count
        // query; DbType.MARIADB selects that dialect's paging SQL.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * 异步任务（库存阈值提醒等）所用的线程池，按名字 taskExecutor 注入
     */
    @Bean(name = "taskExecutor")
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Only the core size is set, so the other settings keep the Spring defaults, an unbounded
        // queue and maximum pool size included; extra tasks wait in the queue behind the four
        // threads.
        executor.setCorePoolSize(4);
        executor.setThreadNamePrefix("consumable-task-");
        return executor;
    }
}
