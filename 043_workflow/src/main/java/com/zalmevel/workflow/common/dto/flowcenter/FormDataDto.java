/*
 * Holds one configurable item for FlowCenterSettingDto lists: an id, a title, show and operable
 * flags, a sort type and a selected flag. It can be filled through setters or all at once through
 * the six-argument constructor.
 */
package com.zalmevel.workflow.common.dto.flowcenter;

public class FormDataDto {

    private String id;

    private String title;

    private Boolean enable;// 是否显示 true / false

    private Boolean disAble;// 是否不可操作 true / false

    private String sortType;// 排序方式  asc / desc

    /**
     * Boxed Boolean, so null, meaning not set, is a third state beside true and false.
     */
    private Boolean selected;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getDisAble() {
        return disAble;
    }

    public void setDisAble(Boolean disAble) {
        this.disAble = disAble;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }


    public FormDataDto() {
    }

    /**
     * The enable and disAble arguments are adjacent Booleans, and swapping them compiles silently.
     * Order is id, title, enable, disAble, sortType, selected.
     */
    public FormDataDto(String id, String title, Boolean enable, Boolean disAble, String sortType, Boolean selected) {
        this.id = id;
        this.title = title;
        this.enable = enable;
        this.disAble = disAble;
        this.sortType = sortType;
        this.selected = selected;
    }
}
