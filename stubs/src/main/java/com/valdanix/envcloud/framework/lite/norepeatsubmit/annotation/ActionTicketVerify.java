// Stand-in for the maker's SDK no-repeat-submit marker: the call must carry a fresh ticket, used once.
package com.valdanix.envcloud.framework.lite.norepeatsubmit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionTicketVerify {
}
