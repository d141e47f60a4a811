/*
 * Field-only marker annotation with no attributes, retained at runtime so reflection can detect
 * which fields carry it.
 */
package com.valdanix.jinyuan.imms.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ImportAttachField {
}
