/*
 * Carries five integer settings for a draft opinion: its opinion type, countersign dimension,
 * display before and after countersigning ends, and whether joint signing is enabled, each through
 * a plain getter and setter. It extends BaseEntity, is Serializable, and is one of the parts
 * bundled in WfcDraftOpinionParam.
 */
package com.zalmevel.workflow.core.entity.draftopinion;

import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("拟签意见")
public class WfcDraftOpinionEntity extends BaseEntity implements Serializable {


    /**
     * Every field is a primitive int, so a value that was never set reads as 0, and nothing here
     * limits which numbers are accepted.
     */
    @ApiModelProperty("意见类型")
    private int opinionType;

    @ApiModelProperty("会签维度")
    private int conterSignType;

    @ApiModelProperty("结束会签前展示效果")
    private int typeBfSign;

    @ApiModelProperty("结束会签后效果")
    private int typeAfSign;

    @ApiModelProperty("是否开启共同签批")
    private int enableCountersign ;

    public int getOpinionType() {
        return opinionType;
    }

    public void setOpinionType(int opinionType) {
        this.opinionType = opinionType;
    }

    public int getConterSignType() {
        return conterSignType;
    }

    public void setConterSignType(int conterSignType) {
        this.conterSignType = conterSignType;
    }

    public int getTypeBfSign() {
        return typeBfSign;
    }

    public void setTypeBfSign(int typeBfSign) {
        this.typeBfSign = typeBfSign;
    }

    public int getTypeAfSign() {
        return typeAfSign;
    }

    public void setTypeAfSign(int typeAfSign) {
        this.typeAfSign = typeAfSign;
    }

    public int getEnableCountersign() {
        return enableCountersign;
    }

    public void setEnableCountersign(int enableCountersign) {
        this.enableCountersign = enableCountersign;
    }
}
