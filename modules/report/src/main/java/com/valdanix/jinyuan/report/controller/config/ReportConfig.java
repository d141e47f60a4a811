/*
 * Registers the report engine's Spring beans by scanning the org.jeecg.modules.jmreport package.
 */
package com.valdanix.jinyuan.report.controller.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(value = {"org.jeecg.modules.jmreport"})
public class ReportConfig {

}
