/*
 * Bundles the settings used when a request list is built from iut data: boolean switches, an int
 * name-display mode, an SDK display settings DTO and a list of order rules. Each of the three
 * constructors fills a different subset of fields and leaves the rest at Java defaults (false, 0
 * or null), so callers finish the object through setters. Accessors store and return references as
 * given, with no copying or validation.
 */
package com.zalmevel.workflow.common.entity.ofs;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @descriptor: iut列表相关的配置
 */
public class RequestIutSettingEntity implements Serializable {

    /**
     * Keep this value fixed while serialized instances may still be read back; a different value
     * makes them fail to deserialize.
     */
    private static final long serialVersionUID = -6472703588180873055L;

    /**
     * ofs开关开启 --isNeedOfs
     */
    private boolean isNeedOfs;

    /**
     * 是否使用iut表的数据进行列表重建
     */
    private boolean needIut;

    /**
     * 是否接入了sdk
     */
    private boolean needSdk;

    /**
     * 是否需要添加一个系统名称业务列
     */
    private boolean isNeedSysNameCol;

    /**
     * 名称展示方式
     */
    private int showName;

    /**
     * 是否展示非当前操作人的流程数据
     */
    private boolean isShowOtherUserFlowData;

    /**
     * sdk相关的展示配置
     */
    private WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO;

    /**
     * 展示已办标识
     */
    private boolean showDone;

    /**
     * 排序规则
     */
    private List<RequestListOrderEntity> orderList;

    /**
     * Everything starts at defaults: all flags false, showName 0, the DTO and orderList null.
     */
    public RequestIutSettingEntity() {
    }

    /**
     * 不使用iut表数据时不需要系统名称列
     *
     * @param needIut needIut参数
     */
    public RequestIutSettingEntity(boolean needIut) {
        this.needIut = needIut;
        // isNeedSysNameCol is already false on a new object. Either way it starts false here, and
        // only a later setNeedSysNameCol(true) turns it on.
        if (!needIut) {
            this.isNeedSysNameCol = false;
        }
    }

    /**
     * @param isNeedOfs        开关参数
     * @param showName         名称展示参数
     * @param isNeedSysNameCol 是否需要系统名称
     */
    public RequestIutSettingEntity(boolean isNeedOfs, int showName, boolean isNeedSysNameCol) {
        // needIut, needSdk, showDone and isShowOtherUserFlowData stay false here, and the DTO and
        // order list stay null.
        this.isNeedOfs = isNeedOfs;
        this.showName = showName;
        this.isNeedSysNameCol = isNeedSysNameCol;
    }

    /**
     * 开关 ------isNeedOfs --isNeedOfs
     *
     * @return boolean
     */
    public boolean isNeedOfs() {
        return isNeedOfs;
    }

    /**
     * JavaBeans introspection pairs isNeedOfs with setNeedOfs, so this property is named needOfs.
     * The same pattern holds for the other is* flags.
     */
    public void setNeedOfs(boolean needOfs) {
        isNeedOfs = needOfs;
    }

    /**
     * 名称展示 ---- showName
     *
     * @return int
     */
    public int getShowName() {
        return showName;
    }

    public void setShowName(int showName) {
        this.showName = showName;
    }

    /**
     * 是否需要系统名称业务列 --- isNeedSysNameCol
     *
     * @return boolean
     */
    public boolean isNeedSysNameCol() {
        return isNeedSysNameCol;
    }

    public void setNeedSysNameCol(boolean needSysNameCol) {
        isNeedSysNameCol = needSysNameCol;
    }

    /**
     * 是否展示非当前操作人的流程数据 ---- isShowOtherUserFlowData
     *
     * @return boolean
     */
    public boolean isShowOtherUserFlowData() {
        return isShowOtherUserFlowData;
    }

    public void setShowOtherUserFlowData(boolean showOtherUserFlowData) {
        isShowOtherUserFlowData = showOtherUserFlowData;
    }

    /**
     * @return 使用iut表的数据进行列表重建标识
     */
    public boolean isNeedIut() {
        return needIut;
    }

    public void setNeedIut(boolean needIut) {
        this.needIut = needIut;
    }

    /**
     * @return 是否接入了sdk
     */
    public boolean isNeedSdk() {
        return needSdk;
    }

    public void setNeedSdk(boolean needSdk) {
        this.needSdk = needSdk;
    }

    /**
     * @return sdk流程展示相关的配置
     */
    public WfpSdkShowSetRpcDTO getWfpSdkShowSetRpcDTO() {
        return wfpSdkShowSetRpcDTO;
    }

    public void setWfpSdkShowSetRpcDTO(WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO) {
        this.wfpSdkShowSetRpcDTO = wfpSdkShowSetRpcDTO;
    }

    /**
     * @return 排序规则
     */
    public List<RequestListOrderEntity> getOrderList() {
        // The stored list is returned itself, not a copy, so changes a caller makes to it are seen
        // by every holder of this object.
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    /**
     * 展示已办标识
     */
    public boolean isShowDone() {
        return showDone;
    }

    public void setShowDone(boolean showDone) {
        this.showDone = showDone;
    }
}
