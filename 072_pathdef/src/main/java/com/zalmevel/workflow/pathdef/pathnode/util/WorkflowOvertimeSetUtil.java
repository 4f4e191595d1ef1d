/*
 * Works out per-node values for dynamic overtime settings: which nodes a node may submit or reject
 * to, a readable summary of its overtime rule, and which nodes have rules in use. Node lists come
 * back as comma-joined ids, or "0" when nothing qualifies. The rule summary is built from
 * localized labels plus the names of the form fields it points at, and a failure yields whatever
 * text was built so far. The sync step dedupes node ids, checks rule usage in batches of 800 and
 * sends the marked records to the workflow engine over RPC.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFieldType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetListEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkflowOvertimeSetUtil {

    Logger logger = LoggerFactory.getLogger(WorkflowOvertimeSetUtil.class);

    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;

    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private WfpContextUtil wfpContextUtil;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    @Autowired
    private OvertimeSetDao overtimeSetDao;

    /**
     * 获取允许提交到节点
     */
    public String getSubmitToNodeid(long workflowId, long nodeId, WeaUser user) {
        String tenantkey = user.getTenantKey();
        StringBuffer nodes = new StringBuffer();
        // Defaults to 1 when the node cannot be found, so an unknown node takes the trunk branch
        // below.
        int nodeattr = 1;
        WfpNodeBaseEntity nodeBaseEntity = getNodeBaseService(user).getNodeInfoById(nodeId);
        if (nodeBaseEntity != null) {
            nodeattr = nodeBaseEntity.getNodeAttr().getCode();
        }

        //分叉节点
        if (WfpNodeAttr.FORK_MIDDLE.getCode() == nodeattr) {
            // A fork-middle node may only submit to the other fork-middle nodes the DAO returns
            // for it.
            List<WfpNodeBaseEntity> middleNodes =  nodeBaseDao.getForkMiddleByNodeId(workflowId, nodeId, tenantkey, user.getLanguageId());
            for (WfpNodeBaseEntity wfpNodeBaseEntity : middleNodes) {
                long nodeIdTemp = wfpNodeBaseEntity.getId();
                //不能提交到节点自己
                if (nodeIdTemp == nodeId) {
                    continue;
                }
                // Each id gets a leading comma and the first one is cut off by substring(1); e.g.
                // ids 10, 11, 12 with nodeId 11 give "10,12".
                nodes.append(",").append(nodeIdTemp + "");
            }
            if (nodes.length() > 0) {
                return nodes.substring(1);
            }
        } else {
            // Any other node may submit to every trunk node of the workflow except itself.
            List<Long> nodeIds = nodeBaseDao.getTrunkNodeIdsByWorkflowId(workflowId, tenantkey);
            for (Long l : nodeIds) {
                long nodeIdTemp = l;
                if (nodeIdTemp == nodeId) {
                    continue;
                }
                nodes.append(",").append(nodeIdTemp + "");
            }
            if (nodes.length() > 0) {
                return nodes.substring(1);
            }
        }
        // Also reached when the only candidate was the node itself.
        return "0";
    }

    /**
     * 获取允许退回到节点
     */
    public String getRejectToNodeid(long workflowId, long nodeId, WeaUser user) {
        String tenantkey = user.getTenantKey();
        StringBuffer nodes = new StringBuffer();
        //获取转向到此节点的节点信息
        List<Long> canRejectNode = nodeBaseDao.getCanRejectNodeId(nodeId, tenantkey);
        for (Long l : canRejectNode) {
            long nodeIdTemp = l;
            nodes.append(",").append(nodeIdTemp);
        }
        //创建节点
        WfpNodeBaseEntity createNode = getNodeBaseService(user).getWfpCreateNodeBaseByWorkflowId(workflowId);
        if (createNode != null) {
            long createNodeId = createNode.getId();
            // The create node always goes last; e.g. rejectable ids 5, 6 and create node 1 give
            // "5,6,1".
            nodes.append(",").append(createNodeId);
        }
        if (nodes.length() > 0) {
            return nodes.substring(1);
        }
        return "0";
    }

    /**
     * 获取节点服务实现
     */
    private NodeBaseService getNodeBaseService(WeaUser currentUser) {
        // The service is looked up per call for the given user, not injected.
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, currentUser);
    }

    /**
     * 获取节点动态超时小结
     */
    public String getOvertimeName(long nodeId, WeaUser user) {
        // 获取动态超时规则
        List<OvertimeSetListEntity> overtimeSetListEntityList = overtimeSetDao.getOvertimeListSetPage(nodeId, 0, 1, user.getTenantKey());
        if (overtimeSetListEntityList != null && overtimeSetListEntityList.size() > 0) {
            return getOvertimeName(overtimeSetListEntityList.get(0), user);
        }
        return "";
    }

    /**
     * 动态超时规则名称转换
     */
    public String getOvertimeName(OvertimeSetListEntity overtimeSetEntity, WeaUser user) {
        StringBuilder overtimeName = new StringBuilder();
        try {
            int languageid = I18nLanguageUtil.getLangId(user.getUserId());
            String tenantKey = user.getTenantKey();
            // The rule type code picks the label for the prefix, and the rest of the text depends
            // on that type.
            WfpOverTimeType wfpOverTimeType = WfpOverTimeType.getOverTimeType(overtimeSetEntity.getOverTimeType());
            overtimeName.append(SystemEnv.getHtmlLabelName(wfpOverTimeType.getLabelid(), languageid, tenantKey, wfpOverTimeType.getDesc())).append(":");
            if (wfpOverTimeType.getType() == WfpOverTimeType.ASSIGN_TIME_OVER.getType()) {
                // Fixed-duration rules read like "<type>:1天2小时30分钟", with the Chinese texts used
                // only as fallbacks when the labels are missing.
                overtimeName.append(overtimeSetEntity.getOverTimeDay())
                        .append(SystemEnv.getHtmlLabelName(61590L, languageid, tenantKey, "天"))
                        .append(overtimeSetEntity.getOverTimeHour())
                        .append(SystemEnv.getHtmlLabelName(61591L, languageid, tenantKey, "小时"))
                        .append(overtimeSetEntity.getOverTimeMinute())
                        .append(SystemEnv.getHtmlLabelName(61592L, languageid, tenantKey, "分钟"));
            }

            if (wfpOverTimeType.getType() == WfpOverTimeType.ASSIGN_FORM_FIELD.getType()) {
                long dateField = overtimeSetEntity.getDateField();
                // The context field is resolved with the current user from OrgUtil, not with the
                // user passed in.
                WfpContextFieldEntity dateContextField = wfpContextUtil.getContextField(dateField, OrgUtil.getCurrentUser());
                if (dateContextField == null) {
                    // Without a date field the summary stops at the type prefix.
                    return overtimeName.toString();
                }
                WfFormFieldEntity dateFormField = wfpFormUtil.getField(DataTransUtil.getLongValue(dateContextField.getFieldKey()), user.getUserId().longValue());
                if (dateFormField != null) {
                    String dateFieldName = dateFormField.getName();
                    overtimeName.append(dateFieldName);
                }
                int timeFileType = WfpOverTimeFieldType.getOverTimeFieldType(overtimeSetEntity.getTimeFieldType()).getType();
                if (timeFileType == WfpOverTimeFieldType.FIXED_TIME_OVER.getType()) {
                    // A null or empty fixed time is shown as "23:59".
                    overtimeName.append(",").append("".equals(DataTransUtil.null2String(overtimeSetEntity.getFixedTime())) ? "23:59" : overtimeSetEntity.getFixedTime());
                } else {
                    //获取表单字段
                    long timeField = overtimeSetEntity.getTimeField();
                    WfpContextFieldEntity timeContextField = wfpContextUtil.getContextField(timeField, OrgUtil.getCurrentUser());
                    if (timeContextField == null) {
                        // Returns the text built so far, which already includes the date field
                        // name if it was found.
                        return overtimeName.toString();
                    }
                    WfFormFieldEntity timeFomrField = wfpFormUtil.getField(DataTransUtil.getLongValue(timeContextField.getFieldKey()), user.getUserId().longValue());
                    if (timeFomrField != null) {
                        String timeFieldName = timeFomrField.getName();
                        overtimeName.append(",").append(timeFieldName);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, e.g. from an unknown type code, is logged and the partial text is
            // returned.
            logger.error("超时名称转换报错：", e);
        }
        return overtimeName.toString();
    }

    /**
     * 同步动态超时数据
     */
    public void syncOvertimeNode(List<Long> nodeIds, WeaUser user) {
        // Null or empty input returns without calling the engine.
        if(nodeIds == null || nodeIds.size()<=0){
            return;
        }
        // Deduping ensures that one record is built and sent per node.
        nodeIds = nodeIds.stream().distinct().collect(Collectors.toList());
        // One timestamp is taken so that every record in this call gets the same create time.
        LocalDateTime now = LocalDateTime.now();
        List<UseOvertimeNodeEntity> useOvertimeNodeEntities = nodeIds.stream()
                .map(nodeId -> {
                    UseOvertimeNodeEntity useOvertimeNodeEntity = new UseOvertimeNodeEntity();
                    useOvertimeNodeEntity.setId(IdGenerator.generate());
                    useOvertimeNodeEntity.setCreateTime(now);
                    useOvertimeNodeEntity.setNodeId(nodeId);
                    useOvertimeNodeEntity.setTenantKey(user.getTenantKey());
                    useOvertimeNodeEntity.setCreator(user.getUserId());
                    // Request id 0 ties the record to the node definition rather than to a running
                    // request.
                    useOvertimeNodeEntity.setRequestId(0l);
                    return useOvertimeNodeEntity;
                }).collect(Collectors.toList());

        List<UseOvertimeNodeEntity> hadIsusedWfpOvertime = new ArrayList<>();
        // 分批处理获取所有的动态超时
        WorkflowPageUtil.wrapperPageExecute(nodeIds, tempIds -> {
            List<UseOvertimeNodeEntity> tempList = overtimeSetDao.hadIsusedWfpOvertime(tempIds, user.getTenantKey());
            hadIsusedWfpOvertime.addAll(tempList);
        }, 800);

        // Matching is done on node id and tenant key together, joined by "_"; e.g. node 42 of
        // tenant t1 gives "42_t1".
        Set<String> usedWfpNode = Optional.ofNullable(hadIsusedWfpOvertime).orElse(new ArrayList<>()).stream()
                .map(e -> e.getNodeId() + "_" + e.getTenantKey())
                .collect(Collectors.toSet());
        for (UseOvertimeNodeEntity useOvertimeNodeEntity : useOvertimeNodeEntities) {
            String key = useOvertimeNodeEntity.getNodeId() + "_" + useOvertimeNodeEntity.getTenantKey();
            if (usedWfpNode.contains(key)) {
                // Only nodes with a rule in use are marked; the others keep the entity's default
                // isUsed.
                useOvertimeNodeEntity.setIsUsed(1);
            }
        }
        // The whole list, used and unused nodes alike, is sent to the engine in one call.
        wfcOperateDataRest.syncOvertimeNode(useOvertimeNodeEntities, user);
    }
}
