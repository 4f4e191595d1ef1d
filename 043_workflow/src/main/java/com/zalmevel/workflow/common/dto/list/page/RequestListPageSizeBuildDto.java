/*
 * Gathers the inputs for building a page size for a request list: the current user, list dimension
 * and view, a page uid, the current page, requested and custom default page sizes, and export and
 * page-mode flags. Every field is set and read through plain accessors with no validation or
 * derivation, so any defaulting or range checks fall to whichever code consumes the bean.
 */
package com.zalmevel.workflow.common.dto.list.page;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

/**
 * 流程待办列表pageSize参数构建入参
 *
 */
public class RequestListPageSizeBuildDto implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2110171185112765477L;

    private WeaUser currUser;

    private RequestListDimensionEnum dimension;

    private boolean isMobile;

    private ListViewEnum listView;

    private String pageUid;

    private int current;

    private int pageSize;

    private int customDefPageSize;

    private boolean exportModel;

    private boolean controlPageModeToMore;



    public WeaUser getCurrUser() {
        return currUser;
    }

    public void setCurrUser(WeaUser currUser) {
        this.currUser = currUser;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    /**
     * The getter is isMobile and the setter setMobile, so JavaBean tools expose this as a property
     * named mobile.
     */
    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public ListViewEnum getListView() {
        return listView;
    }

    public void setListView(ListViewEnum listView) {
        this.listView = listView;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    /**
     * current, pageSize and customDefPageSize are primitive ints that read 0 when never set; no
     * accessor rejects zero or negative values.
     */
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCustomDefPageSize() {
        return customDefPageSize;
    }

    public void setCustomDefPageSize(int customDefPageSize) {
        this.customDefPageSize = customDefPageSize;
    }

    public boolean isExportModel() {
        return exportModel;
    }

    public void setExportModel(boolean exportModel) {
        this.exportModel = exportModel;
    }

    public boolean isControlPageModeToMore() {
        return controlPageModeToMore;
    }

    public void setControlPageModeToMore(boolean controlPageModeToMore) {
        this.controlPageModeToMore = controlPageModeToMore;
    }
}
