/*
 * Turns exceptions from Spring MVC controllers into failure RestResponse bodies: missing
 * parameters and unsupported HTTP methods return the exception's own message, while any other
 * exception is logged with the request details and answered with a fixed message.
 */
package com.valdanix.jinyuan.dfs.config;

import com.valdanix.jinyuan.dfs.api.RestResponse;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * controller 统一拦截
 */
@ControllerAdvice
public class ControllerInterceptor {

  private Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

  /**
   * Spring picks the most specific matching handler, so these two types land here instead of the
   * catch-all Exception handler below.
   */
  @ExceptionHandler({MissingServletRequestParameterException.class,
      HttpRequestMethodNotSupportedException.class})
  @ResponseBody
  public RestResponse<?> parameterExceptionHandler(Exception e) {
    if (e instanceof HttpRequestMethodNotSupportedException) {
      logger.info(e.getMessage());
      return RestResponse.newFail(e.getMessage());
    }
    // The cast holds because only the two listed types reach this method, and the other one
    // already returned above.
    MissingServletRequestParameterException ex = (MissingServletRequestParameterException) e;
    return RestResponse.newFail(ex.getMessage());
  }

  @ExceptionHandler(Exception.class)
  @ResponseBody
  public RestResponse<?> exceptionHandler(HttpServletRequest request, Exception e) {
    logger.error(
        "request uri:" + request.getRequestURI() + ",request method:" + request.getMethod()
            + ",paramter values:" + request.getParameterMap().toString(), e);
    return RestResponse.newFail("错误拦截");
  }
}
