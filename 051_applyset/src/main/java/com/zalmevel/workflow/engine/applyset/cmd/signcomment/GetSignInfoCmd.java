/*
 * Builds the sign-input display settings for one user by running UnifiedGetSignCommentInfoCmd for
 * that user and copying part of its result into a WfpSignCommentSetSignEntity. The display type is
 * reduced to its integer type code, and the three switch values are turned into booleans through
 * BoolTransUtil. The PC location and the default font family and size are copied unchanged.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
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
 *
 * @功能描述：查询当前个人字段
 *
 */
public class GetSignInfoCmd extends AbstractCommonCommand<WfpSignCommentSetSignEntity> {

    @Autowired
    SignCommentSetDao signCommentSetDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    private SignCommentSetUtil signCommentSetUtil;//签章评论设置工具类


    /**
     * The user is the only input; execute passes it on to the nested command, so the settings
     * returned are those resolved for this user.
     */
    public GetSignInfoCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // This read-only command supplies no business log context.
        return null;
    }

    @Override
    public WfpSignCommentSetSignEntity execute(CommandContext commandContext) {
        // The nested command runs through CommandExecutorUtil and its entity is read directly, so
        // it must come back non-null with a display type set, because getType is called on it
        // next.
        WfpApplySignCommentSetEntity signCommentSet = CommandExecutorUtil.execute(new UnifiedGetSignCommentInfoCmd(this.user));
        int signInuptDisPlayType = signCommentSet.getSignInuptDisPlayType().getType();
        boolean alwaysDisplaySignInput = BoolTransUtil.toBool(signCommentSet.getAlwaysDisplaySignInput());
        boolean plainTextSignInput = BoolTransUtil.toBool(signCommentSet.getPlainTextSignInput());
        boolean pcClickDialog = BoolTransUtil.toBool(signCommentSet.getPcClickDialog());
        int pcLocation = signCommentSet.getPcLocation();
        String defFontFamilyEnum = signCommentSet.getDefFontFamily();
        String defFontSizeEnum = signCommentSet.getDefFontSize();
        // The display type and the three flags go through the constructor; location and font
        // defaults are not constructor arguments and are set afterwards.
        WfpSignCommentSetSignEntity applySignSetInfo = new WfpSignCommentSetSignEntity(signInuptDisPlayType, alwaysDisplaySignInput, plainTextSignInput, pcClickDialog);
        applySignSetInfo.setPcLocation(pcLocation);
        applySignSetInfo.setDefFontFamilyEnum(defFontFamilyEnum);
        applySignSetInfo.setDefFontSizeEnum(defFontSizeEnum);
        return applySignSetInfo;
    }
}
