/*
 * Boots the patrol service. Spring scans this package, MyBatis mappers are picked up from the
 * mapper package, and scheduled tasks are enabled. Only the seven listed Feign clients are
 * registered, so any new remote client must be added to that list. The one bean below makes
 * MyBatis-Plus page queries work.
 */
package com.valdanix.jinyuan.patrol;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IRunningRecordFeignClient;
import com.valdanix.jinyuan.flow.ui.BackJobFeignClient;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 巡查服务：作业对象、任务配置、任务记录、巡查轨迹、无人机飞行记录与 AR 推送
 */
@SpringBootApplication
@EnableScheduling
@MapperScan("com.valdanix.jinyuan.patrol.mapper")
@EnableFeignClients(clients = {ICustomFormFeignClient.class, IFileRecordFeignClient.class, IEquipmentFeignClient.class,
        IRunningRecordFeignClient.class, BackJobFeignClient.class, IMsgRecordFeignClient.class, WarningFeignClient.class})
public class PatrolApplication {

    public static void main(String[] args) {
        SpringApplication.run(PatrolApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // This interceptor adds MariaDB-dialect limit and count SQL to Page queries. Without it, a
        // Page parameter would not limit the results.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }
}
