// Stand-in for the platform's change-log (elog) column annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import com.zalmevel.common.elog.dto.DataTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field that is a column of a log table. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElogField {
    String comment() default "";

    String defaultValue() default "";

    long length() default 0;

    DataTypeEnum dataType() default DataTypeEnum.VARCHAR;

    boolean isNull() default true;

    boolean isDelete() default false;

    boolean isKey() default false;
}
