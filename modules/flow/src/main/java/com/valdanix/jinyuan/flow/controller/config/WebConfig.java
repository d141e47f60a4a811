/*
 * Fills any controller parameter of type SimpleUserDto from the userId and tenantId request
 * headers, without reading the body. Spring asks supportsParameter first and calls resolveArgument
 * only when it returns true.
 */
package com.valdanix.jinyuan.flow.controller.config;

import com.valdanix.jinyuan.flow.dto.SimpleUserDto;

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
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
		// The resolver keeps no state, so this single instance serves every request.
		resolvers.add(new SimpleUserArgumentResolver());

	}
    
    // Builds a SimpleUserDto controller argument from the userId and tenantId request headers
    public static class SimpleUserArgumentResolver implements HandlerMethodArgumentResolver {
        @Override
        public boolean supportsParameter(MethodParameter parameter) {   
            // Matching on the declared parameter type means the controller parameter needs no
            // annotation.
            return SimpleUserDto.class.isAssignableFrom(parameter.getParameterType());
        }

        @Override
        public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                      NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        	
        	SimpleUserDto user = new SimpleUserDto();
            // getHeader returns null for an absent header, so missing userId or tenantId leaves
            // that field null instead of rejecting the request.
            String userId = webRequest.getHeader("userId");
            user.setUserId(userId);
            String tenantId = webRequest.getHeader("tenantId");
            user.setTenantId(tenantId);
            return user;
        }
        
    }
}
