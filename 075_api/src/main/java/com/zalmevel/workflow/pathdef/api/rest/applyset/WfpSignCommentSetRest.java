/*
 * Declares reads for sign-off opinion and comment settings. Three getters are scoped by user and
 * each returns one settings entity: signing opinions, comment defaults and how opinions and
 * comments are composed. A fourth returns a list of configuration DTOs selected by tenant, a
 * sign/comment type code and application.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * @ClassName WfpSignCommentSetRest
 * @Description  获取意见及评论相关设置信息
 **/
@Api(value = "获取意见及评论相关设置信息")
public interface WfpSignCommentSetRest {

    @ApiOperation(value = "获取意见及评论相关设置-签字意见设置")
    public WfpSignCommentSetSignEntity getSignCommentSetSign(WeaUser weaUser);

    @ApiOperation(value = "获取意见及评论相关设置-评论默认设置")
    public WfpSignCommentSetCommentEntity getSignCommentSetComment(WeaUser weaUser);

    @ApiOperation(value = "获取意见及评论相关设置-审批意见/评论组成设置")
    public WfpSignCommentComposeSetEntity getSignCommentComposeSetInfo(WeaUser weaUser);

    /**
     * Unlike the getters above, it is scoped by explicit tenant and application ids plus an int
     * type code, and it returns a list rather than a single entity.
     */
    public List<WfpSignCommentTConfigDTO> getSignCommentTConfigInfo(long tenantId, int signComType, long applyId);
}
