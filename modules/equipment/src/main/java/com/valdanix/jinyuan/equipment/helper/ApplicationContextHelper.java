package com.valdanix.jinyuan.equipment.helper;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives code that Spring does not create (Quartz jobs, lambdas run later) access to beans by name.
 */
@Component
public class ApplicationContextHelper implements ApplicationContextAware {

    /**
     * Static so that code not created by Spring can reach it. It stays null until Spring calls
     * setApplicationContext.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /**
     * Throws NullPointerException if called before the context has been set.
     */
    public static Object getBean(String name) {
        return context.getBean(name);
    }
}
