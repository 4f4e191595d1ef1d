/*
 * Fills in a default circulation comment from the node's circulation settings when the caller has
 * not supplied any text. A comment that already has text is returned unchanged. Otherwise a
 * comment object is made sure to exist on the parameter entity and, when settings exist, its
 * content is filled. The same parameter entity that was passed in is returned.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置默认意见
 */
public class SetDefaultCommentCmd extends AbstractCommand<RequestCirculateParamEntity> {

    private   RequestCirculateParamEntity circulateParam;
    private   RequestCommonEntity requestCommonEntity;
    private   RequestUserAuthorityDataEntity userAuth;
    /**
     * May be null; in that case only an empty comment object is attached and no default text is
     * set.
     */
    private   WfpNodeCirculateSetEntity wfpNodeCirculateSet;

    public SetDefaultCommentCmd(
            RequestCirculateParamEntity circulateParam,
            RequestCommonEntity requestCommonEntity,
            RequestUserAuthorityDataEntity userAuth,
            WfpNodeCirculateSetEntity wfpNodeCirculateSet)
    {
        this.circulateParam = circulateParam;
        this.requestCommonEntity = requestCommonEntity;
        this.userAuth = userAuth;
        this.wfpNodeCirculateSet = wfpNodeCirculateSet;
    }

    @Override
    public RequestCirculateParamEntity execute(CommandContext commandContext) {
        Comment comment = circulateParam.getComment();
        // StringUtils.isEmpty treats null and "" as empty, so whitespace-only text counts as
        // supplied and is kept.
        if(comment != null && !StringUtils.isEmpty(comment.getContent())){
            return circulateParam;
        }
        if(comment == null){
            // The new comment is attached before any text is set, so the default text ends up on
            // circulateParam itself.
            comment = new Comment();
            circulateParam.setComment(comment);
        }
        if(wfpNodeCirculateSet != null){
            // Both the plain content and the @-mention content get the default signature, so the
            // two stay the same.
            comment.setContent(wfpNodeCirculateSet.getDefaultSign());
            comment.setImAtContent(wfpNodeCirculateSet.getDefaultSign());
        }
        return circulateParam;
    }
}
