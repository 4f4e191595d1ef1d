/*
 * Creates and updates workflow paths and reusable segments, writing their nodes, links and
 * fork-merge settings from caller DTOs. Each public create or update method opens one transaction,
 * turns DTOs into entities with nodeDtoToEntity and linkDtoToEntity, writes them through the do*
 * helpers, refreshes chart data, and then commits or rolls back. Segments use the fixed workflowId
 * -99999999 together with a real segment id, while workflows use their own id and segment id 0.
 * The same value chooses the branch later through WfpPublicFlowUtil.isPublicSegment. Nodes are
 * always written before links, and deletes run before inserts.
 */
package com.zalmevel.workflow.pathdef.global.services.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpBaseInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpLinkInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeMergeInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpUpdateParams;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.ModifyAuthRespChartInfoDto;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpCreateResultEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.global.entity.WfpCreateSegmentResultEntity;
import com.zalmevel.workflow.pathdef.global.services.WorkflowOpenService;
import com.zalmevel.workflow.pathdef.path.cmd.base.CreatePathCmd;
import com.zalmevel.workflow.pathdef.path.constant.WfpCreateTypeEnum;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DeleteNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoAddNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoUpdateNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkByIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetNodeLinkByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.DeleteLinkBySegmentId;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddSegmentNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddWorkflowNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.DeleteNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.SaveNodeMergeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.UpdateNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.AddPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.DeletePublicSegmentVersionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SegmentRefPublicNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.WorkflowRefSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfRefSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * @Description: 创建，更新工作流实现类
 */
public class WorkflowOpenServiceImpl extends WeaService implements WorkflowOpenService {

    private final Logger logger = LoggerFactory.getLogger(WorkflowOpenServiceImpl.class);

    /**
     * Shared by every transactional method here: each call gets its own TransactionStatus from
     * this manager and the definition below, then commits on success and rolls back when an
     * exception is caught.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Supplies the cached node lookups that nodeDtoToEntity uses for updates, and the cache clear
     * that runs after an update.
     */
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    /**
     * Computes fork relations, segment sync, chart link refresh and the workflows that reference a
     * segment; the update and auth-resp flows use it.
     */
    @Autowired
    private WfpPublicFlowUtil wfpPublicFlowUtil;

