/*
 * Wraps a data-source QueryDto together with the workflow table enum and current user it is
 * converted for.
 */
package com.zalmevel.workflow.common.dto.list.wfldatasource;

import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;
import com.zalmevel.workflow.common.constant.list.datasourcecomp.WflTableEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class WflConvertDs4DataDto implements Serializable {
    private static final long serialVersionUID = 8771929671911925632L;
    /**
     * ds的dto
     */
    private QueryDto queryDto;

    /**
     * 流程表枚举
     */
    private WflTableEnum tableEnum;

    /**
     * 当前人
     */
    private WeaUser user;

    /**
     * Sets only queryDto; tableEnum and user stay null until their setters run.
     */
    public WflConvertDs4DataDto(QueryDto queryDto) {
        this.queryDto = queryDto;
    }

    public WflConvertDs4DataDto() {
    }

    public QueryDto getQueryDto() {
        return queryDto;
    }

    public void setQueryDto(QueryDto queryDto) {
        this.queryDto = queryDto;
    }

    public WflTableEnum getTableEnum() {
        return tableEnum;
    }

    public void setTableEnum(WflTableEnum tableEnum) {
        this.tableEnum = tableEnum;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    /**
     * Includes all three fields through their own toString, so output length follows the QueryDto
     * contents.
     */
    @Override
    public String toString() {
        return "WflConvertDs4DataDto{" +
                "queryDto=" + queryDto +
                ", tableEnum=" + tableEnum +
                ", user=" + user +
                '}';
    }
}
