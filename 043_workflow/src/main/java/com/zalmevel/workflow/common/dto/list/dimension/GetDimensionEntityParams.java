/*
 * Parameter holder for a dimension entity lookup: a list of tab IDs, the user and a dimension enum
 * value. It can be built empty and filled through setters, or filled in one call through the
 * three-argument constructor.
 */
package com.zalmevel.workflow.common.dto.list.dimension;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

public class GetDimensionEntityParams implements Serializable {

    private List<Integer> tabIds;

    private WeaUser user;

    private RequestListDimensionEnum dimension;

    public GetDimensionEntityParams(){

    }


    /**
     * Keeps the given references as they are; a null tabIds list stays null and is not replaced by
     * an empty list.
     */
    public GetDimensionEntityParams(List<Integer> tabIds, WeaUser user, RequestListDimensionEnum dimension) {
        this.tabIds = tabIds;
        this.user = user;
        this.dimension = dimension;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public List<Integer> getTabIds() {
        return tabIds;
    }

    public void setTabIds(List<Integer> tabIds) {
        this.tabIds = tabIds;
    }

    /**
     * Embeds the toString output of the list, the user and the enum, so the detail shown depends
     * on those types.
     */
    @Override
    public String toString() {
        return "GetDimensionEntityParams{" +
                "tabIds=" + tabIds +
                ", user=" + user +
                ", dimension=" + dimension +
                '}';
    }
}
