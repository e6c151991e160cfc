package com.mimetec.pricing_engine.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for classes, that allow customer specific implementations in FLEX
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@Documented
public @interface ExtensionPoint {
    /**
     * Points out how given extension point can be utilized (via {@link ExtensionType#Overriding},
     * {@link ExtensionType#Plugin}, {@link ExtensionType#Implement}).
     */
    ExtensionType value();

    /**
     * If present, points out that given 'Extension point' is deprecated.
     */
    String deprecation() default "";
}
