/*
 * Returns request base-info rows from an integration query together with a record count. The count
 * is kept separately from the list, so it can describe a total larger than the rows returned.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 集成数据查询工具类辅助返回实体
 */
public class WflOdocAssistDataDto implements Serializable {


    private static final long serialVersionUID = 8945483786432932309L;

    /**
     * 基础数据结果集
     */
    private List<RequestListDataApiEntity> requestBaseInfoList;

    /**
     * 基础数据结果记录数
     */
    private Long count;

    public List<RequestListDataApiEntity> getRequestBaseInfoList() {
        return requestBaseInfoList;
    }

    public void setRequestBaseInfoList(List<RequestListDataApiEntity> requestBaseInfoList) {
        this.requestBaseInfoList = requestBaseInfoList;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
