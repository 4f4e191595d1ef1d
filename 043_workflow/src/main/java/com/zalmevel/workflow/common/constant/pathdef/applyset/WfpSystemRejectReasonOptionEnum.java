/*
 * Built-in reasons for a forced return, each with a negative id from -1 to -4, a Chinese text and
 * a label id. getSysRejectReasonOptionEnum maps an id to its constant, and getReasonText returns
 * the localized text through SystemEnv.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * Wfp- 强制退回原因系统选项枚举
 */
public enum WfpSystemRejectReasonOptionEnum {

    REJECTEDBYINTERFACE(-1,"接口退回",147912),
    REJECTEDBYOVERTIME(-2,"超时退回",147913),
    REJECTEDBYAPPLY(-3,"退回申请成功",147914),
    REJECTEDBYROBOT(-4,"机器人退回",147916)
    ;
    private long id;
    private String reasonText;
    //reasonText 多语id
    private long labelid;


    public long getId() {
        return id;
    }

    public String getReasonText() {
        return SystemEnv.getHtmlLabelName(labelid,reasonText);
    }

    /**
     * Does the same lookup as the no-argument overload but passes an explicit languageId to
     * SystemEnv.
     */
    public String getReasonText(int languageId) {
        return SystemEnv.getHtmlLabelName(labelid,languageId,reasonText);
    }

    WfpSystemRejectReasonOptionEnum(long id, String reasonText, long labelid) {
        this.id = id;
        this.reasonText = reasonText;
        this.labelid = labelid;
    }

    /**
     * Compares as long. Any id outside -1..-4, including any positive id, returns null.
     */
    public static WfpSystemRejectReasonOptionEnum getSysRejectReasonOptionEnum(long id){
        for (WfpSystemRejectReasonOptionEnum value : WfpSystemRejectReasonOptionEnum.values()) {
            if(id==value.getId()){
                return value;
            }
        }
        return null;
    }
}
