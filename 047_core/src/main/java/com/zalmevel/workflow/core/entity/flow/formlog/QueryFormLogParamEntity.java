/*
 * Serializable settings object for a form log query, built from a sign-show config and a user. The
 * config constructor copies the display options, then calls init to derive nodeId and groupType
 * from the selected pattern and the pattern option. requestIds is not set by either constructor;
 * the caller sets it through its setter.
 */
package com.zalmevel.workflow.core.entity.flow.formlog;

import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

public class QueryFormLogParamEntity implements Serializable {

    List<Long> requestIds;
    /**
     * Starts at 0 and stays 0 when the pattern option is 1; otherwise init overwrites it.
     */
    Long nodeId = 0L;
    List<RequestLogTypeEnum> showForm;
    /**
     * Stays null unless init matches one of the pattern values it checks.
     */
    String groupType;
    Boolean notShowEmpty;
    Integer showType;
    /**
     * 分组顺序
     */
    Integer groupOrderType;

    WeaUser user;

    public QueryFormLogParamEntity() {

    }

    /**
     * signConfig is read at once, so a null config throws NullPointerException.
     */
    public QueryFormLogParamEntity(WfpLayoutSignShowConfigRpcDto signConfig, WeaUser user) {
        this.user = user;
        this.groupOrderType = signConfig.getGroupOrderType();
        this.notShowEmpty = signConfig.isNotShowEmpty();
        this.showType = signConfig.getShowType();
        this.showForm = RequestLogTypeEnum.isShowForm(signConfig.getViewType());

        init(signConfig);
    }

    /**
     * With patternOption 1, selectedPattern -2 gives groupType "-2" and nodeId stays 0, while a
     * value such as 5 matches no case and leaves groupType null.
     */
    private void init(WfpLayoutSignShowConfigRpcDto signConfig) {
        long selectedPattern = signConfig.getSelectedPattern();
        int patternOption = signConfig.getPatternOption();
        if (patternOption == 1) {
            switch ((int) selectedPattern){
                case -3 :
                     groupType = "-3";
                    break;
                case -2 :
                     groupType = "-2";
                    break;
                case -1 :
                     groupType = "-1";
                     break;
            }
        }else{
            // For any other patternOption, selectedPattern becomes the node id, so 42 gives nodeId
            // 42 and a null groupType, except for the two values remapped below.
            this.nodeId = selectedPattern;
            // -10001 becomes nodeId 0 with groupType "1", and 999999999 becomes nodeId -1 with
            // groupType "0".
            if (selectedPattern == -10001L) {
                this.nodeId = 0L;
                this.groupType = "1";
            }else if (selectedPattern == 999999999L) {
                this.nodeId = -1L;
                this.groupType = "0";
            }
        }
    };

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public List<RequestLogTypeEnum> getShowForm() {
        return showForm;
    }

    public void setShowForm(List<RequestLogTypeEnum> showForm) {
        this.showForm = showForm;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Boolean getNotShowEmpty() {
        return notShowEmpty;
    }

    public void setNotShowEmpty(Boolean notShowEmpty) {
        this.notShowEmpty = notShowEmpty;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    public Integer getGroupOrderType() {
        return groupOrderType;
    }

    public void setGroupOrderType(Integer groupOrderType) {
        this.groupOrderType = groupOrderType;
    }
}
