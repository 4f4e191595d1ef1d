package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.chart.NodeAllOperatorVo;
import com.zalmevel.workflow.common.entity.chart.NodeOperateOptionsVo;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupItemEntity;

import java.util.Map;

/**
 * 流程图相关接口
 *
 */
public interface RequestChartService {

    /**
     * 获取流程图xml
     *
     * @param requestId      请求id
     * @param iconType       流程图显示方式
     * @param nodeId         节点id
     * @param ifShowNodeName 是否显示节点
     * @param ifShowOperator 是否显示操作
     * @param ifManager      是否有权限流程
     * @return 流程图的xml和图标上的数据
     */

    Map<String, Object> getXml(long requestId, int iconType, long nodeId, boolean ifShowNodeName, boolean ifShowOperator, boolean ifManager);

    /**
     * Takes workflowId before requestId, and both are long, so swapped arguments still compile.
     */
    Map<String, Object> getChartInfo(long workflowId, long requestId);

    /**
     * 获取流程图各节点所有的操作者
     *
     * @param requestId（nullable） 请求id
     * @param workflowId            流程id
     * @param nodeId                节点id
     * @param operatorType          获取数据类型
     * @param pageIndex             待办操作者数量限制
     * @param pageSize              已办操作者数量限制
     * @param ifManager             是否有权限流程
     * @return
     */
    @Deprecated
    Map<String, Object> getNodeAllOperator(Long requestId, Long workflowId, Long nodeId, int operatorType, int pageIndex, int pageSize, boolean ifManager);

    /**
     * Object-parameter form of the deprecated getNodeAllOperator, which takes seven separate
     * arguments.
     */
    Map<String, Object> getNodeAllOperator(NodeAllOperatorVo nodeAllOperatorVo);


    /**
     * Unlike getXml, this takes a workflowId and no nodeId.
     */
    public Map<String, Object> getIconColor(long requestId, int iconType, long workflowId);

    public ChartNodeOperatorGroupItemEntity getNodeOperateOptions(NodeOperateOptionsVo nodeOperateOptions);
}
