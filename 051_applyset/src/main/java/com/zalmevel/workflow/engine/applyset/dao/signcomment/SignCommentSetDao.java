package com.zalmevel.workflow.engine.applyset.dao.signcomment;

import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 签字意见设置（wfp_apply_signcomment_set）与签章合成设置（wfp_signcomment_compose_set）
 */
@Mapper
public interface SignCommentSetDao {

    WfpApplySignCommentSetEntity getSignCommentSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addSignCommentSet(WfpApplySignCommentSetEntity entity);

    long updateSignCommentSet(WfpApplySignCommentSetEntity entity);

    WfpSignCommentComposeSetEntity getSignCommentComposeSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addSignCommentComposeSet(WfpSignCommentComposeSetEntity entity);

    long updateSignCommentComposeSet(WfpSignCommentComposeSetEntity entity);
}
