/*
 * Holds the receiver-range settings of a request: an open flag, range ids, a list of
 * ReceiverRangeFilterEntity filters, operator and modelling flags, a secret level and a visibility
 * flag. Only getShowAvailable has logic; the other accessors read or replace fields directly.
 */
package com.zalmevel.workflow.common.entity.core.flow.receiverrange;

import java.io.Serializable;
import java.util.List;

public class RequestReceiverRangInfoEntity implements Serializable {
    /**是否开启*/
    private Boolean isopen;
    /**适用范围*/
    List<String> rangeIds;
    /**
     * filterInfos, rangeIds and limitOperatorRange have package access, so classes in this package
     * can read or change them without going through the accessors.
     */
    List<ReceiverRangeFilterEntity> filterInfos;
    /**是否开启流程操作人范围*/
    boolean limitOperatorRange;
    /**新增建模标识，是否允许使用建模操作人逻辑*/
    private Boolean allowOperator;

    /**
     * Starts as true, and its accessors still read and write it.
     */
    @Deprecated
    private boolean showUserTab = true;

    /**密级设置*/
    private Integer secretLevel;
    /**是否启用可见范围，未设置时取是否开启*/
    private Boolean showAvailable;

    /**
     * Fills a null showAvailable from isopen, treating null as false, and stores the result:
     * isopen true gives true, isopen null gives false. Once stored, later setIsOpen calls no
     * longer change it unless setShowAvailable(null) clears it first.
     */
    public Boolean getShowAvailable() {
        if(showAvailable == null){
            showAvailable = (isopen !=null && isopen);
        }
        return showAvailable;
    }

    public void setShowAvailable(Boolean showAvailable) {
        this.showAvailable = showAvailable;
    }

    public Integer getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(Integer secretLevel) {
        this.secretLevel = secretLevel;
    }

    /**
     * Returns the wrapper as stored, so it may be null.
     */
    public Boolean getIsOpen() {
        return isopen;
    }

    public void setIsOpen(Boolean open) {
        isopen = open;
    }

    public List<ReceiverRangeFilterEntity> getFilterInfos() {
        return filterInfos;
    }

    public void setFilterInfos(List<ReceiverRangeFilterEntity> filterInfos) {
        this.filterInfos = filterInfos;
    }

    public List<String> getRangeIds() {
        return rangeIds;
    }

    public void setRangeIds(List<String> rangeIds) {
        this.rangeIds = rangeIds;
    }

    public boolean isLimitOperatorRange() {
        return limitOperatorRange;
    }

    public void setLimitOperatorRange(boolean limitOperatorRange) {
        this.limitOperatorRange = limitOperatorRange;
    }

    public Boolean getAllowOperator() {
        return allowOperator;
    }

    public void setAllowOperator(Boolean allowOperator) {
        this.allowOperator = allowOperator;
    }

    public boolean isShowUserTab() {
        return showUserTab;
    }

    public void setShowUserTab(boolean showUserTab) {
        this.showUserTab = showUserTab;
    }
}
