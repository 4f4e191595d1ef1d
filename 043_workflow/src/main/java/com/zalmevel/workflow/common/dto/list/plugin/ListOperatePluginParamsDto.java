/*
 * Bundles what a list operation plugin call needs: the plugin bean name, the list dimension and
 * the list row data. The fields are filled either through the full constructor or through the
 * no-argument constructor plus setters.
 */
package com.zalmevel.workflow.common.dto.list.plugin;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.io.Serializable;

public class ListOperatePluginParamsDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable across compatible edits; change it
     * only when old forms must be rejected.
     */
    private static final long serialVersionUID = -7293379346824832940L;
    /**
     * 对应插件的bean
     */
    private String bridgeService;
    /**
     * 对应的纬度
     */
    private RequestListDimensionEnum dimension;
    /**
     * 列表数据
     */
    private RequestListDataVoEntity listData;

    public ListOperatePluginParamsDto() {
    }

    /**
     * Assigns the three references exactly as given, with no null checks or copying, so listData
     * stays shared with the caller.
     */
    public ListOperatePluginParamsDto(String bridgeService, RequestListDimensionEnum dimension, RequestListDataVoEntity listData) {
        this.bridgeService = bridgeService;
        this.dimension = dimension;
        this.listData = listData;
    }

    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public RequestListDataVoEntity getListData() {
        return listData;
    }

    public void setListData(RequestListDataVoEntity listData) {
        this.listData = listData;
    }
}
