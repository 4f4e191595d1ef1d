/*
 * Carries the result of a workflow list query in three separate, mutable fields: a list of request
 * ids, a list of batch row data objects and a deep-paging descriptor. It has no logic. Each getter
 * hands back the stored reference unchanged and each setter replaces it, so a caller that changes
 * a returned list also changes this object's state.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import com.zalmevel.workflow.common.dto.list.WflDeepPageDto;

import java.io.Serializable;
import java.util.List;

/**
 * title: 流程列表查询流程请求id数据dto
 */
public class WflRequestIdDataDto implements Serializable {
    /**
     * 流程id集合
     */
    private List<Long> requestIdList;
    /**
     * 批量查询流程列表数据响应体集合
     */
    private List<RequestBatchAllDatasDto> wfRequestListDataDtoList;
    /**
     * 深度分页信息
     */
    private WflDeepPageDto wflDeepPageDto;

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    /**
     * Nothing ties this list to the id list; the two may differ in length or order.
     */
    public List<RequestBatchAllDatasDto> getWfRequestListDataDtoList() {
        return wfRequestListDataDtoList;
    }

    public void setWfRequestListDataDtoList(List<RequestBatchAllDatasDto> wfRequestListDataDtoList) {
        this.wfRequestListDataDtoList = wfRequestListDataDtoList;
    }

    public WflDeepPageDto getWflDeepPageDto() {
        return wflDeepPageDto;
    }

    public void setWflDeepPageDto(WflDeepPageDto wflDeepPageDto) {
        this.wflDeepPageDto = wflDeepPageDto;
    }
}
