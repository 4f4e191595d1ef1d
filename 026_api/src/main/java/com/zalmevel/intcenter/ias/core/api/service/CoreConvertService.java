/*
 * Declares one boolean check that takes a single class string argument.
 */
package com.zalmevel.intcenter.ias.core.api.service;

public interface CoreConvertService {
    /**
     * 检测是否包含该字段
     */
    boolean checkClass(String light_class);
}
