/*
 * Fills controller parameters of type SimpleUserDTO from the request headers "userId" and
 * "tenantId" instead of binding them from the body or query. Spring asks supportsParameter first
 * and calls resolveArgument only for parameters it accepted.
 */
package com.valdanix.jinyuan.patrol.controller.config;

import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;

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
     * 参数解析器
     *
     * @param argumentResolvers
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Adding the resolver to this list makes Spring MVC consult it for controller method
        // parameters.
        argumentResolvers.add(new SimpleUserArgumentResolver());
    }


    /**
     * Controller接口参数解析类
     * <p>
     * 判断{@link SimpleUserDTO} 如果匹配则转换成 {@link SimpleUserDTO}
     */
    public static class SimpleUserArgumentResolver implements HandlerMethodArgumentResolver {

        @Override
        public boolean supportsParameter(MethodParameter parameter) {
            // A parameter declared as SimpleUserDTO or any subtype of it matches.
            return SimpleUserDTO.class.isAssignableFrom(parameter.getParameterType());
        }

        @Override
        public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                      NativeWebRequest webRequest, WebDataBinderFactory binderFactory)
                throws Exception {

            // A fresh instance is built per call, so no state is shared between requests.
            SimpleUserDTO userDTO = new SimpleUserDTO();
            // A header missing from the request leaves the corresponding field null.
            userDTO.setUserId(webRequest.getHeader("userId"));
            userDTO.setTenantId(webRequest.getHeader("tenantId"));

            return userDTO;
        }


    }

}
