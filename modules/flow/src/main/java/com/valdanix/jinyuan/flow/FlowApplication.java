/*
 * Starts the flow service as a Spring Boot application, scanning MyBatis mappers in the mapper
 * package and registering only the listed Feign clients for forms, files, warnings, messages and
 * consumable and medicament outbound stock. Scheduled and async tasks are switched on. It also
 * supplies the MyBatis-Plus pagination interceptor and the named executor that async work runs on.
 */
package com.valdanix.jinyuan.flow;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.medicament.ui.IMedicamentOutStockFeignClient;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 流程服务：事件与审批流程、流程配置、设备报废、耗材与药剂回库
 */
@SpringBootApplication
@MapperScan("com.valdanix.jinyuan.flow.mapper")
@EnableFeignClients(clients = {ICustomFormFeignClient.class, IFileRecordFeignClient.class, WarningFeignClient.class,
        IMsgRecordFeignClient.class, IConsumableOutStockFeignClient.class, IMedicamentOutStockFeignClient.class})
@EnableScheduling
@EnableAsync
public class FlowApplication {

    public static void main(String[] args) {
        SpringApplication.run(FlowApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Uses the MariaDB dialect; without this interceptor, MyBatis-Plus page queries get no
        // limit added and return every row.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * 异步任务（@Async、预警回写）所用的线程池，按名字 taskExecutor 注入
     */
    @Bean(name = "taskExecutor")
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Only the core size is set; with the default unbounded queue, at most four threads run
        // and further tasks wait in the queue.
        executor.setCorePoolSize(4);
        executor.setThreadNamePrefix("flow-task-");
        return executor;
    }
}
