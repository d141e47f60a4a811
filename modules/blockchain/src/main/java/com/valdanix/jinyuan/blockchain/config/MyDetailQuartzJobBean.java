/*
 * Quartz job that looks up a Spring bean by name and calls a public no-argument method on it
 * through reflection. The bean and method names arrive through the two setters, which
 * QuartzJobBean fills from the job's data map before executeInternal runs.
 */
package com.valdanix.jinyuan.blockchain.config;

import java.lang.reflect.Method;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Runs the no-argument method "targetMethod" of the bean "targetObject" named in the job data.
 */
public class MyDetailQuartzJobBean extends QuartzJobBean {

    private String targetObject;

    private String targetMethod;

    @Autowired
    private ApplicationContext applicationContext;

    public void setTargetObject(String targetObject) {
        this.targetObject = targetObject;
    }

    public void setTargetMethod(String targetMethod) {
        this.targetMethod = targetMethod;
    }

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        try {
            Object bean = applicationContext.getBean(targetObject);
            // getMethod finds only public methods, inherited ones included, with no parameters, so
            // a private method or one taking arguments fails with NoSuchMethodException; the
            // lookup runs on the bean's runtime class.
            Method method = bean.getClass().getMethod(targetMethod);
            method.invoke(bean);
        } catch (Exception e) {
            // Any failure is rethrown as JobExecutionException for Quartz to handle, including a
            // missing bean, a missing method or an exception thrown by the target, which arrives
            // wrapped in InvocationTargetException.
            throw new JobExecutionException(e);
        }
    }
}
