/*
 * Collects seq-alone values by category and serializes the non-empty ones as a JSON object keyed
 * by short codes. Setters append with commas in the same way as NewMarkSeqInfoDescEntity, but form
 * fields are split into browser-type and common fields, each with its own key. The key codes are
 * fixed strings exposed through getters, so callers can read entries back from the JSON with the
 * same keys that toString writes.
 */
package com.zalmevel.workflow.mark.dto;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NewMarkSeqInfoEntity implements Serializable {

    /**
     * wfs --> 流程单独流水
     */
    private final String workflowSeqAlone = "wfs";

    /**
     * dates --> 日期单独流水
     */
    private final String dateSeqAlone = "dates";

    /**
     * radios --> 选择框单独流水
     */
    private final String radioSeqAlone = "radios";


    /**
     * organs --> 机构单独流水
     */
    private final String organSeqAlone = "organs";

    /**
     * hrms --> 人员单独流水
     */
    private final String hrmSeqAlone = "hrms";

    /**
     * fbs 表单字段里面的浏览按钮的字段类型单独流水码
     */
    private final String fbsSeqAlone = "fbs";



    /**
     * fcd 表单字段里面的普通字段的单独流水码
     */
    private final String fcsSeqAlone = "fcd";



    /**
     * 流程/表单单独流水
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
     * 表单字段里面的浏览按钮的字段类型单独流水码: 浏览文档，浏览民族这种
     */
    @ElogTransform(name = "表单字段里面的浏览类型的字段单独流水:浏览文档，浏览民族这种")
    private String formFieldBrowserSeqAloneString = "";


    /**
     * 表单字段里面的非浏览按钮类型的字段单独流水: 文本输入框，金额之类
     */
    @ElogTransform(name = "表单字段里面的非浏览类型的字段单独流水：文本输入框，金额之类")
    private String formFieldCommonSeqAloneString = "";


    /**
     * Builds a map from key code to accumulated value, leaving out empty categories, then
     * serializes it with fastjson; with nothing set the result is "{}".
     */
    @Override
    public String toString() {

        // A HashMap sets no key order, so the order of keys in the JSON text should not be relied
        // on.
        Map<String, String> seqAloneParams = new HashMap<String, String>();

        // Example: workflow value "1" and date values "a,b" produce the entries wfs=1 and
        // dates=a,b, each value kept as one comma-joined string rather than a JSON array.
        if (!StringUtils.isEmpty(workflowSeqAloneString)) {
            seqAloneParams.put(workflowSeqAlone, workflowSeqAloneString);
        }

        if (!StringUtils.isEmpty(dateSeqAloneString)) {
            seqAloneParams.put(dateSeqAlone, dateSeqAloneString);
        }

        if (!StringUtils.isEmpty(radioSeqAloneString)) {
            seqAloneParams.put(radioSeqAlone, radioSeqAloneString);
        }
        if (!StringUtils.isEmpty(organSeqAloneString)) {
            seqAloneParams.put(organSeqAlone, organSeqAloneString);
        }

        if (!StringUtils.isEmpty(hrmSeqAloneString)) {
            seqAloneParams.put(hrmSeqAlone, hrmSeqAloneString);
        }

        if (!StringUtils.isEmpty(formFieldBrowserSeqAloneString)) {
            seqAloneParams.put(fbsSeqAlone, formFieldBrowserSeqAloneString);
        }

        // Common form fields are written under the key "fcd", which is the value of fcsSeqAlone.
        if (!StringUtils.isEmpty(formFieldCommonSeqAloneString)) {
            seqAloneParams.put(fcsSeqAlone, formFieldCommonSeqAloneString);
        }

        return JSONObject.toJSONString(seqAloneParams);

    }


    /**
     * Ignores null or empty input and otherwise appends after a comma, so "x" then "y" yields
     * "x,y"; once set, the field can never be emptied again.
     */
    public void setWorkflowSeqAloneString(String workflowSeqAloneString) {
        if (StringUtils.isEmpty(workflowSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.workflowSeqAloneString)) {
            this.workflowSeqAloneString = this.workflowSeqAloneString + "," + workflowSeqAloneString;
        } else {
            // Reached only while the field is still "" (it starts that way and is never set to
            // null), so this just stores the argument.
            this.workflowSeqAloneString = this.workflowSeqAloneString + workflowSeqAloneString;
        }
    }

    /**
     * Each of the remaining setters applies the same append rule to its own field and key.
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

    /**
     * Browser-type form field values accumulate here and are written under "fbs".
     */
    public void setFormFieldBrowserSeqAloneString(String formFieldBrowserSeqAloneString) {
        if (StringUtils.isEmpty(formFieldBrowserSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.formFieldBrowserSeqAloneString)) {
            this.formFieldBrowserSeqAloneString = this.formFieldBrowserSeqAloneString + "," + formFieldBrowserSeqAloneString;
        } else {
            this.formFieldBrowserSeqAloneString = this.formFieldBrowserSeqAloneString + formFieldBrowserSeqAloneString;
        }
    }

    public void setFormFieldCommonSeqAloneString(String formFieldCommonSeqAloneString) {
        if (StringUtils.isEmpty(formFieldCommonSeqAloneString)) {
            return;
        }
        if (!StringUtils.isEmpty(this.formFieldCommonSeqAloneString)) {
            this.formFieldCommonSeqAloneString = this.formFieldCommonSeqAloneString + "," + formFieldCommonSeqAloneString;
        } else {
            this.formFieldCommonSeqAloneString = this.formFieldCommonSeqAloneString + formFieldCommonSeqAloneString;
        }
    }


    /**
     * The key-code getters return the constant strings that toString uses as JSON keys; the codes
     * are final instance fields, so they are also part of the object's serialized form.
     */
    public String getWorkflowSeqAlone() {
        return workflowSeqAlone;
    }

    public String getDateSeqAlone() {
        return dateSeqAlone;
    }

    public String getRadioSeqAlone() {
        return radioSeqAlone;
    }

    public String getOrganSeqAlone() {
        return organSeqAlone;
    }

    public String getHrmSeqAlone() {
        return hrmSeqAlone;
    }

    public String getFbsSeqAlone() {
        return fbsSeqAlone;
    }

    public String getFcsSeqAlone() {
        return fcsSeqAlone;
    }

    /**
     * The value getters return the accumulated comma-joined text, or "" for a category never set.
     */
    public String getWorkflowSeqAloneString() {
        return workflowSeqAloneString;
    }

    public String getDateSeqAloneString() {
        return dateSeqAloneString;
    }

    public String getRadioSeqAloneString() {
        return radioSeqAloneString;
    }

    public String getOrganSeqAloneString() {
        return organSeqAloneString;
    }

    public String getHrmSeqAloneString() {
        return hrmSeqAloneString;
    }

    public String getFormFieldBrowserSeqAloneString() {
        return formFieldBrowserSeqAloneString;
    }

    public String getFormFieldCommonSeqAloneString() {
        return formFieldCommonSeqAloneString;
    }
}
