/*
 * Result codes for checking an uploaded Excel file of requests: SUCCESS (1) means the file was
 * accepted, and each other constant names a reason to reject it. Each constant pairs a code, a
 * label id and a Chinese text.
 */
package com.zalmevel.workflow.common.constant.report;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public enum RequestExcelImportCheckFileCodeEnum {
    /**
     * 上传返回错误码
     */
    REQUEST_NAME_NULL(0,84604L,"首列标题不能为空，请重新下载模板"),
    SUCCESS(1,84605L,"文件上传成功"),
    WF_NAME_UNEQ(2,84606L,"文件与当前审批流不一致，请重新下载模板"),
    RESOLVE_FILE_EXC(3,65539L,"文件错误，请上传正确文件"),
    NOT_FIND_NODE_COLUMN(4,279664L,"没有找到流程节点或当前所在节点的列，请重新下载模板");


    private int code;

    private long labelid;

    private String desc;

    RequestExcelImportCheckFileCodeEnum(int code,long labelid,String desc){
        this.code = code;
        this.labelid = labelid;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public long getLabelid() {
        return labelid;
    }

    /**
     * The user must be non-null, because its language id and tenant key are read directly. The
     * Chinese desc is passed as the last lookup argument.
     */
    public String getDesc(WeaUser user) {
        return SystemEnv.getHtmlLabelName(labelid, user.getLanguageId(), user.getTenantKey(),desc);
    }
}
