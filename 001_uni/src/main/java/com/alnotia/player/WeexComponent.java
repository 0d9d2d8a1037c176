package com.alnotia.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name under which the page uses a component.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WeexComponent {
    /**
     * The annotation is kept at run time so reflection can read the name from a class.
     */
    String name();
}
