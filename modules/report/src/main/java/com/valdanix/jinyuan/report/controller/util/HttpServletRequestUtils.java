/*
 * Static accessor for the servlet request that Spring has bound to the calling thread.
 */
package com.valdanix.jinyuan.report.controller.util;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The request the current thread is serving.
 */
public final class HttpServletRequestUtils {

    private HttpServletRequestUtils() {
    }

    public static HttpServletRequest getHttpRequest() {
        // currentRequestAttributes throws IllegalStateException when no request is bound, for
        // example on a background thread. The cast assumes the attributes are servlet-based.
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }
}
