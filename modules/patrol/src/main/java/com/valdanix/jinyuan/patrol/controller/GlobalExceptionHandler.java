/*
 * Turns every exception escaping a controller into a fail RestResultDTO instead of an error
 * status. The instanceof checks run in order and the first match wins. The three validation types
 * report their first error message, and UnifiedException reports its own or its enum's message and
 * code. Anything else reports its raw message after being logged.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.google.common.collect.Lists;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
@Slf4j
public class GlobalExceptionHandler {
    @ExceptionHandler(Exception.class)
    public RestResultDTO handelBadRequest(Exception e) {
        if (e instanceof BindException) {
            BindException bindException = (BindException) e;
            List<Map<String, Object>> result = Lists.newArrayList();
            String msg = null;
            // If the binding has no errors, msg stays null; if it has only global errors, none is
            // a field error and the fallback text is used.
            if (bindException.hasErrors()) {
                msg = bindException.getFieldErrors().stream().findFirst().map(DefaultMessageSourceResolvable::getDefaultMessage).orElse("参数异常");
            }
            log.error("参数校验异常[{}]",result);
            return RestResultDTO.newFail(msg);
        }

        if (e instanceof MethodArgumentNotValidException) {
            MethodArgumentNotValidException methodArgumentNotValidException = (MethodArgumentNotValidException) e;
            BindingResult bindingResult = methodArgumentNotValidException.getBindingResult();
            // Unlike the branch above, global errors count here too, so an object-level constraint
            // message can be returned.
            String error = bindingResult.getAllErrors().stream().findFirst().map(DefaultMessageSourceResolvable::getDefaultMessage).orElse("参数异常");
            log.error("参数校验异常[{}]",error);
                return RestResultDTO.newFail(error);
        }

        if (e instanceof ConstraintViolationException) {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e;
            Set<ConstraintViolation<?>> constraintViolations = constraintViolationException.getConstraintViolations();
            // The message template is returned, not the interpolated message, and which violation
            // comes first depends on the set's iteration order.
            String error = constraintViolations.stream().findFirst().map(ConstraintViolation::getMessageTemplate).orElse("参数异常");
            log.error("参数校验异常[{}]",error);
            return RestResultDTO.newFail(error);
        }

        if (e instanceof UnifiedException) {
            log.info("发生业务异常[{}]",e.getMessage());
            log.error(e.getMessage(),e);

            UnifiedException exception = (UnifiedException) e;
            RestResultDTO resultDTO = null;
            // When getIEnum is set, its message and code are used; otherwise the exception's own
            // message and code are used. In both cases a null code stays null rather than becoming
            // text.
            if (exception.getIEnum() == null) {
                resultDTO = new RestResultDTO(RestResultDTO.RESULT_FAIL, exception.getMessage(), null, exception.getCode() != null ? exception.getCode().toString() : null);
            } else {
                resultDTO = new RestResultDTO(RestResultDTO.RESULT_FAIL, exception.getIEnum().getMessage(), null, exception.getIEnum().getCode() != null ? exception.getIEnum().getCode().toString() : null);
            }
            return resultDTO;
        }
        //未知异常
        log.error("exception happend [{}]" + e.getMessage(), e);
        e.printStackTrace();
        // Unknown exceptions still return a fail result carrying e.getMessage(), which may be
        // null.
        return RestResultDTO.newFail(e.getMessage());
    }


}
