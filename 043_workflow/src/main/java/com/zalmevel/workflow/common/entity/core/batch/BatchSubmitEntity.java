/*
 * Adds an isAsync flag to the shared batch parameters for batch submit. Being primitive, it is
 * false unless set.
 */
package com.zalmevel.workflow.common.entity.core.batch;

/**
 * @Description 批量提交实体类
 */
public class BatchSubmitEntity extends BatchOperateBaseEntity {

    private boolean isAsync;

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }
}
