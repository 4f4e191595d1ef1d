/*
 * Catalogs the kinds of content a sign display can show, each constant carrying an int code, a
 * Chinese display name, a numeric label id and two string keys. getContent maps a stored code back
 * to its constant, while the two list builders return every constant in a fixed display order; the
 * two orders differ only in where operator and department fall.
 */
package com.zalmevel.workflow.common.constant.pathdef.signshow;

import java.util.ArrayList;
import java.util.List;

public enum WfpSignShowViewContentTypeEnum {
    /**
     * 显示内容 枚举
     * 	VIEWDESC_COMMENTS=0 处理意见；
     * 	VIEWDESC_MOBILESOURCE=1 意见来源；
     * 	VIEWDESC_POSITION=2 位置；
     * 	VIEWDESC_SIGN_UPLOAD=5 相关附件；
     *  VIEWDESC_DEPT_NAME=6 操作部门；
     *  VIEWDESC_SUB_NAME=7 操作分部；
     *  VIEWDESC_JOB_NAME=8  操作岗位；
     *  VIEWDESC_NODE_NAME=9  节点名称
     *  VIEWDESC_OPERATOR=10 操作人；
     *  VIEWDESC_DATE=11 操作日期；
     *  VIEWDESC_TIME=12 操作时间；
     *  VIEWDESC_ACTION=13 操作；
     *  VIEWDESC_RELATED_MATTERS=14 关联事项；
     */
    VIEWDESC_COMMENTS(0, "处理意见", 100944,"viewdesc_label_comments", "viewdesc_comments"),
    VIEWDESC_MOBILESOURCE(1, "意见来源", 100945,"viewdesc_label_mobilesource", "viewdesc_mobilesource"),
    VIEWDESC_POSITION(2, "位置", 100946,"viewdesc_label_position", "viewdesc_position"),
    /**
     * Codes jump from 2 to 5: 3 and 4 have no constant, so getContent(3) or getContent(4) returns
     * null.
     */
    VIEWDESC_SIGN_UPLOAD(5, "相关附件", 100947, "viewdesc_label_signupload", "viewdesc_signupload"),
    VIEWDESC_DEPT_NAME(6, "操作部门", 100948, "viewdesc_label_deptname", "viewdesc_deptname"),
    VIEWDESC_SUB_NAME(7, "操作分部", 100949, "viewdesc_label_subname", "viewdesc_subname"),
    VIEWDESC_JOB_NAME(8, "操作岗位", 100950, "viewdesc_label_jobname", "viewdesc_jobname"),
    VIEWDESC_NODE_NAME(9, "节点名称", 57431, "viewdesc_label_nodename", "viewdesc_nodename"),
    VIEWDESC_OPERATOR(10, "操作人", 61412, "viewdesc_label_operator", "viewdesc_operator"),
    VIEWDESC_DATE(11, "操作日期", 57634, "viewdesc_label_date", "viewdesc_date"),
    VIEWDESC_TIME(12, "操作时间", 57646, "viewdesc_label_time", "viewdesc_time"),
    VIEWDESC_ACTION(13, "操作", 53780, "viewdesc_label_action", "viewdesc_action"),
    VIEWDESC_RELATED_MATTERS(14, "关联事项", 81972, "viewdesc_label_related_matters", "viewdesc_related_matters"),
    ;


    /**
     * Code matched by getContent; unique per constant but not contiguous.
     */
    private int code;

    private String name;

    /**
     * Numeric id handed out unchanged by getLabelId; nothing in this enum resolves it.
     */
    private int labelId;

    /**
     * Key of the form viewdesc_label_<item>, paired with labelContentKey, which is the same key
     * without the label_ segment, e.g. viewdesc_label_date and viewdesc_date.
     */
    private String labelKey;

    private String labelContentKey;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public String getLabelContentKey() {
        return labelContentKey;
    }

    /**
     * Fields are set only here and have no setters, so each constant's values stay fixed once the
     * enum is loaded.
     */
    WfpSignShowViewContentTypeEnum(int code, String name, int labelId, String labelKey, String labelContentKey) {
        this.code = code;
        this.name = name;
        this.labelId = labelId;
        this.labelKey = labelKey;
        this.labelContentKey = labelContentKey;
    }

    /**
     * Linear scan over values(), and because codes are unique the first match is the only one. Any
     * code without a constant, such as 3, 4, a negative or anything above 14, yields null, so
     * callers must null-check.
     */
    public static WfpSignShowViewContentTypeEnum getContent(int code){
        for (WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a new ArrayList on every call holding all 13 constants, so callers may reorder or
     * trim it without affecting later calls. The order is not declaration order: RELATED_MATTERS
     * comes right after POSITION and DEPT_NAME after NODE_NAME, giving codes
     * 0,1,2,14,5,7,8,9,6,10,11,12,13.
     */
    public static List<WfpSignShowViewContentTypeEnum> getDisplayShowContent(){
        List<WfpSignShowViewContentTypeEnum> wfpSignShowViewContentTypeEnums = new ArrayList<>();
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_COMMENTS);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_MOBILESOURCE);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_POSITION);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_RELATED_MATTERS);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_SIGN_UPLOAD);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_SUB_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_JOB_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_NODE_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_DEPT_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_OPERATOR);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_DATE);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_TIME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_ACTION);
        return wfpSignShowViewContentTypeEnums;
    }

    /**
     * Same 13 constants in a fresh list, identical to getDisplayShowContent except that OPERATOR
     * precedes DEPT_NAME, giving codes 0,1,2,14,5,7,8,9,10,6,11,12,13; a constant added to the
     * enum appears in neither list until it is added to each by hand.
     */
    public static List<WfpSignShowViewContentTypeEnum> getDisplaySignShowContent(){
        List<WfpSignShowViewContentTypeEnum> wfpSignShowViewContentTypeEnums = new ArrayList<>();
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_COMMENTS);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_MOBILESOURCE);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_POSITION);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_RELATED_MATTERS);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_SIGN_UPLOAD);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_SUB_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_JOB_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_NODE_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_OPERATOR);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_DEPT_NAME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_DATE);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_TIME);
        wfpSignShowViewContentTypeEnums.add(WfpSignShowViewContentTypeEnum.VIEWDESC_ACTION);
        return wfpSignShowViewContentTypeEnums;
    }


}
