/*
 * Serves the draft-opinion settings of workflow paths: the global and per-workflow configuration,
 * opinion widget groups, their finish-operator forms, deletions, links to layouts, and the
 * receiver range tied to a widget. Every method except getDraftRange wraps its arguments and the
 * inherited user field in one command and returns what the inherited commandExecutor yields.
 * getDraftRange instead delegates to the injected WfpDraftRangeSetService and passes the caller's
 * user. Several command classes are shared between methods through different constructors; for
 * example, GetDraftOpinionWidgetDataCmd is built both with and without ignoreOperators.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.DeleteDraftOpinionWidgetCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.DeleteLayoutDraftOpinionCompCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDeleteDraftOpinionWidgetCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionConfigDataCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionMenuStyleListCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionWidgetConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionWidgetDataCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionWidgetListCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionWidgetsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetFinishOperatorFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetLayoutRelateWidgetIdCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.SaveDraftOpinionConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.SaveDraftOpinionWidgetConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.getRangeSetIdCmd;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionParam;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetListParam;
import com.zalmevel.workflow.engine.pathset.service.WfpDraftOpinionService;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpDraftRangeSetService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 工作流草稿箱草稿意见功能设置接口实现类
 */
public class WfpDraftOpinionServiceImpl extends WeaService implements WfpDraftOpinionService {

    /**
     * The Spring container sets this field when it creates the service. In this class, only
     * getDraftRange uses it.
     */
    @Autowired
    WfpDraftRangeSetService wfpDraftRangeSetService;

    /**
     * 获取草稿意见配置
     *
     * @param workflowId
     * @param isGlobal
     * @return
     */
    @Override
    public Map<String, Object> getDraftOpinionConfig(long workflowId, boolean isGlobal) {
        // The flag picks the constructor. With isGlobal true, workflowId is not used and the
        // one-argument command loads the global configuration. Otherwise the workflow's own
        // configuration is read; for example, the arguments (42, false) read workflow 42.
        if (isGlobal) {
            return commandExecutor.execute(new GetDraftOpinionConfigCmd(user));
        } else {
            return commandExecutor.execute(new GetDraftOpinionConfigCmd(workflowId, user));
        }
    }


    /**
     * 保存草稿意见配置
     *
     * @param param
     * @return
     */
    @Override
    public boolean saveDraftOpinionConfig(DraftOpinionParam param) {
        // The param object is forwarded whole, and the returned boolean comes straight from the
        // save command.
        return commandExecutor.execute(new SaveDraftOpinionConfigCmd(param, user));
    }


    /**
     * 获取草稿意见组配置
     *
     * @param workflowId
     * @param widgetId
     * @param isDesign
     * @return
     */
    @Override
    public Map<String, Object> getDraftOpinionWidgetConfig(long workflowId, long widgetId, boolean isDesign) {
        return commandExecutor.execute(new GetDraftOpinionWidgetConfigCmd(workflowId, widgetId, isDesign, user));
    }


    /**
     * 获取草稿意见组列表
     *
     * @param param
     * @return
     */
    @Override
    public WeaResult<WeaTable> getDraftOpinionWidgetList(DraftOpinionWidgetListParam param) {
        return commandExecutor.execute(new GetDraftOpinionWidgetListCmd(param, user));
    }

    /**
     * 保存草稿意见组配置
     *
     * @param param
     * @return
     */
    @Override
    public boolean saveDraftOpinionWidgetConfig(WfpDraftOpinionWidgetParamEntity param) {
        return commandExecutor.execute(new SaveDraftOpinionWidgetConfigCmd(param, user));
    }

    /**
     * 获取办结设置配置
     *
     * @param workflowId
     * @param widgetId
     * @param isDesign
     * @return
     */
    @Override
    public Map<String, Object> getFinishOperatorForm(long workflowId, long widgetId, boolean isDesign) {
        // Takes the same workflowId, widgetId and isDesign values as getDraftOpinionWidgetConfig,
        // but runs the finish-operator form command instead.
        return commandExecutor.execute(new GetFinishOperatorFormCmd(workflowId, widgetId, isDesign, user));
    }

    /**
     * 删除草稿意见组件
     *
     * @param workflowId
     * @param layoutId
     * @param widgetIds
     * @return
     */
    @Override
    public boolean deleteDraftOpinionWidget(long workflowId, long layoutId, List<Long> widgetIds) {
        // This overload also takes a layoutId, runs the layout-level delete command and returns
        // only a boolean. The two-argument overload below runs a different command and returns a
        // map.
        return commandExecutor.execute(new DeleteLayoutDraftOpinionCompCmd(workflowId, layoutId, widgetIds, user));
    }

