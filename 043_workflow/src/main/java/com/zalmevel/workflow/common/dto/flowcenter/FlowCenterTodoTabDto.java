/*
 * Describes one to-do tab: an id, its content text and three Boolean flags, all null until set or
 * passed to the full constructor.
 */
package com.zalmevel.workflow.common.dto.flowcenter;

import java.io.Serializable;

public class FlowCenterTodoTabDto implements Serializable {

    private String id;

    private String content;

    private Boolean disable;// 是否可点击

    private Boolean closed;// 是否可关闭 true / false

    private Boolean openReload;// 弹出页,关闭其他弹出页后是否再刷新页面


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getDisable() {
        return disable;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    public Boolean getOpenReload() {
        return openReload;
    }

    public void setOpenReload(Boolean openReload) {
        this.openReload = openReload;
    }

    /**
     * Leaves every field null, including the three flags, so readers must treat null as a distinct
     * state.
     */
    public FlowCenterTodoTabDto() {
    }

    /**
     * Takes three Boolean arguments in a row (disable, closed, openReload). Swapping them compiles
     * without error, so callers must keep this order.
     */
    public FlowCenterTodoTabDto(String id, String content, Boolean disable, Boolean closed, Boolean openReload) {
        this.id = id;
        this.content = content;
        this.disable = disable;
        this.closed = closed;
        this.openReload = openReload;
    }
}
