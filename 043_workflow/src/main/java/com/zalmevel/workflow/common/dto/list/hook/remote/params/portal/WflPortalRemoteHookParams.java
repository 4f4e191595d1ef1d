/*
 * Carries the inputs of a portal list hook call: a user id, a dimension string, a list parameter
 * entity, an order list and a table alias. Values go in through setters and come back unchanged
 * through getters; the class holds no logic and, being Serializable, can be written out as a
 * single object.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.params.portal;

import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.util.List;

public class WflPortalRemoteHookParams implements Serializable {
    /**
     * Primitive long, so an instance whose user was never set reads back 0, not null.
     */
    private long userId;
    private String dimension;
    private PortalRequestListParamEntity portalListParam;
    /**
     * The setter keeps the caller's list itself, so later edits to that list, or to the one the
     * getter returns, show through here.
     */
    private List<RequestListOrderEntity> originOrderList;
    private String originTableAlias;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public PortalRequestListParamEntity getPortalListParam() {
        return portalListParam;
    }

    public void setPortalListParam(PortalRequestListParamEntity portalListParam) {
        this.portalListParam = portalListParam;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public List<RequestListOrderEntity> getOriginOrderList() {
        return originOrderList;
    }

    public void setOriginOrderList(List<RequestListOrderEntity> originOrderList) {
        this.originOrderList = originOrderList;
    }

    public String getOriginTableAlias() {
        return originTableAlias;
    }

    public void setOriginTableAlias(String originTableAlias) {
        this.originTableAlias = originTableAlias;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order, for example
        // WflPortalRemoteHookParams{userId=7, dimension='d', portalListParam=null,
        // originOrderList=null, originTableAlias=null}.
        return "WflPortalRemoteHookParams{" +
                "userId=" + userId +
                ", dimension='" + dimension + '\'' +
                ", portalListParam=" + portalListParam +
                ", originOrderList=" + originOrderList +
                ", originTableAlias=" + originTableAlias +
                '}';
    }
}
