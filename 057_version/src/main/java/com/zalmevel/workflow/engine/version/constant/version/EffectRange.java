/*
 * Three-valued selector with no fields or behavior.
 */
package com.zalmevel.workflow.engine.version.constant.version;

public enum EffectRange {
    /**
     * 全部
     */
    ALL,
    /**
     * 路径
     */
    INCLUDE,
    /**
     * 非路径
     */
    EXCLUDE
}
