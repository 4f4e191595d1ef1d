/*
 * Serializable bean with plain getters and setters and no logic. It pairs a key and type string
 * with two nested setting objects and four boolean flags.
 */
package com.zalmevel.workflow.common.vo.list.nodisturb;

import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbAdvRangeSetDto;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbAdvRemindSetDto;

import java.io.Serializable;

/**
 * 消息提醒(高级提醒)-组件-设置值-设置
 */
public class WflNoDisturbAdvSetVo implements Serializable {

    /**表格或者表单的主键id*/
    private String setPkId;

    /**类型*/
    private String setType;

    /**范围设置*/
    private WflNoDisturbAdvRangeSetDto rangeSetDto;

    /**提醒设置*/
    private WflNoDisturbAdvRemindSetDto remindSetDto;

    /**是否有智能配置*/
    private boolean hasSmartFlag;

    /**是否有流转配置*/
    private boolean hasStatFlag;

    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean disableSmart;

    /**
     * Null until set. Nothing in this class ties its value to disableSmart.
     */
    private String disableSmartType;

    /**
     * The accessor pair isDisableSmart/setDisableSmart gives the bean property the name
     * "disableSmart".
     */
    public boolean isDisableSmart() {
        return disableSmart;
    }

    public void setDisableSmart(boolean disableSmart) {
        this.disableSmart = disableSmart;
    }

    public String getDisableSmartType() {
        return disableSmartType;
    }

    public void setDisableSmartType(String disableSmartType) {
        this.disableSmartType = disableSmartType;
    }

    public String getSetPkId() {
        return setPkId;
    }

    public void setSetPkId(String setPkId) {
        this.setPkId = setPkId;
    }

    public String getSetType() {
        return setType;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    /**
     * Returns the stored object itself. Callers that modify it change this holder's state.
     */
    public WflNoDisturbAdvRangeSetDto getRangeSetDto() {
        return rangeSetDto;
    }

    public void setRangeSetDto(WflNoDisturbAdvRangeSetDto rangeSetDto) {
        this.rangeSetDto = rangeSetDto;
    }

    public WflNoDisturbAdvRemindSetDto getRemindSetDto() {
        return remindSetDto;
    }

    public void setRemindSetDto(WflNoDisturbAdvRemindSetDto remindSetDto) {
        this.remindSetDto = remindSetDto;
    }

    /**
     * Because of the "is" prefix, the bean property derived from this getter is "hasSmartFlag";
     * isHasStatFlag follows the same pattern.
     */
    public boolean isHasSmartFlag() {
        return hasSmartFlag;
    }

    public void setHasSmartFlag(boolean hasSmartFlag) {
        this.hasSmartFlag = hasSmartFlag;
    }

    public boolean isHasStatFlag() {
        return hasStatFlag;
    }

    public void setHasStatFlag(boolean hasStatFlag) {
        this.hasStatFlag = hasStatFlag;
    }
}
