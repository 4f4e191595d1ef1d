/*
 * Describes four menu operation kinds. Each copies its type string and key from the matching
 * WfpMenuType constant and adds a Chinese description and a label id. getMenuDesc finds the
 * constant for a type string, and getDesc(languageid, tenantKey) returns the localized text
 * through SystemEnv.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

public enum GlobalMenuConfigDescEnum {

    INSTRUCTION(WfpMenuType.INSTRUCTION.getType(), "抄送接收人批注", WfpMenuType.INSTRUCTION.getKey(), 101633),
    POSTIL_FORWARD(WfpMenuType.POSTIL_FORWARD.getType(), "转发接收人批注", WfpMenuType.POSTIL_FORWARD.getKey(), 101634),
    REPLY(WfpMenuType.REPLY.getType(), "意见征询接收人回复", WfpMenuType.REPLY.getKey(), 101635),
    CIRCULATE_REC(WfpMenuType.CIRCULATE_REC.getType(), "传阅接收人批示", WfpMenuType.CIRCULATE_REC.getKey(), 101636);


    //当前操作类型key
    private int key ;
    //当前操作类型
    private String type;
    //当前操作类型描述
    private String desc;
    //当前操作类型关联的标签id
    private long labelId;



    /**
     * Passes labelId, the language, the tenant and the built-in desc to
     * SystemEnv.getHtmlLabelName. The no-argument getDesc instead returns desc unchanged.
     */
    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelId, languageid, tenantKey, desc);
    }

    public static GlobalMenuConfigDescEnum getMenuDesc(String type) {
        for (GlobalMenuConfigDescEnum value : GlobalMenuConfigDescEnum.values()) {
            // Calls equals on the argument, so a null type throws NullPointerException instead of
            // returning null. An unknown type falls through to null.
            if (type.equals(value.getType())) {
                return value;
            }
        }
        return null;
    }

    GlobalMenuConfigDescEnum(String type, String desc,int key,long labelId) {
        this.type = type;
        this.desc = desc;
        this.key = key;
        this.labelId = labelId;
    }

    public int getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelId() {
        return labelId;
    }
}