    /**
     * 删除草稿意见组件
     *
     * @param workflowId
     * @param widgetIds
     * @return
     */
    @Override
    public Map<String, Object> deleteDraftOpinionWidget(long workflowId, List<Long> widgetIds) {
        // Deletes widgets by workflow and ids without any layout, and returns the command's result
        // map rather than a flag.
        return commandExecutor.execute(new DeleteDraftOpinionWidgetCmd(workflowId, widgetIds, user));
    }

    /**
     * 获取草稿意见设置数据
     *
     * @param workflowId
     * @return
     */
    @Override
    public WfpDraftOpinionRpcDTO getDraftOpinionConfigData(long workflowId) {
        return commandExecutor.execute(new GetDraftOpinionConfigDataCmd(workflowId, user));
    }

    /**
     * 获取草稿意见组件数据(rpc)
     *
     * @param workflowId
     * @param widgetId
     * @return
     */
    @Override
    public WfpDraftOpinionWidgetRpcDTO getDraftOpinionWidgetData(long workflowId, long widgetId) {
        // Builds the same command class as getDraftOpinionWidgetDataById, but through the
        // constructor without ignoreOperators, and returns the RPC DTO form.
        return commandExecutor.execute(new GetDraftOpinionWidgetDataCmd(workflowId, widgetId, user));
    }

    /**
     * 获取草稿意见组件数据
     *
     * @param workflowId
     * @return
     */
    @Override
    public List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId) {
        return commandExecutor.execute(new GetDraftOpinionWidgetsCmd(workflowId, user));
    }


    /**
     * 获取草稿意见组件数据
     *
     * @param workflowId      流程id
     * @param widgetId        意见组id
     * @param ignoreOperators 是否忽略操作类型
     * @param userId          用户id
     * @return
     */
    @Override
    public WfpDraftOpinionWidgetEntity getDraftOpinionWidgetDataById(long workflowId, long widgetId, boolean ignoreOperators, long userId) {
        // The ignoreOperators flag selects the four-argument constructor of
        // GetDraftOpinionWidgetDataCmd. The result is typed as the widget entity rather than the
        // RPC DTO, and the command receives the inherited user field.
        return commandExecutor.execute(new GetDraftOpinionWidgetDataCmd(workflowId, widgetId, ignoreOperators, user));
    }

    /**
     * 获取草稿布局配置数据
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public List<WfpDraftOpinionMenuStyleEntity> getOpinionMenuStyleList(long workflowId, long userId) {

        // Builds the list command exactly as
        // WfpDraftOpinionMenuStyleServiceImpl.getOpinionMenuStyleList does, from workflowId and
        // the inherited user field.
        return commandExecutor.execute(new GetDraftOpinionMenuStyleListCmd(workflowId, user));
    }


    /**
     * 获取布局关联的意见id
     *
     * @param workflowId
     * @param layoutId
     * @return
     */
    @Override
    public List<Long> getLayoutRelateWidgetId(long workflowId, long layoutId) {

        // The ids are returned exactly as the command gives them, and no further processing
        // happens here.
        return commandExecutor.execute(new GetLayoutRelateWidgetIdCmd(workflowId, layoutId, user));
    }

    /**
     * 根据草稿意见组件id获取绑定的rangeSetId
     *
     * @param workflowId
     * @param widgetId
     * @return
     */
    @Override
    public WfpDraftOpinionWidgetEntity getRangeSetId(long workflowId, long widgetId) {

        // Returns the whole WfpDraftOpinionWidgetEntity built by the command, not a bare id.
        return commandExecutor.execute(new getRangeSetIdCmd(workflowId, widgetId, user));
    }

    /**
     * Passes every argument straight to WfpDraftRangeSetService without going through
     * commandExecutor, including the caller's user, which shadows the inherited field. The scene
     * value is forwarded as an int with no checks here.
     */
    @Override
    public WfpReceiverRangeRpcDto getDraftRange(long workflowId, long widgetId, int scene, WeaUser user) {
        return wfpDraftRangeSetService.getDraftRange(workflowId, widgetId, scene, user);
    }

    /**
     * 根据意见id，获取所有要删除的意见id
     * @param workflowId
     * @param widgetIds
     * @return
     */
    @Override
    public List<Long> getDeleteDraftOpinionWidget(long workflowId, List<Long> widgetIds) {
        // This method only queries: the returned ids come from the command, and no delete runs
        // here.
        return commandExecutor.execute(new GetDeleteDraftOpinionWidgetCmd(workflowId, widgetIds, user));
    }
}
