package com.valdanix.jinyuan.report;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Report service: hosts JimuReport, whose pages and API the token service lets in.
 */
@SpringBootApplication
public class ReportApplication {

    /**
     * Component scanning starts at this class's package.
     */
    public static void main(String[] args) {
        SpringApplication.run(ReportApplication.class, args);
    }
}
