/*
 * Rebuilds a workflow's flow chart from the supplied node and link lists. It reads the latest
 * template id and clears existing chart data. It then writes one chart node per node and one chart
 * link per link, all under a freshly generated chart id. The chart entity is inserted last. When
 * the entity's chartSrc is 0, node stages are calculated from the new rows. Each step is timed by
 * a StopWatch whose summary is logged in finally. Any exception is logged with the serialized
 * inputs and turned into a false result instead of propagating.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

/**
 * 初始化流程图的节点数据和出口数据
 **/
public class InitChartNodeAndLinkCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(InitChartNodeAndLinkCmd.class);
    List<WfpNodeBaseEntity> nodeList;
    List<WfpNodeLinkEntity> nodeLinkList;

    long workflowId;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;
    @Autowired
    WorkflowChartUtil workflowChartUtil;

    public InitChartNodeAndLinkCmd(List<WfpNodeBaseEntity> nodeList, List<WfpNodeLinkEntity> nodeLinkList, Long workflowId, WeaUser user) {
        this.nodeList = nodeList;
        this.nodeLinkList = nodeLinkList;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //耗时统计，性能监控
        StopWatch stopWatch = new StopWatch("流程图初始化进入");
        try {
            stopWatch.start("查询模板id");
            // Read before the old data is deleted, so the previous template id carries over; no
            // earlier chart yields null, which becomes 0.
            Long templateId = workflowFlowChartDao.getLastFlowChartEntityByWorkflowId(workflowId, user.getTenantKey());
            if (templateId == null) {
                templateId = 0L;
            }

            stopWatch.stop();
            stopWatch.start("删除脏数据");


            // Existing chart data is cleared only after the template id is known and before any
            // new row is inserted.
            FlowChartServiceImpl flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);
            flowChartService.deleteChartData(workflowId);
            stopWatch.stop();
            stopWatch.start("节点出口排序");

            FlowChartEntity flowChartEntity = new FlowChartEntity();
            // One chart id shared by the chart entity and every node and link row written below,
            // tying them to this rebuild.
            long chartId = IdGenerator.generate();
            flowChartEntity.setId(chartId);
            flowChartEntity.setWorkflowId(workflowId);
            flowChartEntity.setTemplateId(templateId);
            flowChartEntity.setCreator(user.getUserId());
            flowChartEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
            flowChartEntity.setTenantKey(user.getTenantKey());
            List<WfpNodeBaseEntity> newNodeList = new ArrayList<>();
            WfpNodeBaseEntity endWfpNodeBaseEntity = null;
            // Non-END nodes keep their input order and the END node is appended last, so it is
            // laid out at the bottom of the column.
            for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeList) {
                if(wfpNodeBaseEntity.getNodeType()== WfpNodeType.END){
                    endWfpNodeBaseEntity=wfpNodeBaseEntity;
                }else{
                    newNodeList.add(wfpNodeBaseEntity);
                }
            }
            newNodeList.add(endWfpNodeBaseEntity);

            stopWatch.stop();
            stopWatch.start("初始化节点");
            //首个节点的纵向位置
            float defaultYpos = 80;
            // Nodes form one vertical column at x 465 with y = i * 140 + 80. The first node sits
            // at 80, the second at 220 and the fourth at 500.
            for (int i = 0; i < newNodeList.size(); i++) {
                //初始化节点信息
                WfpNodeBaseEntity wfpNodeBaseEntity = newNodeList.get(i);
                FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
                flowChartNodeEntity.setId(IdGenerator.generate());
                flowChartNodeEntity.setChartId(chartId);
                flowChartNodeEntity.setWorkflowId(workflowId);
                flowChartNodeEntity.setNodeId(wfpNodeBaseEntity.getId());
                flowChartNodeEntity.setCreator(user.getUserId());
                flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                flowChartNodeEntity.setTenantKey(user.getTenantKey());



                flowChartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                flowChartNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                flowChartNodeEntity.setXpos(465);
                flowChartNodeEntity.setYpos(i * 140 + defaultYpos);
                workflowFlowChartDao.addFlowChartNode(flowChartNodeEntity);

            }
            stopWatch.stop();
            stopWatch.start("初始化出口");
            //初始化出口信息
            for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkList) {
                // Each link row references its source link by linkId and gets fixed directions, 0
                // at the start and 180 at the end.
                FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
                flowChartLinkEntity.setId(IdGenerator.generate());
                flowChartLinkEntity.setWorkflowId(workflowId);
                flowChartLinkEntity.setLinkId(wfpNodeLinkEntity.getId());
                flowChartLinkEntity.setChartId(chartId);
                flowChartLinkEntity.setStartDirection(0);
                flowChartLinkEntity.setWfpNodeLinkEntity(wfpNodeLinkEntity);
                flowChartLinkEntity.setEndDirection(180);
                flowChartLinkEntity.setCreator(user.getUserId());
                flowChartLinkEntity.setTenantKey(user.getTenantKey());
                flowChartLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                flowChartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                workflowFlowChartDao.addFlowChartLink(flowChartLinkEntity);

            }
            stopWatch.stop();
            // The chart entity row is written only after all its nodes and links, as the final
            // insert.
            stopWatch.start("新增流程实体对象");

            //流程图数据新增
            workflowFlowChartDao.addFlowChartEntity(flowChartEntity);
            // Stage calculation runs only for chartSrc 0 and uses the new chart id, so it sees the
            // freshly inserted nodes.
            stopWatch.stop();
            //根据新节点计算节点阶段信息
            if (flowChartEntity.getChartSrc() == 0) {
                stopWatch.start("计算节点阶段");
                workflowChartUtil.calcChartNodeStage(workflowId, flowChartEntity.getId(), user);
                stopWatch.stop();
            }
        } catch (Exception e) {
            // The inputs are logged as JSON for diagnosis and false is returned to the caller
            // instead of an exception.
            log.error("nodeList:{}=nodeLinkList:{}=workflowId:{}", JSON.toJSONString(nodeList), JSON.toJSONString(nodeLinkList), workflowId);
            log.error("err", e);
            return false;
        }finally {
            // Runs on success and failure alike; prettyPrint lists the time of each named step
            // that was started.
            log.info("流程图初始化节点耗时workflowId:{}, costTime:{}",workflowId, stopWatch.prettyPrint());
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
