/*
 * Extends the comment-settings entity with three extra fields: a flag choosing tree or flat
 * layout, a display-type string and a list of strings named displayReplyDTO; it adds no logic.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;

import java.io.Serializable;
import java.util.List;

public class WfpCommentSetDTO extends WfpCommentSetEntity implements Serializable {

    /**
     * false为平铺，true 树形结构
     */
    private boolean commentSetTypeDTO;

    /**
     * 显示方式
     */
    private String commentdisplayTypeDTO;

    private List<String> displayReplyDTO;

    /**
     * commentSetTypeDTO defaults to false, which its comment maps to the flat layout.
     */
    public boolean isCommentSetTypeDTO() {
        return commentSetTypeDTO;
    }

    public void setCommentSetTypeDTO(boolean commentSetTypeDTO) {
        this.commentSetTypeDTO = commentSetTypeDTO;
    }

    public List<String> getDisplayReplyDTO() {
        return displayReplyDTO;
    }

    /**
     * Stores the list reference as given; null is kept.
     */
    public void setDisplayReplyDTO(List<String> displayReplyDTO) {
        this.displayReplyDTO = displayReplyDTO;
    }

    public String getCommentdisplayTypeDTO() {
        return commentdisplayTypeDTO;
    }

    public void setCommentdisplayTypeDTO(String commentdisplayTypeDTO) {
        this.commentdisplayTypeDTO = commentdisplayTypeDTO;
    }

}
