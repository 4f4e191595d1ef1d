/*
 * Builds the composite-area settings for sign comments by running UnifiedGetSignCommentInfoCmd for
 * the current user and copying its display flags, receiver count and three range settings into a
 * new WfpSignCommentComposeSetEntity. For each of the related-to-me, view log and operate log
 * sections, the stored range path value is also expanded into a path list through
 * MultiDataUtilNew, but only when that section's range type is above zero. The returned entity has
 * the type that GetSignCommentComposeSetFormCmd takes as input and turns into forms.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取意见及评论中综合区设置信息
 *
 */
public class GetSignCommentComposeInfoCmd extends AbstractCommonCommand<WfpSignCommentComposeSetEntity>{

    @Autowired
    SignCommentSetDao signCommentSetDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private SignCommentSetUtil signCommentSetUtil;

    /**
     * The user is kept in the inherited field and passed on to the nested command and to every
     * range path lookup below.
     */
    public GetSignCommentComposeInfoCmd(WeaUser user) {
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpSignCommentComposeSetEntity execute(CommandContext commandContext) {
        // The nested command is run through CommandExecutorUtil, and its result is dereferenced
        // straight away, so it must not be null.
        WfpApplySignCommentSetEntity signCommentSetInfo = CommandExecutorUtil.execute(new UnifiedGetSignCommentInfoCmd(user));

        WfpSignCommentComposeSetEntity signCommentComposeSetInfo = new WfpSignCommentComposeSetEntity();

        // The department flag, receiver flag and receiver count are copied as they are, with no
        // conversion.
        signCommentComposeSetInfo.setShowDept(signCommentSetInfo.getShowDept());
        signCommentComposeSetInfo.setShowReceiver(signCommentSetInfo.getShowReceiver());
        signCommentComposeSetInfo.setReceiverNum(signCommentSetInfo.getReceiverNum());

        //相关数据
        signCommentComposeSetInfo.setShowRelatedMe(signCommentSetInfo.getShowRelatedMe());
        signCommentComposeSetInfo.setRelatedMeRangeType(signCommentSetInfo.getRelatedMeRangeType());
        signCommentComposeSetInfo.setRelatedMeRangePath(signCommentSetInfo.getRelatedMeRangePath());

        // The check reads the range type already copied into the result. At zero or below,
        // RelatedMeRangePathList stays unset and only the raw path value is carried on. For
        // example, type 1 triggers the lookup and type 0 does not.
        if(signCommentComposeSetInfo.getRelatedMeRangeType()>0){
            // Each section passes its own scene enum to getData, so each path list is resolved
            // under a separate scene.
            signCommentComposeSetInfo.setRelatedMeRangePathList(MultiDataUtilNew.getData(signCommentSetInfo.getRelatedMeRangePath(), MultiDataSceneEnum.WFP_APPLYSET_RELATED_ME_RANGE_PATH, user));
        }

        //查阅情况-显示【查阅情况】
        signCommentComposeSetInfo.setShowViewLog(signCommentSetInfo.getShowViewLog());
        signCommentComposeSetInfo.setViewLogRangeType(signCommentSetInfo.getViewLogRangeType());
        signCommentComposeSetInfo.setViewLogRangePath(signCommentSetInfo.getViewLogRangePath());
        // Same rule as the related-to-me section, resolved under the view log scene.
        if(signCommentComposeSetInfo.getViewLogRangeType()>0){
            signCommentComposeSetInfo.setViewLogRangePathList(MultiDataUtilNew.getData(signCommentSetInfo.getViewLogRangePath(), MultiDataSceneEnum.WFP_APPLYSET_VIEW_LOG_RANGE_PATH, user));
        }

        //操作日志
        signCommentComposeSetInfo.setShowOperateLog(signCommentSetInfo.getShowOperateLog());
        signCommentComposeSetInfo.setOperateLogRangeType(signCommentSetInfo.getOperateLogRangeType());
        signCommentComposeSetInfo.setOperateLogRangePath(signCommentSetInfo.getOperateLogRangePath());
        // Same rule again for the operate log section, resolved under its own scene.
        if(signCommentComposeSetInfo.getOperateLogRangeType()>0){
            signCommentComposeSetInfo.setOperateLogRangePathList(MultiDataUtilNew.getData(signCommentSetInfo.getOperateLogRangePath(), MultiDataSceneEnum.WFP_APPLYSET_OPERATE_LOG_RANGE_PATH, user));
        }

        return signCommentComposeSetInfo;
    }
}
