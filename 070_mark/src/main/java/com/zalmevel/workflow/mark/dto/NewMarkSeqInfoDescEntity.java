/*
 * Collects seq-alone values by category and renders them as one human-readable, comma-separated
 * line. Each category label is looked up through SystemEnv when the object is constructed, with
 * the Chinese text as fallback. Each setter appends to its field instead of replacing it, so
 * several calls build a comma-joined list. toString then prints a label for each non-empty
 * category, with the value in parentheses for every category except workflow/form.
 */
package com.zalmevel.workflow.mark.dto;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 该实体类用于:
 * 记录在经过json单独流水信息格式化之后的实体类
 */
public class NewMarkSeqInfoDescEntity implements Serializable {

    /**
     * These label fields have no setters, so they keep the text resolved at construction for the
     * object's whole life.
     */
    @ElogTransform(name = "流程单独流水")
    private String workflowSeqAloneStringDesc = SystemEnv.getHtmlLabelName(70408L, "流程单独流水");

    @ElogTransform(name = "表单单独流水")
    private String formSeqAloneStringDesc = SystemEnv.getHtmlLabelName(87793L, "表单单独流水");

    @ElogTransform(name = "日期单独流水")
    private String dateSeqAloneStringDesc = SystemEnv.getHtmlLabelName(58931L, "日期单独流水");

    @ElogTransform(name = "选择框单独流水")
    private String radioSeqAloneStringDesc = SystemEnv.getHtmlLabelName(87822L, "选择框单独流水");

    @ElogTransform(name = "机构单独流水")
    private String organSeqAloneStringDesc = SystemEnv.getHtmlLabelName(58932L, "机构单独流水");

    @ElogTransform(name = "人员单独流水")
    private String hrmSeqAloneStringDesc = SystemEnv.getHtmlLabelName(209038L, "人员单独流水");

    /**
     * Treats form fields as a single category, whereas NewMarkSeqInfoEntity splits them into
     * browser and common fields.
     */
    @ElogTransform(name = "表单字段单独流水")
    private String formFieldSeqAloneStringDesc = SystemEnv.getHtmlLabelName(85570L, "表单字段单独流水");

    /**
     * 流程/表单单独流水,值为1时表示流程单独流水，否则为表单单独流水
     */
    @ElogTransform(name = "流程/表单 单独流水")
    private String workflowSeqAloneString = "";

    /**
     * 日期单独流水
     */
    @ElogTransform(name = "日期 单独流水")
    private String dateSeqAloneString = "";

    /**
     * 选择框单独流水
     */
    @ElogTransform(name = "选择框 单独流水")
    private String radioSeqAloneString = "";

    /**
     * 机构单独流水
     */
    @ElogTransform(name = "机构 单独流水")
    private String organSeqAloneString = "";

    /**
     * 人员单独流水
     */
    @ElogTransform(name = "人员 单独流水")
    private String hrmSeqAloneString = "";


    /**
     * 表单字段单独流水
     */
    @ElogTransform(name = "表单字段 单独流水")
    private String formFieldSeqAloneString = "";


    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();

        // Only the exact text "1" selects the workflow label, and neither label prints the value;
        // a comma-joined value such as "1,2" built by repeated setter calls falls to the form
        // label.
        if (!StringUtils.isEmpty(workflowSeqAloneString)) {
            if ("1".equals(workflowSeqAloneString)) {
                stringBuilder.append(workflowSeqAloneStringDesc + ",");
            } else {
                stringBuilder.append(formSeqAloneStringDesc + ",");
            }
        }

        if (!StringUtils.isEmpty(dateSeqAloneString)) {
            // Example: with only a date value "a,b" set, this appends the date label followed by
            // "(a,b),", and the trailing comma is removed below.
            stringBuilder.append(dateSeqAloneStringDesc + "(" + dateSeqAloneString + "),");
        }

        if (!StringUtils.isEmpty(radioSeqAloneString)) {
            stringBuilder.append(radioSeqAloneStringDesc + "(" + radioSeqAloneString + "),");
        }
        if (!StringUtils.isEmpty(organSeqAloneString)) {
            stringBuilder.append(organSeqAloneStringDesc + "(" + organSeqAloneString + "),");
        }
        if (!StringUtils.isEmpty(hrmSeqAloneString)) {
            stringBuilder.append(hrmSeqAloneStringDesc + "(" + hrmSeqAloneString + "),");
        }
        if (!StringUtils.isEmpty(formFieldSeqAloneString)) {
            stringBuilder.append(formFieldSeqAloneStringDesc + "(" + formFieldSeqAloneString + "),");
        }
        // Every segment ends in a comma, so only the final one is cut; when no field is non-empty
        // the result is the empty string.
        String resultString = stringBuilder.toString();
        if (resultString.endsWith(",")) {
            resultString = resultString.substring(0, resultString.length() - 1);
        }
        return resultString;

    }


    /**
     * Null and empty arguments are ignored, so a field can never be cleared; otherwise the
     * argument is appended after a comma, e.g. "1" then "2" gives "1,2".
     */
    public void setWorkflowSeqAloneString(String workflowSeqAloneString) {
        if (StringUtils.isEmpty(workflowSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.workflowSeqAloneString)) {
            this.workflowSeqAloneString = this.workflowSeqAloneString + "," + workflowSeqAloneString;
        } else {
            // Reached only while the field is still "", since it starts empty and no setter stores
            // null, so this simply stores the argument.
            this.workflowSeqAloneString = this.workflowSeqAloneString + workflowSeqAloneString;
        }
    }

    /**
     * Same append rule as setWorkflowSeqAloneString; the remaining setters below repeat it for
     * their own fields.
     */
    public void setDateSeqAloneString(String dateSeqAloneString) {
        if (StringUtils.isEmpty(dateSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.dateSeqAloneString)) {
            this.dateSeqAloneString = this.dateSeqAloneString + "," + dateSeqAloneString;
        } else {
            this.dateSeqAloneString = this.dateSeqAloneString + dateSeqAloneString;
        }
    }

    public void setRadioSeqAloneString(String radioSeqAloneString) {
        if (StringUtils.isEmpty(radioSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.radioSeqAloneString)) {
            this.radioSeqAloneString = this.radioSeqAloneString + "," + radioSeqAloneString;
        } else {
            this.radioSeqAloneString = this.radioSeqAloneString + radioSeqAloneString;
        }
    }

    public void setOrganSeqAloneString(String organSeqAloneString) {
        if (StringUtils.isEmpty(organSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.organSeqAloneString)) {
            this.organSeqAloneString = this.organSeqAloneString + "," + organSeqAloneString;
        } else {
            this.organSeqAloneString = this.organSeqAloneString + organSeqAloneString;
        }
    }

    public void setHrmSeqAloneString(String hrmSeqAloneString) {
        if (StringUtils.isEmpty(hrmSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.hrmSeqAloneString)) {
            this.hrmSeqAloneString = this.hrmSeqAloneString + "," + hrmSeqAloneString;
        } else {
            this.hrmSeqAloneString = this.hrmSeqAloneString + hrmSeqAloneString;
        }
    }

    public void setFormFieldSeqAloneString(String formFieldSeqAloneString) {
        if (StringUtils.isEmpty(formFieldSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.formFieldSeqAloneString)) {
            this.formFieldSeqAloneString = this.formFieldSeqAloneString + "," + formFieldSeqAloneString;
        } else {
            this.formFieldSeqAloneString = this.formFieldSeqAloneString + formFieldSeqAloneString;
        }
    }

}
