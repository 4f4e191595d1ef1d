/*
 * Turns a caller's list parameter of type T into a RequestListParamApiEntity.
 */
package com.zalmevel.workflow.list.util.adapter;

import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;

public interface RequestListParamAdapter<T> {
    RequestListParamApiEntity handleParam(T reqeustListParam);
}
