/*
 * Turns any exception thrown from a controller into a RestResponse failure body. Exceptions are
 * tested in a fixed order: binding errors, body validation errors, constraint violations, the
 * module's own UnifiedException, then everything else. Only the first branch that matches runs,
 * and the validation branches report just the first message found.
 */
package com.valdanix.jinyuan.lab.controller;

import com.google.common.collect.Lists;
import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.lab.api.RestResponse;
import com.valdanix.jinyuan.lab.exception.UnifiedException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * @Title: GlobalExceptionHandler
 * @Description: 全局异常处理
 */
@RestControllerAdvice
public class GlobalExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(value = Exception.class)
    public RestResponse handelBadRequest(Exception e) {

        if (e instanceof BindException) {
            BindException bindException = (BindException) e;
            List<Map<String, Object>> result = Lists.newArrayList();
            String msg = null;
            if (bindException.hasErrors()) {
                // Takes the default message of the first field error. If the errors are only
                // object-level, this falls back to 参数异常, and if there are no errors at all, msg
                // stays null.
                msg = bindException.getFieldErrors().stream().findFirst()
                        .map(DefaultMessageSourceResolvable::getDefaultMessage).orElse("参数异常");
            }
            log.error("参数校验异常[{}]", result);
            return RestResponse.newFail(msg);
        }

        if (e instanceof MethodArgumentNotValidException) {
            MethodArgumentNotValidException methodArgumentNotValidException = (MethodArgumentNotValidException) e;
            BindingResult bindingResult = methodArgumentNotValidException.getBindingResult();
            String error = bindingResult.getAllErrors().stream().findFirst()
                    .map(DefaultMessageSourceResolvable::getDefaultMessage).orElse("参数异常");
            log.error("参数校验异常[{}]", error);
            return RestResponse.newFail(error);
        }

        if (e instanceof ConstraintViolationException) {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e;
            Set<ConstraintViolation<?>> constraintViolations = constraintViolationException.getConstraintViolations();
            // This returns the message template, not the interpolated message, so a constraint
            // declared without its own message yields its placeholder key; when there are several
            // violations, which one comes first depends on the Set's iteration order.
            String error = constraintViolations.stream().findFirst()
                    .map(ConstraintViolation::getMessageTemplate).orElse("参数异常");
            log.error("参数校验异常[{}]", error);
            return RestResponse.newFail(error);
        }

        if (e instanceof UnifiedException) {
            UnifiedException unifiedException = (UnifiedException) e;
            log.info("发生业务异常[{}]", e.getMessage());
            log.error(e.getMessage(), e);
            RestResponse restResponse = null;
            // An exception built without an enum carries its own message and code; otherwise both
            // come from the enum. A null code becomes a null code string in the response.
            if (unifiedException.getIEnum() == null) {

                restResponse = new RestResponse(RestResultDTO.RESULT_FAIL, unifiedException.getMessage(), null,
                        unifiedException.getCode() != null ? unifiedException.getCode().toString() : null);
            } else {

                restResponse = new RestResponse(RestResultDTO.RESULT_FAIL, unifiedException.getIEnum().getMessage(), null,
                        unifiedException.getIEnum().getCode() != null ? unifiedException.getIEnum().getCode().toString() : null);
            }
            return restResponse;
        }

        //其他错误
        log.error("exception happend [{}]" + e.getMessage(), e);
        e.printStackTrace();
        // The raw exception message becomes the failure text, and it may be null for exceptions
        // created without one.
        return RestResponse.newFail(e.getMessage());
    }
}
