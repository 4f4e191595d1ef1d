package com.zalmevel.workflow.engine.maintain.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 这里注入的hook是会支持多个的
 *
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WfpBatchMaintainHook {

    /**
     * 模块类型
     *
     * @return
     */
    public ModuleType moduleType() default ModuleType.WORKFLOW;

    /**
     * 卡片类型
     *
     * @return
     */
    public WfpBatchMaintainCardEnum card();

    /**
     * 是否生效--未生效需要携带desc说明原因
     *
     * @return
     */
    public boolean enable() default false;

    /**
     * 非默认层原因说明--方便后续查阅
     *
     * @return
     */
    public String desc() default "";
}
