/*
 * Starts the Spring Boot service. It scans this package and three ui packages for beans, takes
 * Feign clients from those three packages and mappers from the mapper package, and enables
 * scheduled tasks. It also registers what the entities rely on: paging for MyBatis-Plus queries,
 * automatic filling of timestamp and flag columns, and the shared task thread pool.
 */
package com.valdanix.jinyuan.oa;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Office service (jinyuan-oa-webboot): news, notices, address books, dynamics, files, attendance,
 * sensitive words, AI config and DingTalk sign-in.
 */
@EnableScheduling
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.oa", "com.valdanix.jinyuan.dfs.ui",
        "com.valdanix.jinyuan.message.ui", "com.valdanix.jinyuan.flow.ui"})
@MapperScan("com.valdanix.jinyuan.oa.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.dfs.ui", "com.valdanix.jinyuan.message.ui",
        "com.valdanix.jinyuan.flow.ui"})
public class OaApplication {

    public static void main(String[] args) {
        SpringApplication.run(OaApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The MariaDB dialect decides how Page arguments, such as those built by PageUtils, are
        // rewritten into limit clauses and count queries.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * Fills the columns marked for filling: create and update times, and the not-deleted flags.
     */
    @Bean
    public MetaObjectHandler metaObjectHandler() {
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                // strictInsertFill sets a value only when the entity has a field of that name and
                // type marked for insert fill and that field is still null, so a time set by the
                // caller is kept. The two now() calls may differ slightly.
                strictInsertFill(metaObject, "createTime", LocalDateTime.class, LocalDateTime.now());
                strictInsertFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
                strictInsertFill(metaObject, "isDeleted", Integer.class, 0);
                strictInsertFill(metaObject, "deleted", Boolean.class, false);
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                // Unlike the insert fill, this overwrites updateTime on every update, whatever
                // value the caller set.
                setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
            }
        };
    }

    /**
     * Executor of the background work ("taskExecutor" in the code: message sending, folder sizes).
     */
    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Spring's default queue capacity is Integer.MAX_VALUE, so the pool stays at these 8
        // threads and extra tasks wait in the queue.
        executor.setCorePoolSize(8);
        executor.setThreadNamePrefix("oa-task-");
        return executor;
    }
}
