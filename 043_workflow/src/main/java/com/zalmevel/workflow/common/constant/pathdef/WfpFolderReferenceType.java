/*
 * Defines the kinds of folder reference kept in the folder detail table, each with a type key, a
 * label id and a settings-path description. getFolderReferenceType resolves a stored type key back
 * to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 文件夹detail表，类别enum
 */
public enum WfpFolderReferenceType {
    wfToDocFolder("wfToDocFolder", 161856L, "设置-团队审批流-高级设置-审批存文档设置-存放目录"),
    signAttachFolder("signAttachFolder", 161857L, "设置-团队审批流-基础设置-签字意见设置-附件上传目录"),
    formFileFiledFolder("formFileFiledFolder", -1L, "设置-团队审批流-表单管理-附件设置-附件/图片上传目录");

    private String type;
    private String desc;

    /**
     * Kept as a boxed Long. formFileFiledFolder uses -1 here, unlike the positive ids of the other
     * constants.
     */
    private Long label;

    /**
     * The parameter order (type, label, desc) differs from the field order, so take care when
     * adding constants.
     */
    WfpFolderReferenceType(String type, Long label, String desc) {
        this.type = type;
        this.label = label;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public Long getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Compares the stored key with each constant's type string, which here equals the constant
     * name. An unknown or null key returns null.
     */
    public static WfpFolderReferenceType getFolderReferenceType(String type) {
        for (WfpFolderReferenceType folderReferenceType : WfpFolderReferenceType.values()) {
            if (folderReferenceType.getType().equals(type)) {
                return folderReferenceType;
            }
        }
        return null;
    }
}
