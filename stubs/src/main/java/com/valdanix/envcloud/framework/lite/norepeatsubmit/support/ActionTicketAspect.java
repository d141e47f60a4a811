// Stand-in for the maker's SDK no-repeat-submit check: a method marked @ActionTicketVerify runs only
// with an unused ticket (header or parameter "actionTicket").
package com.valdanix.envcloud.framework.lite.norepeatsubmit.support;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import jakarta.servlet.http.HttpServletRequest;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
public class ActionTicketAspect {

    public static final String REPEAT_MESSAGE = "请勿重复提交";

    private final ActionTicketStore store;

    public ActionTicketAspect(ActionTicketStore store) {
        this.store = store;
    }

    @Around("@annotation(com.valdanix.envcloud.framework.lite.norepeatsubmit.annotation.ActionTicketVerify)")
    public Object verify(ProceedingJoinPoint point) throws Throwable {
        String ticket = null;
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes) {
            HttpServletRequest request = attributes.getRequest();
            ticket = request.getHeader(ActionTicketStore.TICKET_NAME);
            if (ticket == null) {
                ticket = request.getParameter(ActionTicketStore.TICKET_NAME);
            }
        }
        if (store.consume(ticket)) {
            return point.proceed();
        }
        Class<?> returnType = ((MethodSignature) point.getSignature()).getReturnType();
        if (returnType.isAssignableFrom(RestResultDTO.class)) {
            return RestResultDTO.newFail(REPEAT_MESSAGE);
        }
        throw new IllegalStateException(REPEAT_MESSAGE);
    }
}
