/*
 * Checks in two ways whether a named service can be called: hasInstances asks the load balancer to
 * pick one instance, and isServiceAvailable lists the instances the discovery client knows. Both
 * print the result and return false instead of throwing when nothing is found.
 */
package com.valdanix.jinyuan.patrol.config;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.cloud.client.loadbalancer.LoadBalancerClient;
import org.springframework.stereotype.Component;

/**
 *
 * @ClassName:  ServiceDiscoveryUtil
 * @Description:用来实现服务发现的工具类
 */
@Component
public class ServiceDiscoveryUtil {
    @Resource
    private DiscoveryClient discoveryClient;

    @Resource
    private LoadBalancerClient loadBalancerClient;

    public boolean hasInstances(String serviceId) {
        //serviceId:注册中心上注册的服务名，通过负载均衡选取一个可调用的实例
        ServiceInstance instances = loadBalancerClient.choose(serviceId);
        // A null from choose means no instance; the chosen host and port are only printed, not
        // returned.
        if (instances != null) {
            System.out.println("可调用服务实例信息: " + serviceId + ":" + instances.getHost() + ":" + instances.getPort());
            return true;
        } else {
            System.out.println("没有" + serviceId + "服务实例可调用！");
            return false;
        }
    }

    //检查注册中心是否存在该服务的实例
    public boolean isServiceAvailable(String serviceId) {
        List<ServiceInstance> instances = discoveryClient.getInstances(serviceId);
        // Null and empty both count as unavailable; two registered instances print a count of 2
        // and return true.
        if (instances != null && !instances.isEmpty()) {
            System.out.println("注册中心服务实例名:" + serviceId + "，个数:" + instances.size());
            return true;
        } else {
            System.out.println("注册中心没有发现服务实例：" + serviceId);
            return false;
        }
    }
}
