/*
 * Saves an edited table of node links for a workflow, or for a public segment of one, inside a
 * single database transaction. The JSON rows in "datas" are first checked by JudgeSaveLinkCmd, and
 * the save is refused if any referenced node has been deleted. Each row is then added or updated,
 * and its name and tips are synced to the multilingual store. After that, the listed links are
 * deleted, fork and branch relations are recalculated, and link changes are pushed to the chart.
 * Last, the change time or the segment size is refreshed. isPublicSegment is fixed by the
 * constructor and steers the segment or workflow branch at each of these steps; any exception
 * rolls everything back and returns a save-failed result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.google.gson.Gson;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpFlowAnalysisUtil;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class SaveNodeLinkEditTableCmd extends AbstractCommonCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    CalBranchGroupIdUtil calBranchGroupIdUtil;
    @Autowired
    ConditionDao dao;
    @Autowired
    private WfpFlowAnalysisUtil wfpFlowAnalysisUtil;
    /**
     * Set at the start of execute from the "nodeId" param, defaulting to 0; a non-zero value turns
     * on order recalculation for every saved row.
     */
    private long nodeId;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Computed once in the constructor from the workflowId param, so the command cannot switch
     * between segment and workflow handling after construction.
     */
    private boolean isPublicSegment;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    public SaveNodeLinkEditTableCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(DataTransUtil.getLongValue(params.get("workflowId")));
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Gson gson = new Gson();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        String deleteRowStr = DataTransUtil.null2String(params.get("deleteRows"));
        String changedLinkIds = DataTransUtil.null2String(params.get("changedLinkIds"));
        String datastr = DataTransUtil.null2String(params.get("datas"));
        // A missing or unparsable nodeId falls back to 0, which leaves each row's orderId as sent.
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")),0);

        // Ids are kept as strings, so the check below matches them against id + "" rather than the
        // long value.
        List<String> updateRowIds = (List<String>) params.get("updateRowIds");
        long segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
        // A public segment save needs a non-negative segmentId; otherwise a params exception
        // result is returned before any transaction is opened.
        if (isPublicSegment && segmentId < 0) {
            return WfGlobalUtil.getParamsExceptionResult();
        }

        // These ids decide only which updated links are pushed to the chart; they do not control
        // whether the update itself runs.
        List<Long> changedLinkIdList = new ArrayList<Long>();
        for (String id : changedLinkIds.split(",")) {
            changedLinkIdList.add(DataTransUtil.getLongValue(id));
        }
        //传入的数据中需要新增的连线
        List<WfpNodeLinkEntity> addNodeLink = new ArrayList<>();
        //传入的数据中需要更新的连线
        List<WfpNodeLinkEntity> updateNodeLink = new ArrayList<>();
        // Untyped Gson parsing yields maps whose JSON numbers arrive as Double, which is why every
        // field is converted through DataTransUtil.
        List<Map<String, Object>> datas = gson.fromJson(datastr, ArrayList.class);
        //校验连线涉及的节点是否已被删除，已删除则提示错误信息
        List<WfpNodeBaseEntity> deletedNodes = CommandExecutorUtil.execute(new JudgeSaveLinkCmd(datas, workflowId, this.user));
        // The check runs before the transaction starts, so a refused save writes nothing and sends
        // the deleted nodes back for the page to show.
        if (deletedNodes != null && deletedNodes.size() > 0) {
            Map result = WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211139, "节点已被删除，请刷新页面！"));
            result.put("deletedNodes", deletedNodes);
            return result;
        }

        TransactionStatus transactionStatus = null;
        try {
            // The adds, updates, deletes and recalculations below all run under this status, and
            // nothing is committed until the final step succeeds.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            for (Map<String, Object> data : datas) {
                WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
                long id = DataTransUtil.getLongValue(data.get("id"));
                int ismustpass = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("isMustPass")));
                int isreject = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("isReject")));
                int isdefault = DataTransUtil.getIntValue(data.get("isDefault"));
                Map<String, Object> conditionkeyMap = (Map<String, Object>) data.get("conditionKey");
                float orderId = DataTransUtil.getFloatValue(DataTransUtil.null2String(data.get("orderId")));
                String linkname = DataTransUtil.null2String(data.get("linkName"));
                // The condition key is nested one level down; it becomes 0 when the outer map or
                // its "conditionKey" entry is absent.
                long conditionkey = (conditionkeyMap == null || !conditionkeyMap.containsKey("conditionKey")) ? 0 : DataTransUtil.getLongValue(conditionkeyMap.get("conditionKey"));

                long destnodeid = DataTransUtil.getLongValue(data.get("destNodeId"));
                long srcnodeid = DataTransUtil.getLongValue(data.get("srcNodeId"));
                String flag = DataTransUtil.null2String(data.get("flag"));
                String tipsInfo = DataTransUtil.null2String(data.get("tipsInfo"));
                wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
                wfpNodeLinkEntity.setWorkflowId(workflowId);
                wfpNodeLinkEntity.setConditionKey(conditionkey);
                wfpNodeLinkEntity.setSrcNodeId(srcnodeid);
                wfpNodeLinkEntity.setDestNodeId(destnodeid);
                wfpNodeLinkEntity.setIsMustPass(ismustpass);
                wfpNodeLinkEntity.setIsReject(isreject);
                wfpNodeLinkEntity.setIsDefault(isdefault);
                wfpNodeLinkEntity.setOrderId(orderId);
                wfpNodeLinkEntity.setTipsInfo(tipsInfo);

                //指定了节点时，根据该节点连线顺序的最小值重新计算顺序
                if (this.nodeId != 0) {
                    // The minimum is queried inside the loop, once per row, against the data as it
                    // stands in this transaction.
                    float minOrderId = getMinLinkOrderBySrcNodeId(this.nodeId);
                    float newOrderId = getNewOrderId(minOrderId, orderId);
                    wfpNodeLinkEntity.setOrderId(newOrderId);
                }
                wfpNodeLinkEntity.setLinkName(linkname);
                if (isPublicSegment) {//设置公共片段ID
                    wfpNodeLinkEntity.setPublicSegmentId(segmentId);
                }

                // Only an "add" flag creates a link and stamps its create time, using the id
                // supplied by the client; every other flag value is treated as an existing link.
                if ("add".equals(flag)) {
                    wfpNodeLinkEntity.setId(id);//增补添加ID
                    wfpNodeLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());

                    CommandExecutorUtil.execute(new DoAddNodeLinkCmd(wfpNodeLinkEntity, user));
                    addNodeLink.add(wfpNodeLinkEntity);
                } else {
                    wfpNodeLinkEntity.setId(id);
                    // An existing row is written only when its id appears in updateRowIds, and it
                    // is queued for the chart push only when it is also in changedLinkIds.
                    if (updateRowIds.contains(id + "")) {
                        CommandExecutorUtil.execute(new DoUpdateNodeLinkCmd(wfpNodeLinkEntity, user));
                        if (changedLinkIdList.contains(id)) {
                            updateNodeLink.add(wfpNodeLinkEntity);
                        }
                    }
                }

                //多语言处理（连线备注）
                String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_link_tips_info);
                // Multilingual sync runs for every row, including existing rows that were not
                // listed for update.
                wfpMultiLangUtil.syncInputValueToMultiLang(tablefield, id, tipsInfo, user);
                //多语言处理（连线名称）
                String linkNameTablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_link_linkname);
                wfpMultiLangUtil.syncInputValueToMultiLang(linkNameTablefield, id, linkname, user);
            }
            // Deletion follows the adds and updates, so the fork calculation below sees the final
            // link set.
            deleteLink(workflowId, segmentId, deleteRowStr);

            // 公共片段与流程分别计算节点分叉关系
            if (isPublicSegment) {
                publicFlowUtil.calNodeForkRelateBySegmentId(segmentId, user);
            } else {
                publicFlowUtil.calNodeForkRelate(workflowId, user);
            }
            //计算并刷新节点的分支组标识
            if (!isPublicSegment) {
                WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
                calNodeForkRelateParamDto.setWorkflowId(workflowId);
                calNodeForkRelateParamDto.setRequestId(0);
                calNodeForkRelateParamDto.setNeedCalFree(false);
                calNodeForkRelateParamDto.setNeedUpdate(true);
                NodeForkServiceImpl nodeForkService = ServiceUtil.getService(NodeForkServiceImpl.class, user);
                nodeForkService.calNodeForkRelate(calNodeForkRelateParamDto);
            }

            //批量推送流程图中的连线的更新到前端
            publicFlowUtil.refreshChartLink(workflowId, segmentId, addNodeLink, updateNodeLink, new ArrayList<>(), user);

            //刷新流程版本的变更时间（最后编辑时间）
            if (!isPublicSegment) {
                wfpFlowAnalysisUtil.updateWfChangeTime(workflowId, user);
            }
            //处理公共片段的连线时刷新公共片段大小信息
            if (isPublicSegment) {
                publicFlowUtil.calcSegmentSizeAndSync(segmentId, null, ChartSyncTypeEnum.MODIFY_COMMON_SEGMENT, user);
            }
            dataSourceTransactionManager.commit(transactionStatus);
            return WfGlobalUtil.getSaveSuccessResult();
        } catch (Exception e) {
            // Exceptions from the DAO calls and from the nested commands all land here; the null
            // check covers a failure inside getTransaction itself, where no status exists to roll
            // back.
            logger.error(ExceptionUtil.stackToString(e));
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("Exception", e1);
            }
            return WfGlobalUtil.getSaveFailedResult();
        }
    }

    /**
     * 根据起始节点获取其连线顺序的最小值，没有则为0
     */
    private float getMinLinkOrderBySrcNodeId(long nodeId) {
        // The DAO result is null when the node has no outgoing links, and that case is read as a
        // minimum of 0.
        Float minOrderId = nodeLinkDao.getMinOrderBySrcNodeId(nodeId, user.getTenantKey());
        if (minOrderId == null) {
            minOrderId = 0f;
        }
        return minOrderId;
    }

    private float getNewOrderId(float minOrderId, float orderId) {
        // The integer part of the node's smallest order is kept and the row's order becomes a
        // hundredth fraction of it; for example, a minimum of 3.7 and an orderId of 5 give 3 +
        // 0.05 = 3.05.
        return (float)(Math.floor(minOrderId) + (orderId / 100));
    }

    /**
     * 删除以逗号分隔的连线ID中大于0的连线
     */
    private void deleteLink(long workflowId, long segmentId, String deleteRowStr) {
        List<Long> deleteLinks = new ArrayList<Long>();
        // An empty string skips splitting, and ids that parse to 0 or below are dropped, so the
        // delete command runs only when at least one positive id remains.
        if (deleteRowStr.length() > 0) {
            String[] deleteRows = deleteRowStr.split(",");
            for (String id : deleteRows) {
                long linkid = DataTransUtil.getLongValue(id);
                if (linkid > 0) {
                    deleteLinks.add(linkid);
                }
            }
        }
        if (deleteLinks.size() > 0) {
            CommandExecutorUtil.execute(new DeleteNodeLinkCmd(workflowId, segmentId, deleteLinks, user));
        }
    }
}
