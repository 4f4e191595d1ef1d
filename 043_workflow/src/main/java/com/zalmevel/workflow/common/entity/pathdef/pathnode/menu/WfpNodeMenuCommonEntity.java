/*
 * Carries two node menu settings on top of BaseEntity: a default approval comment string and an
 * integer feedback control, each with a log label. A new instance holds null and 0.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * 节点设置按钮转化
 *
 */
public class WfpNodeMenuCommonEntity extends BaseEntity implements Serializable {


    /** 默认审批意见*/
    @ElogTransform(name = "默认审批意见", labelId = 58116)
    private String defaultSign;

    /** 反馈控制 */
    @ElogTransform(name = "反馈控制", labelId = 58117)
    private int feedbackControl;

    public String getDefaultSign() {
        return defaultSign;
    }

    public void setDefaultSign(String defaultSign) {
        this.defaultSign = defaultSign;
    }

    /**
     * Any int is stored without a range check.
     */
    public int getFeedbackControl() {
        return feedbackControl;
    }

    public void setFeedbackControl(int feedbackControl) {
        this.feedbackControl = feedbackControl;
    }
}
