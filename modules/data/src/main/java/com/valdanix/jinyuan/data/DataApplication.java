/*
 * Boots the data service as a Spring Boot application with retry and scheduling enabled. It scans
 * its own package and the client packages of other services, and registers the listed Feign
 * clients through which it reads their data. MyBatis mappers come from the mapper package. Three
 * beans complete the setup: MariaDB pagination for MyBatis-Plus, a handler that fills audit
 * columns on insert and update, and a thread pool for background work.
 */
package com.valdanix.jinyuan.data;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.config.ui.IInstrumentLibraryFeignClient;
import com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.flow.ui.FlowEventFeignClient;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;
import com.valdanix.jinyuan.lab.ui.AssayIndexResultFeignClient;
import com.valdanix.jinyuan.lab.ui.AssayStatsFeignClient;
import com.valdanix.jinyuan.medicament.ui.IMedicamentOutStockFeignClient;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;
import com.valdanix.jinyuan.oa.ui.AttendanceRecordClient;
import com.valdanix.jinyuan.oa.ui.UserAddressBookClient;
import com.valdanix.jinyuan.patrol.ui.ITaskRecordFeignClient;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 数据服务(jinyuan-data-webboot): 各厂站的统计、报表与驾驶舱面板, 数据取自其他服务
 */
@EnableRetry
@EnableScheduling
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.data", "com.valdanix.jinyuan.config.ui",
        "com.valdanix.jinyuan.consumable.ui", "com.valdanix.jinyuan.equipment.ui", "com.valdanix.jinyuan.flow.ui",
        "com.valdanix.jinyuan.imbs.ui", "com.valdanix.jinyuan.lab.ui", "com.valdanix.jinyuan.medicament.ui",
        "com.valdanix.jinyuan.message.ui", "com.valdanix.jinyuan.oa.ui", "com.valdanix.jinyuan.patrol.ui",
        "com.valdanix.jinyuan.warning.ui"})
@MapperScan("com.valdanix.jinyuan.data.mapper")
@EnableFeignClients(clients = {IEquipmentFactorFeignClient.class, IInstrumentLibraryFeignClient.class,
        IConsumableOutStockFeignClient.class, IEquipmentFeignClient.class, IInstrumentDataFeignClient.class,
        IInstrumentFeignClient.class, IVideoBindInfoFeignClient.class, FlowEventFeignClient.class,
        IMedicateConcentrationConfigOpenFeign.class, AssayIndexResultFeignClient.class,
        IMedicamentOutStockFeignClient.class, IMsgRecordFeignClient.class, AttendanceRecordClient.class, AssayStatsFeignClient.class,
        UserAddressBookClient.class, ITaskRecordFeignClient.class, WarningFeignClient.class})
public class DataApplication {

    public static void main(String[] args) {
        SpringApplication.run(DataApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Without this inner interceptor, MyBatis-Plus Page queries would run unpaged;
        // DbType.MARIADB selects the LIMIT dialect for the generated SQL.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * 填充实体上标了 fill 的公共字段：创建时间、更新时间、删除标记
     */
    @Bean
    public MetaObjectHandler metaObjectHandler() {
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                // strictInsertFill writes a field only if the entity declares it with insert fill,
                // its type matches the class given, and its current value is null, so a createTime
                // set by the caller survives.
                strictInsertFill(metaObject, "createTime", LocalDateTime.class, LocalDateTime.now());
                strictInsertFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
                // Both flag names are covered: the entities here use a Boolean deleted, which gets
                // false, while an Integer isDeleted would get 0; a type mismatch skips the fill.
                strictInsertFill(metaObject, "deleted", Boolean.class, false);
                strictInsertFill(metaObject, "isDeleted", Integer.class, 0);
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                // setFieldValByName overwrites updateTime whatever its current value, unlike the
                // strict insert fill, so each entity update refreshes it.
                setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
            }
        };
    }

    /**
     * 并行读取SDS实时数据等后台任务的线程池
     */
    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Only the core size is set, so the defaults of unlimited max size and an
        // Integer.MAX_VALUE queue stay in effect. The pool therefore stays at 8 threads, and extra
        // tasks wait in the queue instead of starting new threads.
        executor.setCorePoolSize(8);
        // Threads are named data-task-1, data-task-2 and so on, which makes them easy to find in
        // logs and thread dumps.
        executor.setThreadNamePrefix("data-task-");
        return executor;
    }
}
