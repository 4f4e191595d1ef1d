/*
 * Extends the sign comment settings entity with two extra values, each with a plain getter and
 * setter: the sign input display type as a string and the reply display choices as a list of
 * strings. Both carry ElogTransform with ignore = true, which sets them apart from the class-level
 * mapping to wfp_apply_sign_comment_set.
 */
package com.zalmevel.workflow.common.dto.pathdef.sign;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetEntity;

import java.io.Serializable;
import java.util.List;

@ElogTransform(tablename = "wfp_apply_sign_comment_set",name = "意见及评论设置",labelId = 115311)
public class WfpSignCommentSetDTO extends WfpSignCommentSetEntity implements Serializable {

    @ElogTransform(name = "签字意见输入框显示方式",labelId = 0,ignore = true)
    private String signInputDisplayTypeDTO;

    @ElogTransform(name = "对意见的回复显示在意见区",labelId = 0,ignore = true)
    private List<String> allowReplyDTO;

    public String getSignInputDisplayTypeDTO() {
        return signInputDisplayTypeDTO;
    }

    public void setSignInputDisplayTypeDTO(String signInputDisplayTypeDTO) {
        this.signInputDisplayTypeDTO = signInputDisplayTypeDTO;
    }

    /**
     * Returns the stored list itself, so a caller that edits it edits this DTO.
     */
    public List<String> getAllowReplyDTO() {
        return allowReplyDTO;
    }

    public void setAllowReplyDTO(List<String> allowReplyDTO) {
        this.allowReplyDTO = allowReplyDTO;
    }
}
