/*
 * Holds the regain settings: an operate-types string, a remark display type and a remark-required
 * flag, plus every reminder field inherited from WfpScoBaseDto. The getters and setters pass
 * values through unchanged.
 */
package com.zalmevel.workflow.common.dto.pathdef.sco;

import java.io.Serializable;

/**
 * 收回设置 DTO
 */
public class WfpRegainSetDto extends WfpScoBaseDto implements Serializable {

    /**
     * Each settings subclass declares its own fixed serialVersionUID, so previously serialized
     * data can be read back only while this value stays the same.
     */
    private static final long serialVersionUID = 4724311954035715721L;

    /**
     * 操作类型
     */
    private String regainOperateTypes = "1";

    /**
     * 意见展示方式
     */
    private int regainRemarkType = 0;

    /**
     * 输入意见
     */
    private int regainRemarkMust = 0;


    public String getRegainOperateTypes() {
        return regainOperateTypes;
    }

    public void setRegainOperateTypes(String regainOperateTypes) {
        this.regainOperateTypes = regainOperateTypes;
    }

    public int getRegainRemarkType() {
        return regainRemarkType;
    }

    public void setRegainRemarkType(int regainRemarkType) {
        this.regainRemarkType = regainRemarkType;
    }

    public int getRegainRemarkMust() {
        return regainRemarkMust;
    }

    public void setRegainRemarkMust(int regainRemarkMust) {
        this.regainRemarkMust = regainRemarkMust;
    }
}
