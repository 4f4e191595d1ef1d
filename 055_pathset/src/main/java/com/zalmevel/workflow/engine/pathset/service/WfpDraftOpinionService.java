package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetParamEntity;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionParam;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetListParam;

import java.util.List;
import java.util.Map;

/**
 * Draft box opinion area settings for a workflow: the basic config, plus widgets customised per
 * layout. The deleteDraftOpinionWidget overloads differ in scope. The three-argument form takes
 * workflowId, layoutId and widget ids and returns a boolean. The two-argument form takes only a
 * layout id and widget ids and returns a result map. getDeleteDraftOpinionWidget returns the
 * widget ids to delete for an id and a candidate list. In getLayoutRelateWidgetId and
 * getDraftRange, pid is documented as the layout id. getDraftRange takes nodeId as an int, while
 * getFinishOperatorForm takes it as a long.
 */
public interface WfpDraftOpinionService {


    /**
     * 获取草稿箱意见区域 基础设置表单
     * @param workflowId
     * @param existsInfo 是否存在信息
     * @return
     */
    public Map<String, Object> getDraftOpinionConfig(long workflowId, boolean existsInfo);

    /**
     * 保存草稿箱意见区域 基础设置表单
     * @param param 请求参数 包含WfpDraftOpinionConfigEntity实体对象
     */
    public boolean saveDraftOpinionConfig(DraftOpinionParam param);

    /**
     *  获取草稿箱意见区域 布局自定义 设置表单
     * @param workflowId
     * @param layoutId 布局ID
     * @param existsInfo 是否存在信息
     * @return
     */
    public Map<String, Object> getDraftOpinionWidgetConfig(long workflowId, long layoutId, boolean existsInfo);

    /**
     * 保存意见区域 布局自定义 设置表单
     * @param param 请求参数
     * @return
     */
    public boolean saveDraftOpinionWidgetConfig(WfpDraftOpinionWidgetParamEntity param);

    /**
     * 根据条件获取 草稿箱意见区域 布局自定义 列表
     * @param param
     * @return
     */
    public WeaResult<WeaTable> getDraftOpinionWidgetList(DraftOpinionWidgetListParam param);

    /**
     *  获取意见区域布局里流程节点操作人表单
     * @param workflowId
     * @param nodeId 节点ID
     * @param existsInfo 是否存在信息
     * @return
     */
    public Map<String, Object> getFinishOperatorForm(long workflowId, long nodeId, boolean existsInfo);

    /**
     * 删除 草稿箱意见区域 布局自定义
     * @param workflowId
     * @param layoutId 布局ID
     * @param widgetIds 自定义ID集合
     * @return
     */
    public boolean deleteDraftOpinionWidget(long workflowId, long layoutId, List<Long> widgetIds);

    /**
     * 删除意见区域Layout 下的意见区域布局自定义
     * @param layoutIds
     * @param widgetIds
     * @return
     */
    public Map<String, Object> deleteDraftOpinionWidget(long layoutIds, List<Long> widgetIds);

    /**
     * 获取草稿箱意见区域 基础设置自定义属性
     * @param workflowId 工作流ID
     * @return WfpDraftOpinionRpcDTO
     */
    public WfpDraftOpinionRpcDTO getDraftOpinionConfigData(long workflowId);

    /**
     * 获取草稿箱意见区域 布局自定义 属性
     * @param workflowId 工作流ID
     * @param layoutId 布局ID
     * @return WfpDraftOpinionWidgetRpcDTO
     */

    public WfpDraftOpinionWidgetRpcDTO getDraftOpinionWidgetData(long workflowId, long layoutId);

    /**
     * 获取所有意见区域布局自定义
     * @param workflowId
     * @return
     */
    List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId);

    /**
     * 根据意见区ID获取 草稿箱意见区域 布局自定义 属性
     * @param workflowId
     * @param layoutId
     * @param existsInfo
     * @param id 意见区ID
     * @return
     */
    public WfpDraftOpinionWidgetEntity getDraftOpinionWidgetDataById(long workflowId, long layoutId, boolean existsInfo,long id);

    /**
     * 获取意见菜单展示设置
     * @param workflowId
     * @param pid
     * @return
     */
    List<WfpDraftOpinionMenuStyleEntity> getOpinionMenuStyleList(long workflowId, long pid);

    /**
     * 根据流程id 以及 布局id获取意见区域id
     * @param workflowId
     * @param pid
     * @return
     */
    List<Long> getLayoutRelateWidgetId(long workflowId, long pid);

    /**
     * 根据意见区域id 获取 rangeSetId
     * @param workflowId
     * @param pid
     * @return
     */
    WfpDraftOpinionWidgetEntity getRangeSetId(long workflowId, long pid);


    /**
     * 根据流程id 以及 布局id 获取意见区域范围
     * @param workflowId
     * @param pid
     * @param nodeId
     * @param user
     * @return
     */
    WfpReceiverRangeRpcDto getDraftRange(long workflowId, long pid, int nodeId, WeaUser user);

    /**
     *  获取待删除的意见区域布局自定义ID
     * @param id
     * @param delete
     * @return
     */
    List<Long> getDeleteDraftOpinionWidget(long id, List<Long> delete);

}
