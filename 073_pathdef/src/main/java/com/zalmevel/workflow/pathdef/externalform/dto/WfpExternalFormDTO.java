/*
 * Carries an external form's definition: its id, name and description, a per-language name map,
 * several numeric ids, PC and mobile URLs with URL parameters, a display type and classification
 * entries. It extends WfpExternalFormLogDTO, so it also holds the four URL log strings, and both
 * classes are Serializable.
 */
package com.zalmevel.workflow.pathdef.externalform.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 外部表单 DTO
 */
public class WfpExternalFormDTO extends WfpExternalFormLogDTO implements Serializable {

    /**
     * Every id field in this class is a primitive long, so an unset id reads as 0 rather than
     * null.
     */
    private long formId;
    private String formName;
    private String formDesc;
    /**
     * Values are typed Object, so a reader must check the type of each entry.
     */
    private Map<String, Object> formNameMultiLang;
    private long connectorId;
    private long dsTokenId;
    private long dsFieldId;
    private long dsFieldValueId;
    private String urlPc;
    private String urlMobile;
    private String urlParams;
    private int displayType;
    /**
     * Despite the singular name, this holds a list of maps rather than one numeric id.
     */
    private List<Map<String, Object>> typeId;

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormDesc() {
        return formDesc;
    }

    public void setFormDesc(String formDesc) {
        this.formDesc = formDesc;
    }

    public Map<String, Object> getFormNameMultiLang() {
        return formNameMultiLang;
    }

    public void setFormNameMultiLang(Map<String, Object> formNameMultiLang) {
        this.formNameMultiLang = formNameMultiLang;
    }

    public long getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(long connectorId) {
        this.connectorId = connectorId;
    }

    public long getDsTokenId() {
        return dsTokenId;
    }

    public void setDsTokenId(long dsTokenId) {
        this.dsTokenId = dsTokenId;
    }

    public long getDsFieldId() {
        return dsFieldId;
    }

    public void setDsFieldId(long dsFieldId) {
        this.dsFieldId = dsFieldId;
    }

    public long getDsFieldValueId() {
        return dsFieldValueId;
    }

    public void setDsFieldValueId(long dsFieldValueId) {
        this.dsFieldValueId = dsFieldValueId;
    }

    public String getUrlPc() {
        return urlPc;
    }

    public void setUrlPc(String urlPc) {
        this.urlPc = urlPc;
    }

    public String getUrlMobile() {
        return urlMobile;
    }

    public void setUrlMobile(String urlMobile) {
        this.urlMobile = urlMobile;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public List<Map<String, Object>> getTypeId() {
        return typeId;
    }

    public void setTypeId(List<Map<String, Object>> typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        // Lists only the fields declared here, because super.toString() is not called, so the
        // inherited log fields are left out. displayType and typeId are wrapped in quotes like
        // strings, e.g. displayType='2'.
        return "WfpExternalFormDTO{" +
                "formId=" + formId +
                ", formName='" + formName + '\'' +
                ", formDesc='" + formDesc + '\'' +
                ", formNameMultiLang=" + formNameMultiLang +
                ", connectorId=" + connectorId +
                ", dsTokenId=" + dsTokenId +
                ", dsFieldId=" + dsFieldId +
                ", dsFieldValueId=" + dsFieldValueId +
                ", urlPc='" + urlPc + '\'' +
                ", urlMobile='" + urlMobile + '\'' +
                ", urlParams='" + urlParams + '\'' +
                ", displayType='" + displayType + '\'' +
                ", typeId='" + typeId + '\'' +
                '}';
    }
}
