/*
 * Base class with a helper that parses the bracketed index out of a property key.
 */
package com.zalmevel.configcenter.custom.handler;

import org.springframework.util.Assert;

/**
 * 抽象配置中心，内置公用方法
 *
 */
public abstract class AbstractConfigCenter {

    /**
     * 获取配置键中方括号内的索引值
     *
     * @param config String
     *
     * @return Integer
     */
    protected Integer getConfigIndex(String config) {
        Assert.notNull(config, "properties is not null");
        // The last pair of brackets is used, so weaver.configs[3].data-id yields 3. A key without
        // brackets throws StringIndexOutOfBoundsException, and a non-numeric index throws
        // NumberFormatException.
        String index = config.substring(config.lastIndexOf("[") + 1, config.lastIndexOf("]"));
        return Integer.parseInt(index);
    }
}
