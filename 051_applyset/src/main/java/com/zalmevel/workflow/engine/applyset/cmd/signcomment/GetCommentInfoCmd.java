/*
 * Builds the comment-area part of the sign-comment settings as a WfpSignCommentSetCommentEntity.
 * It gets the stored settings by running UnifiedGetSignCommentInfoCmd and turns the flag fields
 * into booleans with BoolTransUtil. Five values go to the constructor, and the relate range, range
 * selection, upload catalog and upload flag are set afterwards.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取签发意见评论区的设置
 */

public class GetCommentInfoCmd extends AbstractCommonCommand<WfpSignCommentSetCommentEntity> {

    @Autowired
    SignCommentSetDao signCommentSetDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    private SignCommentSetUtil signCommentSetUtil;

    public GetCommentInfoCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpSignCommentSetCommentEntity execute(CommandContext commandContext) {
    	// The nested command must return a non-null entity, since its getters are called right
    	// away.
    	WfpApplySignCommentSetEntity signCommentSetInfo = CommandExecutorUtil.execute(new UnifiedGetSignCommentInfoCmd(user));
    	boolean enableComment = BoolTransUtil.toBool(signCommentSetInfo.getEnableComment());
    	int commentDisplayType = signCommentSetInfo.getCommentDisplayType();
    	boolean allowSignReply = BoolTransUtil.toBool(signCommentSetInfo.getAllowSignReply());
    	boolean defaultDisplayComment = BoolTransUtil.toBool(signCommentSetInfo.getDefaultDisplayComment());
    	boolean allowCommentRelate = BoolTransUtil.toBool(signCommentSetInfo.getAllowCommentRelate());
        // The constructor arguments are positional: enableComment, commentDisplayType,
        // allowSignReply, defaultDisplayComment, allowCommentRelate. Swapping two booleans would
        // still compile but would store the wrong settings.
        WfpSignCommentSetCommentEntity commentSetInfo = new WfpSignCommentSetCommentEntity(enableComment, commentDisplayType, allowSignReply, defaultDisplayComment, allowCommentRelate);
    	// The source getter getRelateRangeValue feeds the differently named
    	// setRelateMatterRangeValue.
    	commentSetInfo.setRelateMatterRangeValue(signCommentSetInfo.getRelateRangeValue());
    	commentSetInfo.setRelateRangeSelect(signCommentSetInfo.getRelateRangeSelect());
    	commentSetInfo.setUploadCatalog(signCommentSetInfo.getUploadCatalog());
    	// The upload flag is converted to a boolean, while relate range, range selection and
    	// catalog are copied as they are.
    	commentSetInfo.setAllowCommentUpload(BoolTransUtil.toBool(signCommentSetInfo.getAllowCommentUpload()));
    	return commentSetInfo;
    }
}
