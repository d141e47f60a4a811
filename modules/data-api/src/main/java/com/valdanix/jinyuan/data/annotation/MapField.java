/*
 * Runtime field annotation carrying one string, mapField, readable through reflection.
 */
package com.valdanix.jinyuan.data.annotation;

import jakarta.validation.constraints.NotNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MapField {

    /**
     * With no default, every use must supply it.
     */
    @NotNull
    String mapField();
}
