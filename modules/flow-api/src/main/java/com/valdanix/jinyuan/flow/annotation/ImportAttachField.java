/*
 * Marks fields with an attribute-free annotation that is kept at runtime so reflection can detect
 * it.
 */
package com.valdanix.jinyuan.flow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ImportAttachField {
}
