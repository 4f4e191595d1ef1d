/*
 * Runs a supplied computation and turns any thrown Exception into a logged error with a fallback
 * result: null from execute, false from executeBool.
 */
package com.zalmevel.workflow.core.util.function;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function接口的工具类
 */
public class WfcFunctionUtil {
    private static Logger logger = LoggerFactory.getLogger(WfcFunctionUtil.class);

    /**
     * 执行函数
     *
     * @param logic 执行函数逻辑
     * @param <R>   函数返回值类型
     * @return 执行结果
     */
    public static <R> R execute(Supplier<R> logic) {
        try {

            return logic.get();

        } catch (Exception e) {
            logger.error("execute err", e);
            return null;
        }
    }

    /**
     * 执行函数（只允许返回boolean类型）
     *
     * @param logic 执行函数逻辑
     * @return 执行结果
     */
    public static boolean executeBool(Supplier<Boolean> logic) {
        try {

            // A null Boolean fails unboxing inside the try, so it too is logged and returned as
            // false.
            return logic.get();

        } catch (Exception e) {
            logger.error("executeBool err", e);
            return false;
        }
    }

}
