/*
 * Registers a Spring MVC argument resolver for controller parameters typed SimpleUserDto or a
 * subtype. Those parameters are filled from the userId and tenantId request headers instead of
 * normal binding. For each handler parameter, Spring calls supportsParameter and then calls
 * resolveArgument when it returns true.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.valdanix.jinyuan.imbs.dto.SimpleUserDto;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfig implements WebMvcConfigurer {


    /**
     * Spring places custom resolvers ahead of its catch-all model attribute binding. That is why
     * an unannotated SimpleUserDto parameter reaches this resolver.
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // 添加自定义的HandlerMethodArgumentResolver
        resolvers.add(new SimpleUserArgumentResolver());
    }

    public static class SimpleUserArgumentResolver implements HandlerMethodArgumentResolver {
        /**
         * isAssignableFrom also matches subclasses of SimpleUserDto.
         */
        @Override
        public boolean supportsParameter(MethodParameter parameter) {
            // 根据参数是否是SimpleUserDto类型来判断是否支持参数
            return SimpleUserDto.class.isAssignableFrom(parameter.getParameterType());
        }

        /**
         * Builds a new object for every request. A missing header leaves the matching field null
         * and does not fail the request.
         */
        @Override
        public Object resolveArgument(MethodParameter parameter,
                                      ModelAndViewContainer mavContainer,
                                      NativeWebRequest webRequest,
                                      WebDataBinderFactory binderFactory) throws Exception {
            // 在这里解析请求头的参数，并创建SimpleUserDto对象
            SimpleUserDto user = new SimpleUserDto();
            user.setUserId(webRequest.getHeader("userId")); // 解析并设置userId参数
            user.setTenantId(webRequest.getHeader("tenantId")); // 解析并设置tenantId参数
            return user;
        }
    }
}
