/*
 * Implements the draft-opinion configuration RPC by sending each call to a draft-opinion service
 * bound to the calling user, obtained through getService. Reads cover the whole config, a single
 * widget, a widget by id with an option to ignore operators, the widget list, menu styles and the
 * widget ids linked to a layout. Writes cover saving a widget config and deleting widgets within a
 * layout. The log-view permission check goes to the share-org-range service with the draft-opinion
 * log-viewer range type instead. The class has no fields, so every call builds its service again.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetParamEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpDraftOpinionService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDraftOpinionServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 拟稿意见配置接口
 */
@Service("workflowPath_WfpDraftOpinionRest")

public class WfpDraftOpinionRestImpl implements WfpDraftOpinionRest {

    @Override
    public WfpDraftOpinionRpcDTO getDraftOpinionConfigData(long workflowId, long userId) {
        return this.getService(userId).getDraftOpinionConfigData(workflowId);
    }

    @Override
    public WfpDraftOpinionWidgetRpcDTO getDraftOpinionWidgetData(long workflowId, long widgetId, long userId) {
        return this.getService(userId).getDraftOpinionWidgetData(workflowId, widgetId);
    }

    /**
     * The user id binds the service and is also forwarded as an argument; ignoreOperators is
     * passed on unchanged.
     */
    @Override
    public WfpDraftOpinionWidgetEntity getDraftOpinionWidgetDataById(long workflowId, long widgetId,
                                                                     boolean ignoreOperators, long userId) {
        return this.getService(userId).getDraftOpinionWidgetDataById(workflowId, widgetId, ignoreOperators, userId);
    }

    @Override
    public List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId, long userId) {
        return this.getService(userId).getDraftOpinionWidgets(workflowId);
    }

    @Override
    public boolean saveDraftOpinionWidgetConfig(WfpDraftOpinionWidgetParamEntity widgetParamEntity, long userId) {
        return this.getService(userId).saveDraftOpinionWidgetConfig(widgetParamEntity);
    }

    /**
     * @deprecated
     * 不再提供此接口
     * @see com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest#deleteDraftOpinionWidget(long, long, List, long);
     */
    @Deprecated
    public boolean deleteDraftOpinionWidget(long workflowId,long formId,long layoutId, List<Long> widgetIds, long userId){
        return false;
    }

    /**
     * The override in use: deletion takes the layout id together with the widget id list, and the
     * boolean result is the service's own.
     */
    @Override
    public boolean deleteDraftOpinionWidget(long workflowId, long layoutId, List<Long> widgetIds, long userId) {
        return this.getService(userId).deleteDraftOpinionWidget(workflowId, layoutId, widgetIds);
    }

    /**
     * The same user object binds the range service and is also the subject of the check, so the
     * answer is about that user on the given path id.
     */
    @Override
    public boolean hasLogViewPermission(long pathId, long userId) {
        WeaUser weaUser = OrgUtil.getUser(userId);
        ShareOrgRangeService shareOrgRangeService =
                ServiceUtil.getService(ShareOrgRangeServiceImpl.class, weaUser);
        return shareOrgRangeService.hasShareOrgRange(pathId,
                WfpShareOrgRangeTypeEnum.DRAFT_OPINION_LOGVIEWER, weaUser);
    }

    /**
     * The user id goes to the service method as well as choosing the instance.
     */
    @Override
    public List<WfpDraftOpinionMenuStyleEntity> getDraftOpinionMenuStyleSet(long workflowId, long userId) {
        return this.getService(userId).getOpinionMenuStyleList(workflowId, userId);
    }

    /**
     * The Long user id is unboxed because getService takes a primitive; a null id throws
     * NullPointerException at that point.
     */
    @Override
    public List<Long> getLayoutRelateWidgetId(long workflowId, long layoutId, Long userId) {
        WfpDraftOpinionService draftOpinionService = this.getService(userId);
        return draftOpinionService.getLayoutRelateWidgetId(workflowId, layoutId);
    }

    /**
     * Shared by every delegating method above: it turns the id into a user and asks the service
     * utility for a draft-opinion service bound to that user.
     */
    public WfpDraftOpinionService getService(long userId) {
        return ServiceUtil.getService(WfpDraftOpinionServiceImpl.class, OrgUtil.getUser(userId));
    }
}
