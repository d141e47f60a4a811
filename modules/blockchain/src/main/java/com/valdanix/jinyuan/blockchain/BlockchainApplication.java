/*
 * Starts the blockchain service, scanning its own package and the equipment client package so the
 * equipment Feign clients become beans, with MyBatis mappers and Spring Retry enabled.
 */
package com.valdanix.jinyuan.blockchain;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 区块链服务(上链仪表、上链通知、累计流量及日报、仪表数据日月报)
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.blockchain", "com.valdanix.jinyuan.equipment.ui"})
@MapperScan("com.valdanix.jinyuan.blockchain.mapper")
@EnableFeignClients(basePackages = "com.valdanix.jinyuan.equipment.ui")
@EnableRetry
public class BlockchainApplication {

    public static void main(String[] args) {
        SpringApplication.run(BlockchainApplication.class, args);
    }

    /**
     * Executor of the pushes and notices ("taskExecutor" in the code).
     */
    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        // Only the core size is set; with Spring's default unbounded queue the pool stays at 8
        // threads, and the prefix marks them in logs and thread dumps.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(8);
        executor.setThreadNamePrefix("blockchain-task-");
        return executor;
    }
}
