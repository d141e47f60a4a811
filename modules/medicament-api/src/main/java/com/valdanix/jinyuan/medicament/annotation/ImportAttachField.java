/*
 * Runtime-retained marker for fields; it has no elements, so only its presence on a field can be
 * read.
 */
package com.valdanix.jinyuan.medicament.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ImportAttachField {

}
