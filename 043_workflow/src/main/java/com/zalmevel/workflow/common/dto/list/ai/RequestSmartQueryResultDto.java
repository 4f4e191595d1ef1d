/*
 * Returns the outcome of a smart query: the page of matching requests as generic column maps, the
 * total count and the list parameter entity used to build the list. It is a plain serializable
 * bean.
 */
package com.zalmevel.workflow.common.dto.list.ai;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @DESCRIPTION 智能查询结果
 **/
public class RequestSmartQueryResultDto implements Serializable {

    /**
     * Pinned so serialized results stay compatible across recompiles.
     */
    private static final long serialVersionUID = 5028890756615546279L;

    /**
     * 流程列表数据
     */
    private List<Map<String , Object>> listData;

    /**
     * 流程列表总数
     */
    private long total;

    /**
     * 流程列表参数 Entity
     */
    private RequestListParamVoEntity listParamVoEntity;

    /**
     * Each row is a map from column key to value, so columns can vary from row to row without a
     * fixed type.
     */
    public List<Map<String, Object>> getListData() {
        return listData;
    }

    public void setListData(List<Map<String, Object>> listData) {
        this.listData = listData;
    }

    /**
     * A primitive long, so when no total was counted it reads 0, the same as an empty result.
     */
    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Carries the list parameters back to the caller along with the data.
     */
    public RequestListParamVoEntity getListParamVoEntity() {
        return listParamVoEntity;
    }

    public void setListParamVoEntity(RequestListParamVoEntity listParamVoEntity) {
        this.listParamVoEntity = listParamVoEntity;
    }

    @Override
    public String toString() {
        return "RequestSmartQueryResultDto{" +
                "listData=" + listData +
                ", total=" + total +
                ", listParamVoEntity=" + listParamVoEntity +
                '}';
    }
}
