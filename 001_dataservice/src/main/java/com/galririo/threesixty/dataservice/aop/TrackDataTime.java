/*
 * Marks methods with a runtime-retained annotation that has no elements, so only its presence,
 * read reflectively at run time, can matter.
 */
package com.galririo.threesixty.dataservice.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackDataTime {
}
