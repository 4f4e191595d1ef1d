/*
 * Serializable bean with plain accessors and no logic. It carries a key, a mode flag and a list of
 * summary rows.
 */
package com.zalmevel.workflow.common.vo.list.nodisturb;

import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbSummaryDataDto;

import java.io.Serializable;
import java.util.List;

/**
 * 消息提醒(高级提醒)-列表-流程汇总模式-vo
 */
public class WflNoDisturbSummaryVo implements Serializable {

    /**流转节点消息提醒页面唯一key*/
    private String noDisturbId;

    /**
     * The accessor pair isAdvMode/setAdvMode gives the bean property the name "advMode", not the
     * field's name.
     */
    private boolean isAdvMode;

    /**
     * Package-private, so code in this package can read or replace the list without going through
     * the getter.
     */
    List<WflNoDisturbSummaryDataDto> summaryDataDtoList;


    public String getNoDisturbId() {
        return noDisturbId;
    }

    public void setNoDisturbId(String noDisturbId) {
        this.noDisturbId = noDisturbId;
    }

    public boolean isAdvMode() {
        return isAdvMode;
    }

    public void setAdvMode(boolean advMode) {
        isAdvMode = advMode;
    }

    public List<WflNoDisturbSummaryDataDto> getSummaryDataDtoList() {
        return summaryDataDtoList;
    }

    public void setSummaryDataDtoList(List<WflNoDisturbSummaryDataDto> summaryDataDtoList) {
        this.summaryDataDtoList = summaryDataDtoList;
    }
}
