package com.zalmevel.em.msg.componet.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 消息通知占位符类型关系注释
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Component
public @interface MsgTempTypeLink {
    /**
     * 模块
     * @return
     */
    String module();

    /*
     * 模板id
     */
    String[] eventIds();
}
