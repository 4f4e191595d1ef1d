/*
 * Converts a list of RequestListDataApiEntity rows into a result of type T for a user; the second
 * overload also takes the list's result data DTO.
 */
package com.zalmevel.workflow.list.util.adapter;

import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

public interface RequestListResultHandleAdapter<T> {

    T handleResult(List<RequestListDataApiEntity> requestListData, WeaUser weaUser);

    T handleResult(List<RequestListDataApiEntity> requestListData, RequestListResultDataDto requestListResultData, WeaUser weaUser);
}
