// Stand-in for the platform's browser (picker) value entity; not this product's code.
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

/** A chosen value of a browser (picker): its id and shown text. */
public class BrowserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String content;

    public BrowserEntity() {
    }

    public BrowserEntity(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id != null || dataId == null || !dataId.matches("-?\\d+") ? id : Long.valueOf(dataId);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** id as text, the module's label and type of the value (filled by callers that merge several modules) */
    private String dataId;
    private String _entityContent;
    private String _entityType;

    public String getDataId() {
        return dataId != null ? dataId : (id == null ? null : String.valueOf(id));
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String get_entityContent() {
        return _entityContent;
    }

    public void set_entityContent(String _entityContent) {
        this._entityContent = _entityContent;
    }

    public String get_entityType() {
        return _entityType;
    }

    public void set_entityType(String _entityType) {
        this._entityType = _entityType;
    }

    /** extra values of the entry for the front */
    private java.util.HashMap<String, Object> custom;

    public java.util.HashMap<String, Object> getCustom() {
        return custom;
    }

    public void setCustom(java.util.Map<String, Object> custom) {
        this.custom = custom == null || custom instanceof java.util.HashMap ? (java.util.HashMap<String, Object>) custom : new java.util.HashMap<>(custom);
    }

    /** The security level of the shown entity (0 or less when not set). */
    private int _secretLevel;

    public int get_secretLevel() {
        return _secretLevel;
    }

    public void set_secretLevel(int secretLevel) {
        this._secretLevel = secretLevel;
    }

    private String title;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    private String richContent;
    public String getRichContent() { return richContent; }
    public void setRichContent(String richContent) { this.richContent = richContent; }
    private String endTime;
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    private boolean isDelete;
    private boolean isComplete;
    public boolean getIsDelete() { return isDelete; }
    public void setIsDelete(boolean isDelete) { this.isDelete = isDelete; }
    public boolean getIsComplete() { return isComplete; }
    public void setIsComplete(boolean isComplete) { this.isComplete = isComplete; }
}
