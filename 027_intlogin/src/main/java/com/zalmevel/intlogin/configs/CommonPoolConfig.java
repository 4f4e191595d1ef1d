/*
 * Holds object-pool limits that Spring injects from commonPool.* properties, using the default
 * after the colon when a property is absent: maxIdle 50, minIdle 1, maxTotal 50, maxWaitMillis
 * 3000, blockWhenExhauted true. There are no setters, so an instance made with new rather than by
 * Spring keeps 0 and false.
 */
package com.zalmevel.intlogin.configs;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * @Description 对象池配置参数
 */
@Configuration
public class CommonPoolConfig {

    /**
     * 对象池最大空闲对象数目
     */
    @Value("${commonPool.maxIdle:50}")
    private int maxIdle;

    /**
     * 对象池最小空闲对象数目
     */
    @Value("${commonPool.minIdle:1}")
    private int minIdle;

    /**
     * 对象池最大对象数目
     */
    @Value("${commonPool.maxTotal:50}")
    private int maxTotal;

    /**
     * 获取对象超时时间
     */
    @Value("${commonPool.maxWaitMillis:3000}")
    private int maxWaitMillis;

    /**
     * 对象耗尽时是否阻塞等待，默认是
     */
    @Value("${commonPool.blockWhenExhauted:true}")
    private boolean blockWhenExhauted;

    public int getMaxIdle() {
        return maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public int getMaxTotal() {
        return maxTotal;
    }

    public int getMaxWaitMillis() {
        return maxWaitMillis;
    }

    public boolean isBlockWhenExhauted() {
        return blockWhenExhauted;
    }
}
