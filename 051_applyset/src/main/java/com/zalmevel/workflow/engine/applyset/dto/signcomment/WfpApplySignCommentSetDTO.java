/*
 * Extends the sign-and-comment setting entity with two fields the entity lacks: a display-type
 * string and a list of reply choices. The class-level ElogTransform annotation names the table and
 * label, and all inherited fields come from the entity unchanged.
 */
package com.zalmevel.workflow.engine.applyset.dto.signcomment;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 意见及评论设置dto
 */
@ElogTransform(tablename = "wfp_apply_sign_comment_set", name = "意见及评论设置", labelId = 115311)
public class WfpApplySignCommentSetDTO extends WfpApplySignCommentSetEntity implements Serializable {
    /**
     * Both added fields carry ignore = true and labelId 0, unlike the class annotation with its
     * own label id.
     */
    @ElogTransform(name = "签字意见输入框显示方式", labelId = 0, ignore = true)
    private String signInputDisplayTypeDTO;
    @ElogTransform(name = "对意见的回复显示在意见区", labelId = 0, ignore = true)
    private List<String> allowReplyDTO;

    public String getSignInputDisplayTypeDTO() {
        return signInputDisplayTypeDTO;
    }

    public void setSignInputDisplayTypeDTO(String signInputDisplayTypeDTO) {
        this.signInputDisplayTypeDTO = signInputDisplayTypeDTO;
    }

    public List<String> getAllowReplyDTO() {
        return allowReplyDTO;
    }

    public void setAllowReplyDTO(List<String> allowReplyDTO) {
        this.allowReplyDTO = allowReplyDTO;
    }
}
