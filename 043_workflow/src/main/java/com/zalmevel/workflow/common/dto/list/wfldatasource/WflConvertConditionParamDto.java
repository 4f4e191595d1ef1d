/*
 * Groups the inputs for turning a data-source condition tree into workflow SQL conditions: the
 * tree, the current user, a table alias, the target list dimension and which workflow table of the
 * new data source to use.
 */
package com.zalmevel.workflow.common.dto.list.wfldatasource;

import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import com.zalmevel.workflow.common.constant.list.datasourcecomp.WflTableEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

/**
 * 转换ds查询条件参数
 *
 */
public class WflConvertConditionParamDto implements Serializable {

    private ConditionTreeDto conditionTreeDto;

    private WeaUser user;

    /**
     * Starts as an empty string rather than null, so getAlias returns non-null unless
     * setAlias(null) is called; the alias in WflGenerateSqlColumnParamDto, by contrast, starts
     * null.
     */
    private String alias = "";

    /**
     * 转换指定维度的sql查询参数
     */
    private RequestListDimensionEnum dimension;

    /**
     * 转换指定维度下应用新数据源表的sql查询参数
     */
    private WflTableEnum wflTableEnum;

    public ConditionTreeDto getConditionTreeDto() {
        return conditionTreeDto;
    }

    public void setConditionTreeDto(ConditionTreeDto conditionTreeDto) {
        this.conditionTreeDto = conditionTreeDto;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public WflTableEnum getWflTableEnum() {
        return wflTableEnum;
    }

    public void setWflTableEnum(WflTableEnum wflTableEnum) {
        this.wflTableEnum = wflTableEnum;
    }
}
