/*
 * Holds the conditions a continuous-processing session is started with. These are the dimension as
 * a plain string, the SQL condition and form filter text, and two sort descriptions: the incoming
 * sort parameters and a list of order entities. Unlike ContinueApprovalQueryDto it does not
 * implement Serializable, and it keeps the dimension as text rather than the enum.
 */
package com.zalmevel.workflow.common.dto.continueapprove;

import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.util.List;

/**
 * 设置连续处理条件
 *
 */
public class ContinueConditionDto {
    /**
     * dimensionStr  dimensionStr
     */
    private String dimensionStr;
    /**
     * conditionSql  conditionSql
     */
    private String conditionSql;
    /**
     * formFilterSql  formFilterSql
     */
    private String formFilterSql;
    /**
     * sortParams  sortParams
     */
    private List<RequestListSortParamEntity> sortParams;
    /**
     * orderList  orderList
     */
    private List<RequestListOrderEntity> orderList;

    /**
     * Returns the dimension text exactly as stored; no conversion to the dimension enum happens
     * here.
     */
    public String getDimensionStr() {
        return dimensionStr;
    }
    /**
     * Leaves every field null; values arrive through the setters.
     */
    public ContinueConditionDto() {
    }

    /**
     * The four-argument form leaves orderList null, so callers reading getOrderList must allow for
     * that.
     */
    public ContinueConditionDto(String dimensionStr, String conditionSql, String formFilterSql, List<RequestListSortParamEntity> sortParams) {
        this.dimensionStr = dimensionStr;
        this.conditionSql = conditionSql;
        this.formFilterSql = formFilterSql;
        this.sortParams = sortParams;
    }

    /**
     * Only constructor that fills all five fields.
     */
    public ContinueConditionDto(String dimensionStr, String conditionSql, String formFilterSql, List<RequestListSortParamEntity> sortParams, List<RequestListOrderEntity> orderList) {
        this.dimensionStr = dimensionStr;
        this.conditionSql = conditionSql;
        this.formFilterSql = formFilterSql;
        this.sortParams = sortParams;
        this.orderList = orderList;
    }

    public void setDimensionStr(String dimensionStr) {
        this.dimensionStr = dimensionStr;
    }

    public String getConditionSql() {
        return conditionSql;
    }

    public void setConditionSql(String conditionSql) {
        this.conditionSql = conditionSql;
    }

    public String getFormFilterSql() {
        return formFilterSql;
    }

    public void setFormFilterSql(String formFilterSql) {
        this.formFilterSql = formFilterSql;
    }

    public List<RequestListSortParamEntity> getSortParams() {
        return sortParams;
    }

    /**
     * Stores the list reference as given, so later changes to that list show through
     * getSortParams.
     */
    public void setSortParams(List<RequestListSortParamEntity> sortParams) {
        this.sortParams = sortParams;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }
}
