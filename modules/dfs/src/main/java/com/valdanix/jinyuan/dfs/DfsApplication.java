/*
 * Starts the file service with Spring Boot. @MapperScan registers each mapper interface in the
 * mapper package, such as FileRecordMapper and FileMergeRecordMapper, as a MyBatis bean.
 */
package com.valdanix.jinyuan.dfs;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 文件服务
 */
@SpringBootApplication
@MapperScan("com.valdanix.jinyuan.dfs.mapper")
public class DfsApplication {

    public static void main(String[] args) {
        SpringApplication.run(DfsApplication.class, args);
    }
}
