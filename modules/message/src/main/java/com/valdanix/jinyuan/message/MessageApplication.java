/*
 * Starts the message service as a Spring Boot application and registers each MyBatis mapper
 * interface under the message mapper package.
 */
package com.valdanix.jinyuan.message;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 消息服务
 */
@SpringBootApplication
@MapperScan("com.valdanix.jinyuan.message.mapper")
public class MessageApplication {

    public static void main(String[] args) {
        SpringApplication.run(MessageApplication.class, args);
    }
}
