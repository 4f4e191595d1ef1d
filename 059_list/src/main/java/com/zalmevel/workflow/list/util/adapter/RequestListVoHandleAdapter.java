/*
 * Converts a list of RequestListDataVoEntity rows into a result of the implementer's type T.
 */
package com.zalmevel.workflow.list.util.adapter;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

public interface RequestListVoHandleAdapter<T> {

    T handleVoEntity(List<RequestListDataVoEntity> requestListDataVo);

}