    /**
     * Returns the new segment id plus the node and link ids in input order. On any failure it
     * rolls back and returns success false with newSegmentId -1, and the id lists stay unset.
     */
    @Override
    public WfpCreateSegmentResultEntity createSegment(WfpPublicFlowSegmentEntity segmentEntity, List<WfpNodeInfoDto> nodeList, List<WfpLinkInfoDto> linkList) {
        WfpCreateSegmentResultEntity result = new WfpCreateSegmentResultEntity();
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //创建片段主表
            WfpPublicFlowSegmentEntity newEntity = commandExecutor.execute(new AddPublicSegmentCmd(segmentEntity, user));
            // A null from the add command is turned into an exception so that the catch block
            // rolls back the transaction.
            if (newEntity == null) {
                throw new Exception("WorkflowOpenServiceImpl===创建片段失败==segmentEntity：" + segmentEntity);
            }
            // Every node and link in a segment is stamped with this workflowId. doInsertNodes and
            // refreshAuthRespChart test it to take the segment branch.
            long workflowId = -99999999L;
            long segmentId = newEntity.getId();

            //构建需要插入的节点信息
            Map<Long, WfpNodeMergeInfoDto> mergeInfoMap = new HashMap<>(); //fork节点，合并设置信息
            // Ids are checked and fixed here, before any insert. A merge setting is collected only
            // for FORK_END nodes, keyed by the node's final id.
            List<WfpNodeBaseEntity> addNodeList = nodeDtoToEntity(workflowId, segmentId, nodeList, true, mergeInfoMap);
            //插入节点
            this.doInsertNodes(workflowId, segmentId, addNodeList, mergeInfoMap);

            //构建需要插入的出口信息
            List<WfpNodeLinkEntity> addLinkList = linkDtoToEntity(workflowId, segmentId, linkList, true);
            //插入出口
            this.doInsertLinks(addLinkList);

            //刷新权责表图表
            refreshAuthRespChart(workflowId, newEntity, addNodeList, addLinkList, false);
            dataSourceTransactionManager.commit(transactionStatus);
            result.setSuccess(true);
            result.setNewSegmentId(segmentId);
            // These ids are the ones set in nodeDtoToEntity, either generated or supplied by the
            // caller, so they match the rows just written.
            List<Long> nodeIds = addNodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
            result.setNodeIds(nodeIds);
            List<Long> linkIds = addLinkList.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());
            result.setLinkIds(linkIds);
            return result;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                // The status is null when getTransaction itself threw, and then there is nothing
                // to roll back.
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("Exception", e1);
            }
            result.setSuccess(false);
            result.setNewSegmentId(-1L);
            return result;
        }
    }

    /**
     * Builds the workflow entity and its id first, then creates the workflow with CreatePathCmd.
     * Only non-free workflows get the supplied nodes and links, chart initialisation and
     * fork-relation calculation. All of this runs in one transaction, and any failure returns
     * success false with workflowId -1.
     */
    @Override
    public WfpCreateResultEntity createPath(WfpBaseInfoDto baseInfoDto, List<WfpNodeInfoDto> nodeList, List<WfpLinkInfoDto> linkList) {
        WfpCreateResultEntity result = new WfpCreateResultEntity();
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //baseInfoDto转WfpBaseInfoEntity（org.springframework.beans.BeanUtils）
            WfpBaseInfoEntity wfpBaseInfoEntity = baseDtoToEntity(baseInfoDto);
            long workflowId = wfpBaseInfoEntity.getId();
            long formId = baseInfoDto.getFormId();
            WfpRelateFormType relateType = WfpRelateFormType.getRelateType(baseInfoDto.getRelateType());
            WfpBelongType belongType = WfpBelongType.getBelongType(baseInfoDto.getBelongType());

            Map<String, Object> otherParams = new HashMap<>();
            // A free workflow takes the else branch, so any nodeList and linkList passed with it
            // are ignored.
            if (!BoolTransUtil.toBool(wfpBaseInfoEntity.getIsFree())) {
                //构建需要插入的节点信息
                Map<Long, WfpNodeMergeInfoDto> mergeInfoMap = new HashMap<>(); //fork节点，合并设置信息
                // Segment id 0 marks these nodes as belonging to the workflow itself and not to a
                // segment.
                List<WfpNodeBaseEntity> addNodeList = nodeDtoToEntity(workflowId, 0, nodeList, true, mergeInfoMap);

                //构建需要插入的出口信息
                List<WfpNodeLinkEntity> addLinkList = linkDtoToEntity(workflowId, 0, linkList, true);

                // needInitNode=false is passed only when the caller supplied at least one node.
                // With an empty node list the map stays empty and CreatePathCmd gets no such
                // entry.
                if (addNodeList.size() > 0 && !BoolTransUtil.toBool(wfpBaseInfoEntity.getIsFree())) {
                    //不需要初始化节点，走这个分支表明有构建好的节点信息
                    otherParams.put("needInitNode", false);
                }
                //创建工作流
                result = commandExecutor.execute(new CreatePathCmd(wfpBaseInfoEntity, formId, belongType, user, true, false, otherParams, relateType));
                // Nodes and links are inserted only after the workflow row exists. A failed create
                // throws, so nothing else is written.
                if (!result.isSuccess()) {
                    throw new Exception("WorkflowOpenServiceImpl==CreatePathCmd创建工作流失败！==result" + result);
                }

                //插入节点
                this.doInsertNodes(workflowId, 0, addNodeList, mergeInfoMap);
                //插入出口
                this.doInsertLinks(addLinkList);

                //刷新图表
                initChart(workflowId);

                //计算节点相关性并更新
                WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
                calNodeForkRelateParamDto.setWorkflowId(workflowId);
                // requestId 0 with needUpdate true asks for the definition-level relation to be
                // computed and stored, with free-flow calculation turned off.
                calNodeForkRelateParamDto.setRequestId(0L);
                calNodeForkRelateParamDto.setNeedCalFree(false);
                calNodeForkRelateParamDto.setNeedUpdate(true);
                ServiceUtil.getService(NodeForkServiceImpl.class, user).calNodeForkRelate(calNodeForkRelateParamDto);
            } else {
                //创建工作流
                result = commandExecutor.execute(new CreatePathCmd(wfpBaseInfoEntity, formId, belongType, user, true, false, otherParams, relateType));
                if (!result.isSuccess()) {
                    throw new Exception("WorkflowOpenServiceImpl==CreatePathCmd创建工作流失败！==result" + result);
                }
            }
            dataSourceTransactionManager.commit(transactionStatus);
            return result;
        } catch (Exception e) {
            logger.error("WorkflowOpenServiceImpl==createPath异常==err:", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("Exception", e1);
            }
            // On failure this may be the object that CreatePathCmd returned; its flag and id are
            // overwritten so callers always see workflowId -1.
            result.setSuccess(false);
            result.setWorkflowId(-1L);
            return result;
        }
    }

    /**
     * Returns false with no write when the params are null, the target id is not positive, or no
     * tenant key is in the RPC context. Example: targetId 7 becomes
     * doUpdateWorklowOrSegment(-99999999, 7, params).
     */
    @Override
    public boolean updateSegment(WfpUpdateParams updateParams) {
        if (updateParams == null || updateParams.getTargetId() <= 0) {
            logger.error("WorkflowOpenServiceImpl===更新片段时，片段id不能为空！==updateParams:" + updateParams);
            return false;
        }
        String tenantKey = TenantRpcContext.getTenantKey();
        if (tenantKey == null || tenantKey.isEmpty()) {
            logger.error("WorkflowOpenServiceImpl===updateSegment租户为空：" + tenantKey);
            return false;
        }
        return this.doUpdateWorklowOrSegment(-99999999L, updateParams.getTargetId(), updateParams);
    }

    /**
     * Unlike updateSegment there is no tenant-key check. Example: targetId 42 becomes
     * doUpdateWorklowOrSegment(42, 0, params), so segment id 0 marks a workflow update.
     */
    @Override
    public boolean updateWorkflow(WfpUpdateParams updateParams) {
        if (updateParams == null || updateParams.getTargetId() <= 0) {
            logger.error("WorkflowOpenServiceImpl===更新工作流时，工作流id不能为空！==updateParams:" + updateParams);
            return false;
        }
        return this.doUpdateWorklowOrSegment(updateParams.getTargetId(), 0, updateParams);
    }

    @Override
    public boolean deleteSegment(long segmentId) {
        if (segmentId <= 0) {
            return false;
        }
        Map<String, Object> result = commandExecutor.execute(new DeletePublicSegmentVersionCmd(segmentId, user));
        // Success means the command's "status" entry, read as a string, equals "true". A
        // non-positive id returns false before the command runs.
        return DataTransUtil.null2String(result.get("status")).equals("true");
    }

    /**
     * 用权责表初始化工作流
     *
     * @param authRespId
     * @param workflowId
     * @return
     */
    @Override
    public WfRefSegmentResultEntity initPathByAuthRespId(long authRespId, long workflowId) {
        // Runs without its own transaction, so when createPathByAuthRespId calls it, its writes
        // join that caller's open transaction.
        WfRefSegmentResultEntity result = new WfRefSegmentResultEntity();
        if (authRespId <= 0 || workflowId <= 0) {
            result.setSuccess(false);
            result.setMsg(SystemEnv.getHtmlLabelName(107370L, "参数异常！"));
            return result;
        }
        // On failure the command's own result is returned, with its success flag and msg.
        WfRefSegmentResultEntity resultEntity = commandExecutor.execute(new WorkflowRefSegmentCmd(workflowId, Arrays.asList(authRespId), user));
        if (!resultEntity.isSuccess()) {
            logger.error("WorkflowOpenServiceImpl===initPathByAuthRespId==用权责表初始化工作流失败==workflowId：" + workflowId
                    + "==authRespId:" + authRespId + "==resultEntity:" + resultEntity);
            return resultEntity;
        }

        //构建图表数据
        ModifyAuthRespChartInfoDto chartInfoDto = new ModifyAuthRespChartInfoDto();
        chartInfoDto.setSegment(false);
        chartInfoDto.setWorkflowId(workflowId);
        chartInfoDto.setUpdate(false);
        chartInfoDto.setNodeBaseEntityList(commandExecutor.execute(new GetNodeBaseByWorkflowIdCmd(workflowId, user)));
        chartInfoDto.setNodeLinkEntityList(commandExecutor.execute(new GetNodeLinkByWorkflowIdCmd(workflowId, user)));
        chartInfoDto.setUserId(user.getUserId());
        ServiceUtil.getService(FlowChartServiceImpl.class, user).modifyAuthRespChartInfo(chartInfoDto);

        //最后计算节点相关性
        wfpPublicFlowUtil.calNodeForkRelate(workflowId, user);

        return resultEntity;
    }

    /**
     * 用权责表id创建工作流
     *
     * @param baseInfoDto
     * @return
     */
    @Override
    public WfpCreateResultEntity createPathByAuthRespId(WfpBaseInfoDto baseInfoDto) {
        // Only non-free workflows can be built from an auth-resp table. The segment is looked up
        // before any transaction, so an unknown id returns early with a message.
        WfpCreateResultEntity result = new WfpCreateResultEntity();
        if (baseInfoDto.getIsFree() == 1) {
            //权责表只能创建流程引擎的
            result.setSuccess(false);
            result.setWorkflowId(-1L);
            return result;
        }
        WfpPublicFlowSegmentEntity segmentEntity = commandExecutor.execute(new GetPublicSegmentCmd(baseInfoDto.getAuthRespId(), false, user, true));
        if (segmentEntity == null) {
            result.setMsg(SystemEnv.getHtmlLabelName(207060L, "权责表不能为空！"));
            result.setSuccess(false);
            result.setWorkflowId(-1L);
            return result;
        }
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //baseInfoDto转WfpBaseInfoEntity（org.springframework.beans.BeanUtils）
            WfpBaseInfoEntity wfpBaseInfoEntity = baseDtoToEntity(baseInfoDto);
            long formId = baseInfoDto.getFormId();
            WfpRelateFormType relateType = WfpRelateFormType.getRelateType(baseInfoDto.getRelateType());
            WfpBelongType belongType = WfpBelongType.getBelongType(baseInfoDto.getBelongType());
            Map<String, Object> otherParams = new HashMap<>();
            // needInitNode false together with createType AUTH_RESP tells CreatePathCmd that the
            // node structure will come from the auth-resp segment applied below.
            otherParams.put("needInitNode", false);
            otherParams.put("createType", WfpCreateTypeEnum.AUTH_RESP.getType());

            //创建工作流
            result = commandExecutor.execute(new CreatePathCmd(wfpBaseInfoEntity, formId, belongType, user, true, false, otherParams, relateType));
            if (!result.isSuccess()) {
                throw new Exception("创建工作流失败！==result" + result);
            }
            // Uses the id from the create result, so the segment is applied to the workflow that
            // was just created inside this same open transaction.
            WfRefSegmentResultEntity resultEntity = ServiceUtil.getService(WorkflowOpenServiceImpl.class, user).initPathByAuthRespId(baseInfoDto.getAuthRespId(), result.getWorkflowId());
            if (!resultEntity.isSuccess()) {
                throw new Exception(SystemEnv.getHtmlLabelName(207059L, "使用权责表搭建流程失败！") + ":" + resultEntity.getMsg());
            }

            //更新权责表的创建状态
            ServiceUtil.getService(AuthRespTableServiceImpl.class, user).updateAuthRespCreateStatus(baseInfoDto.getAuthRespId(), user);

            dataSourceTransactionManager.commit(transactionStatus);
            return result;
        } catch (Exception e) {
            logger.error("Exception", e);
            result.setSuccess(false);
            result.setWorkflowId(-1L);
            return result;
        } finally {
            // Runs on every exit path, including after a commit or after an early throw when the
            // status may still be null.
            TransactionUtil.checkRollback(dataSourceTransactionManager, transactionStatus);
        }
    }

    /**
     * 执行更新
     *
     * @param workflowId   大于0表示工作流，片段时为-99999999
     * @param segmentId    非0表示片段
     * @param updateParams
     * @return
     */
    private boolean doUpdateWorklowOrSegment(long workflowId, long segmentId, WfpUpdateParams updateParams) {
        if (workflowId <= 0 && segmentId <= 0) {
            return false;
        }
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //执行删除的节点
            if (updateParams.getDeleteNodeIds() != null) {
                // Deletes run first, so a node id that is removed and re-added in the same call
                // does not collide with the old row.
                commandExecutor.execute(new DeleteNodeCmd(workflowId, segmentId, updateParams.getDeleteNodeIds(), user, false));
            }

            //构建需要插入的节点信息
            Map<Long, WfpNodeMergeInfoDto> mergeInfoMap = new HashMap<>(); //fork节点，合并设置信息
            // Insert DTOs must each carry a positive id or ask for generation, otherwise the whole
            // update fails before anything after the deletes is written.
            List<WfpNodeBaseEntity> addNodeList = nodeDtoToEntity(workflowId, segmentId, updateParams.getAddNodeList(), true, mergeInfoMap);
            //插入节点
            this.doInsertNodes(workflowId, segmentId, addNodeList, mergeInfoMap);

            //构建需要更新的节点信息
            Map<Long, WfpNodeMergeInfoDto> updateMergeInfoMap = new HashMap<>(); //fork节点，合并设置信息
            // With isCreate false each node must already exist: its current entity is read and
            // only name, type, attr and order are replaced.
            List<WfpNodeBaseEntity> updateNodeList = nodeDtoToEntity(workflowId, segmentId, updateParams.getUpdateNodeList(), false, updateMergeInfoMap);
            //更新
            this.doUpdateNodes(updateNodeList, updateMergeInfoMap);

            //执行删除的出口
            if (updateParams.getDeleteLinkIds() != null) {
                commandExecutor.execute(new DeleteNodeLinkCmd(workflowId, segmentId, updateParams.getDeleteLinkIds(), user));
            }
            //删除片段之前所有的出口
            if (updateParams.isPreDeleteLink()) {
                // Runs after the explicit link deletes and before the inserts, so with
                // preDeleteLink the new link list replaces the earlier links.
                commandExecutor.execute(new DeleteLinkBySegmentId(workflowId, segmentId, user));
            }
            //构建需要插入的出口信息
            List<WfpNodeLinkEntity> addLinkList = linkDtoToEntity(workflowId, segmentId, updateParams.getAddLinkList(), true);
            //插入出口
            this.doInsertLinks(addLinkList);

            //构建需要更新的出口信息
            List<WfpNodeLinkEntity> updateLinkList = linkDtoToEntity(workflowId, segmentId, updateParams.getUpdateLinkList(), false);
            //更新出口
            this.doUpdateLinks(updateLinkList);

            //清空工作流节点信息缓存
            wfpComInfoUtil.removeWfpNodeAllCache();

            //片段更新
            if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
                WfpPublicFlowSegmentEntity segmentEntity = commandExecutor.execute(new GetPublicSegmentCmd(segmentId, false, user, true));
                // Only AUTH_RESP segments trigger chart refresh, sync and recalculation in the
                // referencing workflows. Other segment types commit with no further work.
                if (segmentEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()) {
                    //权责表
                    //查询片段的出口和节点
                    List<WfpNodeLinkEntity> segLinkList = commandExecutor.execute(new GetLinkBySegmentIdCmd(segmentId, true, user));
                    List<WfpNodeBaseEntity> segNodeList = commandExecutor.execute(new GetNodeBySegmentIdCmd(segmentId, true, user));
                    //刷新图表
                    refreshAuthRespChart(workflowId, segmentEntity, segNodeList, segLinkList, true);
                    //更新片段的同步流
                    wfpPublicFlowUtil.calcSegmentSizeAndSync(segmentId, null, ChartSyncTypeEnum.MODIFY_COMMON_SEGMENT, user);

                    //刷新图表完毕后，取出片段所有需要刷新节点相关性的工作流
                    List<Long> refWorkflowIds = wfpPublicFlowUtil.getRefWorkflowIds(segmentId, user);
                    List<Long> segWorkflowIds = new ArrayList<>();
                    //分属2部分处理：此片段下属的工作流（引用权责表的）、此片段下属的工作流（引用片段的）
                    for (long refWorkflowId : refWorkflowIds) {
                        //是否是由权责表创建的工作流
                        boolean createByAuthResp = wfpPublicFlowUtil.workflowIsCreateByAuthResp(refWorkflowId, user);
                        if (!createByAuthResp) {
                            segWorkflowIds.add(refWorkflowId);
                            continue;
                        }
                        //刷新此工作流的图表
                        List<WfpNodeBaseEntity> workflowNodeList = commandExecutor.execute(new GetNodeBaseByWorkflowIdCmd(refWorkflowId, user));
                        List<WfpNodeLinkEntity> workflowLinkList = commandExecutor.execute(new GetNodeLinkByWorkflowIdCmd(refWorkflowId, user));
                        // segmentEntity may be null here because a real workflowId sends
                        // refreshAuthRespChart down its workflow branch.
                        refreshAuthRespChart(refWorkflowId, null, workflowNodeList, workflowLinkList, true);
                        //再计算节点相关性
                        try {
                            // A failing relation calculation in one workflow is logged and
                            // skipped, so it neither stops the loop nor rolls back the update.
                            wfpPublicFlowUtil.calNodeForkRelate(refWorkflowId, user);
                        } catch (Exception e) {
                            logger.error("Exception", e);
                        }
                    }
                    //计算引用片段的节点相关性
                    for (long refWorkflowId : segWorkflowIds) {
                        try {
                            wfpPublicFlowUtil.calNodeForkRelate(refWorkflowId, user);
                        } catch (Exception e) {
                            logger.error("Exception", e);
                        }
                    }
                }
            } else {
                //流程引擎，新增了出口需要刷新图表
                if (addLinkList.size() > 0) {
                    // Only newly added links are sent. Updated or deleted links on a workflow do
                    // not trigger a chart link refresh here.
                    wfpPublicFlowUtil.refreshChartLink(workflowId, -1L, addLinkList, new ArrayList<>(), new ArrayList<>(), user);
                }
            }

            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("Exception", e1);
            }
            return false;
        }
    }

    /**
     * baseInfoDto转WfpBaseInfoEntity
     *
     * @param baseInfoDto
     * @return
     */
    private WfpBaseInfoEntity baseDtoToEntity(WfpBaseInfoDto baseInfoDto) throws Exception {
        // copyProperties copies matching properties first. The fields below then overwrite id,
        // audit data, tenant, status and belong type, whatever the DTO held.
        WfpBaseInfoEntity newEntity = new WfpBaseInfoEntity();
        BeanUtils.copyProperties(baseInfoDto, newEntity);

        WfpBaseStatus baseStatus = WfpBaseStatus.getBaseStatus(baseInfoDto.getStatus());
        // Any status code other than VALID or INVALID, including one that maps to no status, stops
        // creation.
        if (baseStatus != WfpBaseStatus.VALID && baseStatus != WfpBaseStatus.INVALID) {
            throw new Exception("WorkflowOpenServiceImpl==创建工作流失败==工作流状态异常！==baseInfoDto" + baseInfoDto);
        }

        WfpRelateFormType relateType = WfpRelateFormType.getRelateType(baseInfoDto.getRelateType());
        if (baseInfoDto.getFormId() <= 0 || relateType == null) {
            throw new Exception("WorkflowOpenServiceImpl==创建工作流失败==表单异常不能为空！==baseInfoDto" + baseInfoDto);
        }

        // A caller that turns off id generation must supply a positive id. Example: autoGenerateId
        // false with id 0 throws, while autoGenerateId true ignores the DTO id.
        if (!baseInfoDto.isAutoGenerateId() && baseInfoDto.getId() <= 0) {
            throw new Exception("WorkflowOpenServiceImpl===创建工作流失败==主键id异常！==baseInfoDto：" + baseInfoDto);
        }

        long id = baseInfoDto.isAutoGenerateId() ? IdGenerator.generate() : baseInfoDto.getId();
        newEntity.setId(id);
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setStatus(WfpBaseStatus.getBaseStatus(baseInfoDto.getStatus()));
        newEntity.setBelongType(WfpBelongType.getBelongType(baseInfoDto.getBelongType()));
        // Every entity built here gets chart type 1, whatever the DTO says.
        newEntity.setChartType(1);

        return newEntity;
    }

    /**
     * Converts node DTOs into entities ready to insert (isCreate true) or to update (isCreate
     * false), and fills mergeInfoMap for FORK_END nodes that carry merge info. A null list gives
     * an empty result, so callers can pass optional lists directly.
     */
    private List<WfpNodeBaseEntity> nodeDtoToEntity(long workflowId, long segmentId, List<WfpNodeInfoDto> nodeList, boolean isCreate, Map<Long, WfpNodeMergeInfoDto> mergeInfoMap) throws Exception {
        if (nodeList == null) {
            return new ArrayList<>();
        }
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        for (WfpNodeInfoDto wfpNodeInfoDto : nodeList) {
            long nodeId = -1L;
            if (isCreate) {
                if (!wfpNodeInfoDto.isAutoGenerateId() && wfpNodeInfoDto.getId() <= 0) {
                    throw new Exception("WorkflowOpenServiceImpl===新增节点，id异常，请确认参数！==wfpNodeInfoDto：" + wfpNodeInfoDto);
                }
                WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
                BeanUtils.copyProperties(wfpNodeInfoDto, newEntity);
                // The id chosen here is also the mergeInfoMap key, so doInsertNodes finds the
                // merge settings through the entity's getId.
                nodeId = wfpNodeInfoDto.isAutoGenerateId() ? IdGenerator.generate() : wfpNodeInfoDto.getId();
                newEntity.setId(nodeId);
                newEntity.setCreator(user.getUserId());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                newEntity.setDeleteType(0);
                newEntity.setTenantKey(user.getTenantKey());
                newEntity.setWorkflowId(workflowId);
                newEntity.setPublicSegmentId(segmentId);
                // Type and attribute arrive as codes on the DTO and are converted to enums
                // explicitly, as the entity expects enum values.
                newEntity.setNodeType(WfpNodeType.getNodeType(wfpNodeInfoDto.getNodeType()));
                newEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(wfpNodeInfoDto.getNodeAttr()));
                newEntity.setOrderId(wfpNodeInfoDto.getOrderId());
                result.add(newEntity);
            } else {
                nodeId = wfpNodeInfoDto.getId();
                if (nodeId <= 0) {
                    throw new Exception("WorkflowOpenServiceImpl===更新节点，id不能为空！==wfpNodeInfoDto：" + wfpNodeInfoDto);
                }
                // Starts from the stored entity, so fields not overwritten below, such as
                // workflowId or segment id, keep their current values.
                WfpNodeBaseEntity oldEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(wfpNodeInfoDto.getId(), user);
                WfpNodeBaseEntity updateEntity = new WfpNodeBaseEntity();
                BeanUtils.copyProperties(oldEntity, updateEntity);
                updateEntity.setNodeName(wfpNodeInfoDto.getNodeName());
                updateEntity.setNodeType(WfpNodeType.getNodeType(wfpNodeInfoDto.getNodeType()));
                updateEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(wfpNodeInfoDto.getNodeAttr()));
                updateEntity.setOrderId(wfpNodeInfoDto.getOrderId());
                result.add(updateEntity);
            }
            // The check uses the DTO's attr code, so a node without merge info, or of any other
            // attr, adds nothing to the map.
            if (wfpNodeInfoDto.getNodeAttr() == WfpNodeAttr.FORK_END.getCode() && wfpNodeInfoDto.getMergeInfoDto() != null) {
                mergeInfoMap.put(nodeId, wfpNodeInfoDto.getMergeInfoDto());
            }
        }
        return result;
    }

    /**
     * Inserts each node through the segment or workflow command, chosen by the workflowId, and
     * then stores merge settings for FORK_END nodes found in mergeInfoMap. Any thrown error leaves
     * the rollback to the caller's transaction.
     */
    private void doInsertNodes(long workflowId, long segmentId, List<WfpNodeBaseEntity> addNodeList, Map<Long, WfpNodeMergeInfoDto> mergeInfoMap) throws Exception {
        boolean publicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
        for (WfpNodeBaseEntity nodeBaseEntity : addNodeList) {
            if (publicSegment) {
                // Inside a segment, a positive publicNodeId makes the node a reference to a public
                // node; otherwise a plain segment node is added.
                if (nodeBaseEntity.getPublicNodeId() > 0) {
                    //插入 片段引用节点
                    WfpNodeBaseEntity segmentNodeEntity = commandExecutor.execute(new SegmentRefPublicNodeCmd(segmentId, nodeBaseEntity, user));
                    if (segmentNodeEntity == null) {
                        throw new Exception("WorkflowOpenServiceImpl==片段引用公用节点失败！");
                    }
                } else {
                    //插入 片段节点
                    WfpNodeBaseEntity segmentNodeEntity = commandExecutor.execute(new AddSegmentNodeCmd(segmentId, nodeBaseEntity, user));
                    if (segmentNodeEntity == null) {
                        throw new Exception("WorkflowOpenServiceImpl==添加片段节点失败！");
                    }
                }
            } else {
                //流程引擎新增节点
                commandExecutor.execute(new AddWorkflowNodeCmd(nodeBaseEntity, user));
            }

            //fork结束节点保存合并设置
            if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END && mergeInfoMap.containsKey(nodeBaseEntity.getId())) {
                WfpNodeMergeInfoDto mergeDto = mergeInfoMap.get(nodeBaseEntity.getId());
                if (mergeDto != null) {
                    // A merge type code that does not resolve to a WfpMergeType throws, so the
                    // whole create or update rolls back.
                    if (WfpMergeType.getMergeType(mergeDto.getMergeType()) == null) {
                        throw new Exception("WorkflowOpenServiceImpl===节点合并配置属性异常==mergeDto：" + mergeDto);
                    }
                    // The merge row uses the workflowId stamped on the entity, which is -99999999
                    // for segment nodes.
                    CommandExecutorUtil.execute(new SaveNodeMergeCmd(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getId(), mergeDto.getMergeType()
                            , mergeDto.getMergeNum(), mergeDto.isFlowToForkend(), mergeDto.getBranchNodes(), user));
                }
            }
        }
    }

    /**
     * Writes each prepared update, then replaces merge settings for FORK_END nodes that have an
     * entry in the map. The merge type is not validated here, unlike in doInsertNodes.
     */
    private void doUpdateNodes(List<WfpNodeBaseEntity> updateNodeList, Map<Long, WfpNodeMergeInfoDto> mergeInfoMap) {
        for (WfpNodeBaseEntity nodeBaseEntity : updateNodeList) {
            CommandExecutorUtil.execute(new UpdateNodeCmd(nodeBaseEntity, user));
            //fork结束节点保存合并设置
            if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END && mergeInfoMap.containsKey(nodeBaseEntity.getId())) {
                WfpNodeMergeInfoDto mergeDto = mergeInfoMap.get(nodeBaseEntity.getId());
                //更新合并配置
                CommandExecutorUtil.execute(new SaveNodeMergeCmd(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getId(), mergeDto.getMergeType()
                        , mergeDto.getMergeNum(), mergeDto.isFlowToForkend(), mergeDto.getBranchNodes(), user));
            }
        }
    }

    /**
     * Converts link DTOs into entities to insert or update, with the same id rules as
     * nodeDtoToEntity. A null list gives an empty result.
     */
    private List<WfpNodeLinkEntity> linkDtoToEntity(long workflowId, long segmentId, List<WfpLinkInfoDto> linkList, boolean isCreate) throws Exception {
        if (linkList == null) {
            return new ArrayList<>();
        }
        List<WfpNodeLinkEntity> result = new ArrayList<>();
        for (WfpLinkInfoDto wfpLinkInfoDto : linkList) {
            if (isCreate) {
                if (!wfpLinkInfoDto.isAutoGenerateId() && wfpLinkInfoDto.getId() <= 0) {
                    throw new Exception("WorkflowOpenServiceImpl===新增出口，id异常，请确认参数！==wfpLinkInfoDto：" + wfpLinkInfoDto);
                }
                WfpNodeLinkEntity newEntity = new WfpNodeLinkEntity();
                BeanUtils.copyProperties(wfpLinkInfoDto, newEntity);
                long id = wfpLinkInfoDto.isAutoGenerateId() ? IdGenerator.generate() : wfpLinkInfoDto.getId();
                newEntity.setId(id);
                newEntity.setCreator(user.getUserId());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                newEntity.setDeleteType(0);
                newEntity.setTenantKey(user.getTenantKey());
                newEntity.setWorkflowId(workflowId);
                newEntity.setPublicSegmentId(segmentId);
                // The DTO's isdefault is copied over explicitly into the entity's IsDefault.
                newEntity.setIsDefault(wfpLinkInfoDto.getIsdefault());
                result.add(newEntity);
            } else {
                if (wfpLinkInfoDto.getId() <= 0) {
                    throw new Exception("WorkflowOpenServiceImpl===更新出口，id不能为空！==wfpLinkInfoDto：" + wfpLinkInfoDto);
                }
                // The link must exist: the stored entity is the base, and only name, source,
                // destination, reject flag, default flag, order and condition key are replaced.
                WfpNodeLinkEntity oldEntity = commandExecutor.execute(new GetLinkByIdCmd(wfpLinkInfoDto.getId(), user));
                WfpNodeLinkEntity updateEntity = new WfpNodeLinkEntity();
                BeanUtils.copyProperties(oldEntity, updateEntity);

                updateEntity.setLinkName(wfpLinkInfoDto.getLinkName());
                updateEntity.setSrcNodeId(wfpLinkInfoDto.getSrcNodeId());
                updateEntity.setDestNodeId(wfpLinkInfoDto.getDestNodeId());
                updateEntity.setIsReject(wfpLinkInfoDto.getIsReject());
                updateEntity.setIsDefault(wfpLinkInfoDto.getIsdefault());
                updateEntity.setOrderId(wfpLinkInfoDto.getOrderId());
                updateEntity.setConditionKey(wfpLinkInfoDto.getConditionKey());

                result.add(updateEntity);
            }
        }
        return result;
    }

    /**
     * Each link is added in list order with its own command. There is no batching, so a failure
     * partway throws and relies on the caller's rollback.
     */
    private void doInsertLinks(List<WfpNodeLinkEntity> addLinkList) {
        for (WfpNodeLinkEntity nodeLinkEntity : addLinkList) {
            commandExecutor.execute(new DoAddNodeLinkCmd(nodeLinkEntity, user));
        }
    }

    /**
     * Each prepared link update is sent in list order through its own update command.
     */
    private void doUpdateLinks(List<WfpNodeLinkEntity> updateLinkList) {
        for (WfpNodeLinkEntity nodeLinkEntity : updateLinkList) {
            CommandExecutorUtil.execute(new DoUpdateNodeLinkCmd(nodeLinkEntity, user, true));
        }
    }

    /**
     * 初始化图表
     *
     * @param workflowId
     */
    private void initChart(long workflowId) {
        //初始化图表数据
        List<WfpNodeBaseEntity> allNodeList = commandExecutor.execute(new GetNodeBaseByWorkflowIdCmd(workflowId, user));
        // Both lists cover the whole workflow, so the chart starts from the complete stored
        // structure.
        List<WfpNodeLinkEntity> allLinkList = commandExecutor.execute(new GetNodeLinkByWorkflowIdCmd(workflowId, user));
        ServiceUtil.getService(FlowChartServiceImpl.class, user).initChartNodeAndLink(allNodeList, allLinkList, workflowId, user);
    }

    /**
     * Sends node and link lists to the chart service for auth-resp charts. For a segment the chart
     * is keyed by the segment id with the segment flag set, and non-AUTH_RESP segments return
     * without a call. For a workflow it is keyed by workflowId. segmentEntity must be non-null
     * whenever workflowId is the segment value.
     */
    private void refreshAuthRespChart(long workflowId, WfpPublicFlowSegmentEntity segmentEntity,
                                      List<WfpNodeBaseEntity> addNodeList, List<WfpNodeLinkEntity> addLinkList, boolean isUpdate) {
        //处理权责表的片段图表
        ModifyAuthRespChartInfoDto chartInfoDto = new ModifyAuthRespChartInfoDto();
        if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            if (segmentEntity.getSegmentType() != SegmentTypeEnum.AUTH_RESP.getId()) {
                return;
            }
            chartInfoDto.setSegment(true);
            chartInfoDto.setWorkflowId(segmentEntity.getId());
        } else {
            chartInfoDto.setSegment(false);
            chartInfoDto.setWorkflowId(workflowId);
        }
        // isUpdate is false when the chart is first built and true for refreshes; the lists passed
        // in may be just the new items or the full reloaded set.
        chartInfoDto.setUpdate(isUpdate);
        chartInfoDto.setNodeBaseEntityList(addNodeList);
        chartInfoDto.setNodeLinkEntityList(addLinkList);
        chartInfoDto.setUserId(user.getUserId());
        ServiceUtil.getService(FlowChartServiceImpl.class, user).modifyAuthRespChartInfo(chartInfoDto);
    }
}
