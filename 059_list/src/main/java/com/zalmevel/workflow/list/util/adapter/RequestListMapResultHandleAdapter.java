/*
 * Converts request list rows given as maps into a result of type T for a user; the second overload
 * also receives the list's result data DTO.
 */
package com.zalmevel.workflow.list.util.adapter;

import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

public interface RequestListMapResultHandleAdapter<T> {

    T handleResult(List<Map<String, Object>> requestListDataMap, WeaUser weaUser);

    T handleResult(List<Map<String, Object>> requestListDataMap, RequestListResultDataDto requestListResultData, WeaUser weaUser);

}
