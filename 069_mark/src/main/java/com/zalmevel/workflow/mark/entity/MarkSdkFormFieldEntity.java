package com.zalmevel.workflow.mark.entity;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A form field as a module's MarkSDKService hands it to the mark rules: its id as text (a subcompany
 * field also stands as "id_1" for its parent subcompany), name, label, type and type tags, the form it
 * belongs to, whether it is deleted and its other settings. Properties follow the module's form field
 * entity, so they can be copied from it.
 */
public class MarkSdkFormFieldEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String fieldLabel;
    private String fieldType;
    private List<WfFieldTypeTag> fieldTags = new ArrayList<>();
    private boolean delete;
    private String sFormId;
    private Map<String, Object> otherParams;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public List<WfFieldTypeTag> getFieldTags() {
        return fieldTags;
    }

    public void setFieldTags(List<WfFieldTypeTag> fieldTags) {
        this.fieldTags = fieldTags;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getsFormId() {
        return sFormId;
    }

    public void setsFormId(String sFormId) {
        this.sFormId = sFormId;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
