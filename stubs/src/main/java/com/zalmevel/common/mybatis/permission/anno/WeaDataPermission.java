// Stand-in for the platform's data permission annotation (marks a mapper query whose rows are filtered by share rights); not this product's code.
package com.zalmevel.common.mybatis.permission.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a mapper query as filtered by data permission; the attributes name the main table and the permission. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface WeaDataPermission {
    String mainDataTable() default "";
    String mainDataTableAlias() default "";
    String primaryKey() default "";
    String permissionId() default "";
    String permissionTargetId() default "";
    String permissionConfigSourceId() default "";
    String permissionCount() default "";
    String permissionPerformance() default "";
    String permissionGroupSelectItem() default "";
    String permissionGroupSelectItemReplace() default "";
    /** How the share type is compared ("in", "=" ...) with permissionType (e.g. "1,3"). */
    String permissionTypeCompare() default "";
    String permissionType() default "";
}
