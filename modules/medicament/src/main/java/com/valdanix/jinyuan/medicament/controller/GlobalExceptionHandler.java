/*
 * Turns every exception that escapes a controller into a RestResponse failure instead of an error
 * page. The single handler tests the exception's type in a fixed order, so a type that matches
 * several branches is handled by the first one. The order is bind errors, argument validation,
 * constraint violations, then the module's UnifiedException; anything else falls to a generic
 * failure carrying the exception message. The validation branches report only the first error and
 * fall back to "参数异常" when none can be read.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.google.common.collect.Lists;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.support.RestResponse;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(value = Exception.class)
    public RestResponse handelBadRequest(Exception e) {
        if(e instanceof BindException) {
            BindException bindException = (BindException) e;
            List<Map<String,Object>> result = Lists.newArrayList();
            String msg = null;
            // msg comes only from field errors: with no errors it stays null, and with only
            // object-level errors findFirst is empty and the fallback text is used.
            if (bindException.hasErrors()){
                msg = bindException.getFieldErrors().stream().findFirst().map( error -> error.getDefaultMessage()).orElse("参数异常");
            }
            log.error("参数校验异常[{}]", result);
            return RestResponse.newFail(msg);
        }
        if(e instanceof MethodArgumentNotValidException) {
            MethodArgumentNotValidException methodArgumentNotValidException = (MethodArgumentNotValidException) e;
            BindingResult bindingResult = methodArgumentNotValidException.getBindingResult();
            // Reads all errors, field and object-level alike, and keeps the first one's default
            // message.
            String error = bindingResult.getAllErrors().stream().findFirst().map( objectError -> objectError.getDefaultMessage()).orElse("参数异常");

            log.error("参数校验异常[{}]", error);
            return RestResponse.newFail(error);
        }
        if(e instanceof ConstraintViolationException) {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e;
            Set<ConstraintViolation<?>> constraintViolations = constraintViolationException.getConstraintViolations();
            // Uses the constraint's message template, not the interpolated message, so a literal
            // message attribute comes back as written while a default one comes back as its
            // brace-enclosed key. A Set has no defined order, so with several violations the one
            // reported can vary.
            String error = constraintViolations.stream().findFirst().map(constraintViolation -> constraintViolation.getMessageTemplate()).orElse("参数异常");
            log.error("参数校验异常[{}]", error);
            return RestResponse.newFail(error);
        }
        if (e instanceof UnifiedException) {
            UnifiedException unifiedException = (UnifiedException) e;
            log.info("发生业务异常[{}]",e.getMessage());
            log.error(e.getMessage(),e);
            RestResponse restResponse = null;
            // Without an enum, the exception's own message and code are used; with one, both come
            // from the enum. Codes are turned into strings, a null code stays null, and the result
            // code is always RESULT_FAIL.
            if (unifiedException.getIEnum() == null){
                restResponse = new RestResponse(RestResultDTO.RESULT_FAIL, unifiedException.getMessage(), null,unifiedException.getCode() != null ? unifiedException.getCode().toString() : null);
            }else {
                restResponse = new RestResponse(RestResultDTO.RESULT_FAIL, unifiedException.getIEnum().getMessage(), null,unifiedException.getIEnum().getCode() != null ? unifiedException.getIEnum().getCode().toString() : null);
            }
            return restResponse;
        }
        // Generic fallback: the client sees e.getMessage(), which may be null.
        log.error("exception happend [{}]", e.getMessage(), e);
        e.printStackTrace();
        return RestResponse.newFail(e.getMessage());
    }
}
