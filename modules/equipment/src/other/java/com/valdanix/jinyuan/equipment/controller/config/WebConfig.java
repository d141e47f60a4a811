/*
 * Registers a Spring MVC argument resolver that builds a SimpleUserDTO from the request's userId
 * and tenantId headers and passes it to any controller parameter of that type, so handlers get the
 * caller's identity without reading headers themselves.
 */
package com.valdanix.jinyuan.equipment.controller.config;

import com.valdanix.jinyuan.equipment.dto.SimpleUserDTO;

import java.util.List;

import javax.annotation.Nonnull;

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
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(new SimpleUserArgumentResolver());
    }

    public static class SimpleUserArgumentResolver implements HandlerMethodArgumentResolver {

        @Override
        public boolean supportsParameter(MethodParameter parameter) {
            // The match also accepts parameters declared as a supertype of SimpleUserDTO, such as
            // Object.
            return SimpleUserDTO.class.isAssignableFrom(parameter.getParameterType());
        }

        @Override
        public Object resolveArgument(@Nonnull MethodParameter parameter, ModelAndViewContainer mavContainer,
                                      NativeWebRequest webRequest, WebDataBinderFactory binderFactory)
                throws Exception {
            // A fresh object is built on every call, and no validation is done: a header missing
            // from the request leaves its field null.
            SimpleUserDTO user = new SimpleUserDTO();
            user.setUserId(webRequest.getHeader("userId"));
            user.setTenantId(webRequest.getHeader("tenantId"));
            return user;
        }
    }
}
