/*
 * Turns every exception that escapes a controller into a RestResultDTO failure instead of an error
 * page. One handler tests the exception type in a fixed order: binding errors, body validation
 * errors, constraint violations, business UnifiedException, then everything else. The first
 * matching branch wins, and each branch picks a single message for the client. Business errors
 * also carry a code, taken from the exception or from its enum.
 */
package com.valdanix.jinyuan.flow.controller;

import com.google.common.collect.Lists;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.exception.UnifiedException;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * @Description 全局异常设置
 */
@RestControllerAdvice
@Slf4j
public class GlobalExceptionHandler {

    @ExceptionHandler(value = {Exception.class})
    public RestResultDTO handelBadRequest(Exception e) {
        // 参数校验
        if (e instanceof BindException) {
            // Binding failures of form or query parameters return the default message of the first
            // field error. For example, a field error whose default message is "must not be null"
            // is returned as is. When there are only global errors the text is "参数异常", and if
            // hasErrors() is false, msg stays null.
            BindException bindException = (BindException) e;
            List<Map<String, Object>> result = Lists.newArrayList();
            String msg = null;
            if (bindException.hasErrors()) {
                msg = bindException.getFieldErrors()
                        .stream()
                        .findFirst().map(DefaultMessageSourceResolvable::getDefaultMessage)
                        .orElse("参数异常");
            }
            log.error("参数校验异常[{}]", result);
            return RestResultDTO.newFail(msg);
        } else if (e instanceof MethodArgumentNotValidException) {
            MethodArgumentNotValidException methodArgumentNotValidException = (MethodArgumentNotValidException) e;
            BindingResult bindingResult = methodArgumentNotValidException.getBindingResult();
            // Reads all errors, global ones included, so a class-level constraint message can be
            // returned here. Only the first error is reported.
            String error = bindingResult.getAllErrors()
                    .stream()
                    .findFirst().map(DefaultMessageSourceResolvable::getDefaultMessage)
                    .orElse("参数异常");
            log.error("参数校验异常[{}]", error);
            return RestResultDTO.newFail(error);
        } else if (e instanceof ConstraintViolationException) {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e;
            Set<ConstraintViolation<?>> constraintViolations = constraintViolationException.getConstraintViolations();
            // getMessageTemplate gives the uninterpolated text. A literal message such as
            // "ID列表要求非空" comes back as written, while a default constraint message comes back as
            // its brace-wrapped key.
            String error = constraintViolations.stream()
                    .findFirst()
                    .map(ConstraintViolation::getMessageTemplate)
                    .orElse("参数异常");
            log.error("参数校验异常[{}]", error);
            return RestResultDTO.newFail(error);
        } else if (e instanceof UnifiedException) {
            UnifiedException unifiedException = (UnifiedException) e;
            log.info("发生业务异常[{}]", e.getMessage());
            log.error(e.getMessage(), e);
            RestResultDTO restResponse;
            // When the enum is present, its message and code override the exception's own. A null
            // code from either source is sent as null rather than as the string "null".
            if (unifiedException.getIEnum() == null) {
                restResponse = new RestResultDTO(RestResultDTO.RESULT_FAIL,
                        unifiedException.getMessage(),
                        null,
                        unifiedException.getCode() != null ? unifiedException.getCode().toString() : null);
            } else {
                restResponse = new RestResultDTO(RestResultDTO.RESULT_FAIL,
                        unifiedException.getIEnum().getMessage(),
                        null,
                        unifiedException.getIEnum().getCode() != null ? unifiedException.getIEnum().getCode().toString() : null);
            }
            return restResponse;
        } else {
            // Fallback for every other type, including missing request parameters. The raw
            // exception message, which may be null, becomes the failure message.
            log.error("exception happend [{}]" + e.getMessage(), e);
            e.printStackTrace();
            return RestResultDTO.newFail(e.getMessage());
        }
    }

}
