/*
 * Lets Spring MVC controller methods take a SimpleUserDTO parameter filled from request headers.
 * Spring asks the resolver registered here whether each handler parameter matches, and for those
 * that do it builds a new DTO from the "userId" and "tenantId" headers on every request.
 */
package com.valdanix.jinyuan.warning.controller.config;

import com.valdanix.jinyuan.warning.dto.SimpleUserDTO;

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

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        argumentResolvers.add(new SimpleUserArgumentResolver());
    }

    /**
     * Builds a SimpleUserDTO controller argument from the "userId" and "tenantId" request headers.
     */
    public static class SimpleUserArgumentResolver implements HandlerMethodArgumentResolver {

        @Override
        public boolean supportsParameter(MethodParameter parameter) {
            // The check matches parameters declared as SimpleUserDTO or any subtype of it.
            return SimpleUserDTO.class.isAssignableFrom(parameter.getParameterType());
        }

        @Override
        public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
            SimpleUserDTO dto = new SimpleUserDTO();
            // A missing header yields null, so the DTO field stays null and no error is raised
            // here.
            dto.setUserId(webRequest.getHeader("userId"));
            dto.setTenantId(webRequest.getHeader("tenantId"));
            return dto;
        }
    }
}
