/*
 * Turns a caller's count parameter of type T into a RequestCountParamApiEntity.
 */
package com.zalmevel.workflow.list.util.adapter;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;

public interface RequestCountParamAdapter<T> {
    RequestCountParamApiEntity handleParam(T reqeustCountParam);
}
