/*
 * Answers the to-do corner count with a constant 0 for every userId.
 */
package com.zalmevel.workflow.list.api.defimpl.list4core;

import com.zalmevel.workflow.list.api.rest.list4core.WflRequestApiRest;

/**
 * 流程列表api
 */
public class WflRequestApiDefImplRest implements WflRequestApiRest {

    @Override
    public long getTodoListCorner(long userId) {
        return 0;
    }
}
