package com.zalmevel.workflow.pathdef.global.annotation;

import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a WfpUpgradeTaskBaseHandler bean with the upgrade task it runs (see WfUpgradeTaskUtil).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface WfUpgradeTask {
    WfUpgradeTaskEnum task();

    String desc() default "";
}
