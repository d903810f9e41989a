package ixvevo.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a settings field that MScanConfiguration fills from the parameter of the given name
 * (prefixed by the class's ConfigRoot name), with a default and an optional range; empty strings
 * mean none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigParam
{
	String name();
	String def() default "";
	String min() default "";
	String max() default "";
	/** filled by setDefaultParameters when true */
	boolean auto() default true;
}
