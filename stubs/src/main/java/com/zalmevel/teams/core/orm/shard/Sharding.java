// Stand-in for the platform's ORM sharding annotation; not this product's code.
package com.zalmevel.teams.core.orm.shard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a mapper query whose table names are rewritten by the named sharding converter. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Sharding {
    String converter() default "";
}
