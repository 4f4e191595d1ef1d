/*
 * Builds the flow chart node data for one request. It first reads the request's base record. For
 * an ET- or EC-sourced request whose transfer flag isn't 1, it runs the matching data transfer
 * through RequestFlowPageServiceImpl. It then runs one of two sub-commands through
 * CommandExecutorUtil: GetETFreeChartNodeInfoCmd for free-mode paths with steps added on the list
 * page or for Excel-imported requests, and GetNormalChartNodeInfoCmd otherwise. The result is then
 * marked with whether the request is still being processed, and gets a log line with the two flags
 * that drove the choice.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFreeFlowServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取流程图节点信息
 * @ClassName GetChartNodeInfoCmd
 */
public class GetChartNodeInfoCmd extends AbstractCommand<ChartInfoEntity> {


    /**
     * Remote path-definition service, used only to load the path entity whose base info carries
     * the free-mode flag.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest        wfpPathRest;
    @Autowired
    RequestBaseDao             requestBaseDao;
    @Autowired
    OperateDao                 operateDao;
    @Autowired
    CurrentNodeDao             currentNodeDao;

    /**
     * 流程请求id
     */
    private Long               requestId;

    /**
     * 路径id
     */
    private Long               workflowId;

    /**
     * 是否预测
     */
    private boolean            isForecast;

    /**
     * 构造函数
     * @param requestId
     * @param workflowId
     * @param user
     */
    public GetChartNodeInfoCmd(long requestId,
                               long workflowId,
                               WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;

        this.user = user;
    }

    /**
     * Same as the three-argument constructor but also sets isForecast, which is only passed on to
     * GetNormalChartNodeInfoCmd; the other constructor leaves it false.
     */
    public GetChartNodeInfoCmd(long requestId,
                               long workflowId,
                               WeaUser user,
                               boolean isForecast) {
        this(requestId, workflowId, user);
        this.isForecast = isForecast;
    }

    @Override
    public ChartInfoEntity execute(CommandContext commandContext) {

        // The record may be null; every later use checks for null, so a missing record skips both
        // transfers and the Excel-import test.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, this.user.getTenantKey());
        // 判断et的请求是否转移过，如果没有转移过则进行转移
        if (requestBaseInfoEntity != null
            && requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET
            && requestBaseInfoEntity.getIsTransfer() != 1) {

            // At most one of the two transfer branches runs, because getDataSrc() is compared with
            // == to two different constants; both run before the path, operator and chart lookups
            // below.
            ServiceUtil.getService(RequestFlowPageServiceImpl.class, this.user).ETDataTransfer(requestId,
                this.user);
        }
        // 判断ec的请求是否转移过，如果没有转移过则进行转移
        if (requestBaseInfoEntity != null
            && requestBaseInfoEntity.getDataSrc() == DataSrcEnum.EC
            && requestBaseInfoEntity.getIsTransfer() != 1) {

            ServiceUtil.getService(RequestFlowPageServiceImpl.class, this.user).ECDataTransfer(requestId,
                this.user);
        }
        // 获取路径实体数据
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, this.user);
        // 判断是否快捷发起
        boolean isfree = wfpPathEntity.getBaseInfo().getIsFree() == 1;
        // Only the sign is used: any value above zero sets the processing flag at the end.
        int isProcessing = operateDao.requestIsProcessing(requestId, this.user.getTenantKey());
        //现在正在处于待办
        ChartInfoEntity chartInfoEntity;
        //快捷发起模式4+列表页添加步骤
        boolean listMode4AddStep = ServiceUtil.getService(RequestFreeFlowServiceImpl.class,
            this.user).isListMode4AddStep(requestId, workflowId);
        // 快捷发起且在列表页添加过步骤，或者是Excel导入的请求，则构造快捷发起节点流程图数据
        if ((isfree && listMode4AddStep)
            || requestBaseInfoEntity != null && requestBaseInfoEntity.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
            // && binds tighter than ||, so the test reads (isfree && listMode4AddStep) || (record
            // present && imported from Excel); an Excel import takes this branch even when the
            // path isn't free.
            chartInfoEntity = CommandExecutorUtil.execute(new GetETFreeChartNodeInfoCmd(requestId, workflowId, this.user));
        } else {
            // 不符合条件则构造普通节点流程图数据
            chartInfoEntity = CommandExecutorUtil.execute(new GetNormalChartNodeInfoCmd(requestId, workflowId, this.user, isForecast));
        }
        // Set after the sub-command returns, so this value replaces any processing value the
        // sub-command put on the entity.
        chartInfoEntity.setProcessing(isProcessing > 0);
        // Expects the returned entity's log list to be non-null; the entry records which flags
        // chose the branch, e.g. "listMode4AddStep:true   isfree:false".
        chartInfoEntity.getLogList().add("listMode4AddStep:" + listMode4AddStep + "   isfree:" + isfree);
        return chartInfoEntity;
    }
}
