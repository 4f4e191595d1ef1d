/*
 * Collects the inputs a bridge call needs to query requests for a browse button: free parameters,
 * an extra SQL fragment, and advanced-search condition objects and layouts. Fields are set and
 * read through plain accessors with no checks.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

public class BridgeRequestBrowserParamDto implements Serializable {

    /**
     * Fixed, so serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = -8922912461768551169L;

    /**
     * Free-form browse parameters; null until set.
     */
    @ApiModelProperty(value = "浏览按钮相关params")
    private Map<String,Object> params;

    @ApiModelProperty("浏览按钮相关queryWrapper")
    private QueryWrapper queryWrapper;

    /**
     * Per its description, this text is applied to the query as is, and nothing here checks it.
     */
    @ApiModelProperty("扩充的sql片段,会直接apply")
    private String sqlSegment;

    /**
     * This holds the advanced-search condition entity and the next field holds its layout; both
     * are used when defining browse data.
     */
    @ApiModelProperty("浏览按钮相关高级搜索对象实体（浏览数据定义用）")
    private RequestListSearchConditionEntity searchConditionEntity;

    @ApiModelProperty("浏览按钮相关高级搜索布局（浏览数据定义用）")
    private WeaBrowserSearchCondition weaBrowserSearchCondition;

    @ApiModelProperty("浏览按钮相关高级搜索布局信息")
    private WeaSearchCondition weaSearchCondition;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Deprecated: always returns null, whatever was passed to the setter.
     */
    @Deprecated
    public QueryWrapper getQueryWrapper() {
        return null;
    }

    /**
     * Deprecated: the argument is discarded and no field changes.
     */
    @Deprecated
    public void setQueryWrapper(QueryWrapper queryWrapper) {

    }

    public RequestListSearchConditionEntity getSearchConditionEntity() {
        return searchConditionEntity;
    }

    public void setSearchConditionEntity(RequestListSearchConditionEntity searchConditionEntity) {
        this.searchConditionEntity = searchConditionEntity;
    }

    public WeaSearchCondition getWeaSearchCondition() {
        return weaSearchCondition;
    }

    public void setWeaSearchCondition(WeaSearchCondition weaSearchCondition) {
        this.weaSearchCondition = weaSearchCondition;
    }

    public String getSqlSegment() {
        return sqlSegment;
    }

    public void setSqlSegment(String sqlSegment) {
        this.sqlSegment = sqlSegment;
    }

    public WeaBrowserSearchCondition getWeaBrowserSearchCondition() {
        return weaBrowserSearchCondition;
    }

    public void setWeaBrowserSearchCondition(WeaBrowserSearchCondition weaBrowserSearchCondition) {
        this.weaBrowserSearchCondition = weaBrowserSearchCondition;
    }
}
