/*
 * Starts the medicament service. Component scanning covers this package and three shared UI
 * packages, and Feign client interfaces are registered from those same three packages. Mapper
 * interfaces are picked up from the mapper package. The class also provides two beans: the paging
 * plugin that MyBatis-Plus queries rely on, and a named executor for background work.
 */
package com.valdanix.jinyuan.medicament;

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
 * 药剂服务：药剂与资源库、供应商、仓库与库存阈值、采购、入库与出库及其审批、统计
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.medicament", "com.valdanix.jinyuan.dfs.ui",
        "com.valdanix.jinyuan.message.ui", "com.valdanix.jinyuan.flow.ui"})
@MapperScan("com.valdanix.jinyuan.medicament.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.dfs.ui", "com.valdanix.jinyuan.message.ui", "com.valdanix.jinyuan.flow.ui"})
public class MedicamentApplication {

    public static void main(String[] args) {
        SpringApplication.run(MedicamentApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Without this inner interceptor, Page arguments would not become LIMIT clauses and count
        // queries. The MariaDB dialect decides what paging SQL is generated.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * 异步任务（库存阈值提醒等）所用的线程池，按名字 taskExecutor 注入
     */
    @Bean(name = "taskExecutor")
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Only the core size is set. Spring's default queue is unbounded, so once four threads are
        // busy, further tasks wait in the queue instead of starting new threads.
        executor.setCorePoolSize(4);
        executor.setThreadNamePrefix("medicament-task-");
        return executor;
    }
}
