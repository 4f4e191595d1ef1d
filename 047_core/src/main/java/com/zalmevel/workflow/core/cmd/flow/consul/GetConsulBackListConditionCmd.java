/*
 * Builds the table for the recall dialog, listing the consultation records the current user may
 * take back on one request. execute first settles the user's current node, running an authority
 * check when none was passed. It then collects the user's operator records on that node, keeps
 * those whose state allows recall, and loads the recallable consultation logs sent from them. The
 * take and target ids of those logs, plus the dialog's search filters, form the paged query; each
 * result row is filled with node and user names and given permissions. execute writes the resolved
 * node id into consulParamEntity, and getQuertWrapper reads it later, so that step must come
 * first.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 收回按钮弹出框中的可收回征询记录列表（点击流程左上角的收回按钮显示弹出框里面显示的效果）
 */
public class GetConsulBackListConditionCmd extends AbstractCommand<WeaResult<WeaTable>> {
    private static Logger    logger                 = LoggerFactory.getLogger(GetConsulBackListConditionCmd.class);

    @Autowired
    OperateConsulDao         operateConsulDao;
    @Autowired
    OperateDao               operateDao;

    /**
     * Language and tenant are copied from the user in the constructor and used for label lookups
     * and tenant filters.
     */
    private int              languageid;
    private String           tenantKey              = "";

    @Autowired
    RequestAuthUtil          requestAuthUtil;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest              wfpNodeRest;

    /**
     * The request parameters are read throughout and also written once: execute stores the
     * resolved current node id here before the query is built.
     */
    private ConsulParamEntity consulParamEntity;// 传参
    private int               current;                            // 当前页
    private int               pageSize;                           // 每页条数

    public GetConsulBackListConditionCmd(ConsulParamEntity consulParamEntity, WeaUser user) {
        this.consulParamEntity = consulParamEntity;
        this.user = user;
        this.languageid = user.getLanguageId();
        this.tenantKey = user.getTenantKey();
        // A page size or page number of zero or less falls back to a default, e.g. current 0 and
        // pageSize -5 give page 1 with 10 rows.
        this.pageSize = consulParamEntity.getPageSize() <= 0 ? 10 : consulParamEntity.getPageSize();
        this.current = consulParamEntity.getCurrent() <= 0 ? 1 : consulParamEntity.getCurrent();
    }

    @Override
    public WeaResult<WeaTable> execute(CommandContext commandContext) {
        long requestId = consulParamEntity.getRequestId();
        long userCurrentNodeId = consulParamEntity.getUserCurrentNodeId();
        if (userCurrentNodeId == 0) { // 如果没有传递当前节点，强制去验证下权限，以便获取当前节点
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(consulParamEntity.getRequestId());
            viewParam.setUserSpecifiedNodeId(consulParamEntity.getUserCurrentNodeId());
            // verifyRequest decides the view right and reports the node the user acts on; without
            // the right, execute returns a failure before any query runs.
            RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180706, "无流程查看权限", user));
            }
            userCurrentNodeId = userAuth.getUserCurrentNodeId();
            // Written back so that getQuertWrapper filters woc.nodeid by the resolved node rather
            // than by 0.
            consulParamEntity.setUserCurrentNodeId(userCurrentNodeId);
        }

        // The node list narrows the operator lookup and is also written into the trace log.
        List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, consulParamEntity.getWorkflowId(), user);

        // 根据requestID、nodeID、userId获取当前操作者，NODEID采用userCurrentNodeId， 因为需要根据userCurrentNodeId获取所有的操作者
        List<OperateEntity> operateEntities = operateDao.findUserOperateListContainBeAgent(requestId, userCurrentNodeId, user.getUserId(), user.getTenantKey(), requestAllValidNode);
        // Collects the operator ids whose state allows a recall; the list is cleared and reused
        // for the query once the logs are found.
        List<Long> takeCidList = new ArrayList<>();
        List<String> logArr = new ArrayList<>();
        // logArr goes back to the client under "logarr" and records the inputs and the decision
        // made for each operator record.
        logArr.add("requestId:" + requestId + ",userCurrentNodeId:" + userCurrentNodeId + ",userId:" + user.getUserId() + ",tenantKey:" + user.getTenantKey() + ",wfpSchema:" + requestAllValidNode);
        for (OperateEntity operateEntity : operateEntities) {
            // 如果是被代办记录，取对应的代办记录来判断
            OperateRemarkEnum isRemarkTemp = operateEntity.getIsRemark();
            // A record marked OPERATED_BE_AGENT takes its effective state from the matching agent
            // record, but only when that record's state lets the represented user operate;
            // otherwise its own remark stays.
            boolean isBeAgentRecord = operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT;
            if (isBeAgentRecord) {
                OperateEntity agentOperate = operateDao.findAgentOperateByBeAgentCId(consulParamEntity.getRequestId(), operateEntity.getId(), user.getTenantKey());
                if (agentOperate != null && OperateRemarkEnum.isBeAgentUserCanOperate(agentOperate.getIsRemark())) {
                    isRemarkTemp = OperateRemarkEnum.getBeAgentUserCanOperateRemark(agentOperate.getIsRemark());
                }
            }
            logArr.add("cid:" + operateEntity.getId() + ",isRemarkTemp:" + isRemarkTemp + ",isBeAgentRecord:" + isBeAgentRecord);
            // Eligibility depends only on the effective remark, e.g. record 8 with
            // beAgentOperateId 3 adds 3, and record 9 with beAgentOperateId 0 adds 9.
            if (OperateRemarkEnum.canConsulOverRemark(isRemarkTemp)) {
                // 如果是代办记录，这里应该获取被代办用户的操作ID
                if (operateEntity.getBeAgentOperateId() > 0) {
                    takeCidList.add(operateEntity.getBeAgentOperateId());
                } else {
                    takeCidList.add(operateEntity.getId());
                }
            }
        }

        // The table exists before any branch, so both failure results still carry it together with
        // the trace log.
        WeaTable agentTable = new WeaTable();
        agentTable.setCustomParameters(new HashMap<String, Object>());
        agentTable.getCustomParameters().put("logarr", logArr);

        if (takeCidList != null && takeCidList.size() > 0) {
            // Columns and buttons are set before the data is known, so the failure for "no
            // recallable log" also returns the table with its columns.
            agentTable.setTableType(WeaTableTypeEnum.CHECKBOX);
            // 列
            setRemindListColumn(agentTable);
            // 操作按钮
            setRemindListOperates(agentTable);
            // 数据
            List<OperateConsulLogEntity> needHandleConsul = operateConsulDao.findCanConsulBackLogByTakeCId(takeCidList, tenantKey);
            logArr.add("takeCidList:" + takeCidList + ",tenantKey:" + tenantKey);
            if (needHandleConsul != null && needHandleConsul.size() > 0) {
                takeCidList.clear(); // 清空takeCidList用作拼接查询条件
                List<Long> targetCidList = new ArrayList<>(); // 目标操作者ID，需要和takeCidList建立关联
                for (OperateConsulLogEntity operateConsulLogEntity : needHandleConsul) {
                    // The take and target ids stay aligned by index here, but getQuertWrapper
                    // applies them as two separate IN filters.
                    takeCidList.add(operateConsulLogEntity.getTakeCid());
                    targetCidList.add(operateConsulLogEntity.getTargetCid());
                }
                // 查询子条件
                QueryWrapper queryWrapper = getQuertWrapper(takeCidList, targetCidList);
                // 分页
                Page<Long> page = new Page<>(current, pageSize);
                // The DAO call runs the paged query and fills the page's total, which is read only
                // after the call.
                List<OperateConsulLogEntity> consulBackLogList = operateConsulDao.findConsulBackLogList(page, queryWrapper, requestId, user.getUserId());
                long total = page.getTotal();
                // 明细
                setConsulListDatas(agentTable, consulBackLogList);

                // 权限（拼完明细后处理权限，与明细一一对应）
                List<List<Permission>> allOperatesPermission = new ArrayList<>();
                List<Permission> checkBoxPermission = new ArrayList<>();

                if (consulBackLogList != null) {
                    // Each row gets a list of two permissions, one for each button added in
                    // setRemindListOperates, plus one checkbox permission, so both lists line up
                    // with the data rows by index.
                    consulBackLogList.forEach(item -> {
                        // 单行操作权限数组
                        List<Permission> list = new ArrayList<>();
                        list.add(new Permission(true, false));
                        list.add(new Permission(true, false));
                        allOperatesPermission.add(list);
                        // 多选按钮权限
                        Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
                        checkBoxPermission.add(permission);
                    });
                }
                // 设置权限
                agentTable.setOperatesPermission(allOperatesPermission);
                agentTable.setCheckBoxPermission(checkBoxPermission);
                // 分页信息
                agentTable.setCurrent(current);
                agentTable.setPageSize(pageSize);
                agentTable.setTotal(total);
                return WeaResult.success(agentTable);
            } else {
                // Eligible operators exist, but none has sent a recallable consultation; code 500
                // with label 181815.
                logger.info("收回按钮校验：没有符合收回的征询记录的操作者  requestid：" + requestId + "  userid：" + user.getUserId());
                return WeaResult.fail(500, I18nUtil.getMsg(181815, "收回按钮校验：没有符合收回的征询记录的操作者", user), agentTable);
            }
        }
        else {
            // No operator record on the node is in a state that allows a recall; code 500 with
            // label 181814.
            logger.info("收回按钮校验：没有符合的操作者  requestid：" + requestId + "  userid：" + user.getUserId());
            return WeaResult.fail(500, I18nUtil.getMsg(181814, "收回按钮校验：没有符合的操作者", user), agentTable);
        }
    }

    /**
     * 拼接查询条件
     */
    private QueryWrapper getQuertWrapper(List<Long> takeCidList, List<Long> targetCidList) {
        // The fixed filters come first: the flag columns compared with "0", the tenant, the
        // resolved node, and the take and target id lists. The aliases woc, e1 and e2 must match
        // the query that findConsulBackLogList runs.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("woc.delete_type", "0");
        queryWrapper.eq("woc.isreply", "0");
        queryWrapper.eq("woc.tenant_key", tenantKey);
        queryWrapper.eq("woc.nodeid", consulParamEntity.getUserCurrentNodeId());
        queryWrapper.in("woc.takecid", takeCidList);
        queryWrapper.in("woc.targetcid", targetCidList);

        /* 以下处理searchParams */
        Map<String, Object> allParams = consulParamEntity.getAllRequestParams();
        // 处理常用条件和高级条件的查询值
        Map<String, Object> searchParams =RequestCommonSearchAdUtil.parseSearchParams(allParams.get("searchParams"));

        // 常用 接收人
        String receiverName = DataTransUtil.null2String(searchParams.get("quickSearchDatas"));

        // 高级 接收人
        String targetUserCondition = DataTransUtil.null2String(searchParams.get("targetUserCondition"));
        Object targetUser = searchParams.get("targetUser");
        // 高级 时间
        Object operateDateRange = searchParams.get("operateDateRange");

        // A type of "or" joins the user's search groups with OR; any other value leaves them
        // joined by the default AND.
        String type = DataTransUtil.null2String(searchParams.get("type"));

        // Wrapping the user's conditions in one nested group keeps an OR between them from
        // escaping the fixed filters above.
        queryWrapper.nested(root -> {
            // 是否首个条件（首个条件前不加 or）
            boolean isFirst = true;

            // 常用 接收人
            if (!"".equals(receiverName)) {
                // isFirst keeps a leading OR away, e.g. with type "or", a receiver name plus a
                // date range gives (name match) OR (date range).
                if ("or".equals(type) && !isFirst) {
                    root.or();
                }
                isFirst = false;

                root.nested(child -> {
                    // The like match wraps the text in wildcards on both sides and tries the
                    // receiver name on either joined user alias.
                    child.like("e1.username", receiverName);
                    child.or().like("e2.username", receiverName);
                });
            }
            // 高级 接收人
            if (targetUser != null && ((List) targetUser).size() > 0) {
                if ("or".equals(type) && !isFirst) {
                    root.or();
                }
                isFirst = false;
                root.nested(child -> {
                    // Only "nin" gives NOT IN; any other value, including empty, gives IN.
                    if ("nin".equals(targetUserCondition)) {
                        child.notIn("woc.targetuserid", (List) targetUser);
                    } else {
                        child.in("woc.targetuserid", (List) targetUser);
                    }
                });
            }
            // 高级 时间
            if (operateDateRange != null && ((List) operateDateRange).size() > 1) {
                if ("or".equals(type) && !isFirst) {
                    root.or();
                }
                isFirst = false;
                // fillDate2DateTime turns the chosen dates into datetime strings before they are
                // compared.
                List<String> operateDateRangeList = RequestListTimeUtil.fillDate2DateTime((List) operateDateRange);
                root.nested(child -> {
                    // On Oracle the column is compared through TO_DATE, so the strings must be in
                    // 'YYYY-MM-DD HH24:MI:SS' form. This upper bound is inclusive, like the <= of
                    // the other branch.
                    if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                        child.apply(!StringUtils.isEmpty(operateDateRangeList.get(0)), " woc.operatedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", operateDateRangeList.get(0));
                        child.apply(!StringUtils.isEmpty(operateDateRangeList.get(1)), " woc.operatedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", operateDateRangeList.get(1));
                    } else {
                        // Other databases compare the column directly with the strings, using >=
                        // and <=.
                        child.ge(!StringUtils.isEmpty(operateDateRangeList.get(0)), "woc.operatedatetime", operateDateRangeList.get(0));
                        child.le(!StringUtils.isEmpty(operateDateRangeList.get(1)), "woc.operatedatetime", operateDateRangeList.get(1));
                    }
                });
            }
            // With no search condition, 1=1 gives the nested group a condition that always holds.
            if (isFirst) {
                root.apply("1=1");
            }
        });
        return queryWrapper;
    }

    /**
     * 获取节点信息（流程结构树）
     */
    private Map<Long, WfpNodeBaseEntity> getNodeMap(List<OperateConsulLogEntity> logEntities) {
        // Node ids are de-duplicated with contains, so each distinct node is fetched once.
        List<Long> nodeIds = new ArrayList<>();
        for (OperateConsulLogEntity logEntity : logEntities) {
            if (!nodeIds.contains(logEntity.getNodeId())) {
                nodeIds.add(logEntity.getNodeId());
            }
        }
        // Empty input returns an empty map without any remote call.
        if (nodeIds.size() <= 0) {
            return new HashMap<>();
        }
        Map<Long, WfpNodeBaseEntity> wfpNodeBaseEntityMap = new HashMap<>();
        for (long nodeId : nodeIds) {
            if (wfpNodeBaseEntityMap.get(nodeId) == null) {
                // One remote call per distinct node; a missing node is handled later by the null
                // check when the row is filled.
                wfpNodeBaseEntityMap.put(nodeId, wfpNodeRest.getNodeBaseById(nodeId, user));
            }
        }
        return wfpNodeBaseEntityMap;
    }

    /**
     * 设置弹出框表格明细
     */
    private void setConsulListDatas(WeaTable agentTable, List<OperateConsulLogEntity> logEntities) {
        List<Map<String, Object>> dataList = new ArrayList<>();

        // A null result list still sets an empty data list on the table.
        if (logEntities == null) {
            agentTable.setData(dataList);
            return;
        }

        Map<Long, WfpNodeBaseEntity> nodeMap = getNodeMap(logEntities);

        // 批次数量map存储，防止重复sql
        Map<Long, Integer> batchCountMap = new HashMap<>();
        for (OperateConsulLogEntity logEntity : logEntities) {
            Map<String, Object> data = new HashMap<>();
            // Ids and counts are stored as strings in the row map.
            data.put("id", logEntity.getId() + ""); // 记录主键id
            long batchId = logEntity.getBatchId();
            data.put("batchId", batchId + ""); // 批次id
            data.put("nodeId", logEntity.getNodeId() + ""); // 节点id
            // 获取批次中可收回的征询数量
            int count = batchCountMap.get(batchId) == null ? 0 : batchCountMap.get(batchId);
            if (count <= 0) {
                count = operateConsulDao.findCanConsulBackLogConutByBatchId(consulParamEntity.getRequestId(), batchId, user.getTenantKey());
                batchCountMap.put(batchId, count);
            }
            data.put("count", count + "");
            // nodeName is left out of the row when the node lookup returned nothing.
            if (nodeMap.get(logEntity.getNodeId()) != null) {
                data.put("nodeName", nodeMap.get(logEntity.getNodeId()).getNodeName());
            }
            long userId = logEntity.getUserId();
            long agentUserId = logEntity.getAgentUserId();
            // 查找操作者名称，使用OrgUtil查找
            String userName = OrgUtil.transI18SingleUser(OrgUtil.getUser(userId), user.getTenantKey()).getUserName();
            if (agentUserId > 0) { // 代理人信息
                data.put("agentUserId", agentUserId + "");
                data.put("agentUserName", OrgUtil.transI18SingleUser(OrgUtil.getUser(agentUserId), user.getTenantKey()).getUserName());
            }

            long targetAgentUserId = logEntity.getTargetAgentUserId();
            if (targetAgentUserId > 0) { // 目标代理人信息
                data.put("targetAgentUserId", targetAgentUserId + "");
                data.put("targetAgentUserName", OrgUtil.transI18SingleUser(OrgUtil.getUser(targetAgentUserId), user.getTenantKey()).getUserName());
            }

            long targetUserId = logEntity.getTargetUserId();
            data.put("userId", userId + ""); // 操作者ID
            data.put("userName", userName); // 操作者Name
            data.put("targetUserId", targetUserId + ""); // 目标人员id
            data.put("targetUserName", OrgUtil.transI18SingleUser(OrgUtil.getUser(targetUserId), user.getTenantKey()).getUserName()); // 目标人名
            data.put("operateDateTime", DateTimeUtil.format(logEntity.getOperateDateTime())); // 操作时间
            // 批次的发送者
            List<OperateUserEntity> operateUsers = operateConsulDao.findOperateUserList(consulParamEntity.getRequestId(), logEntity.getId(), user.getTenantKey());
            // 填充操作者名称
            RequestAgentUtil.fullUserName(operateUsers);
            data.put("operateUsers", operateUsers);
            // 批次的接收者
            List<OperateUserEntity> targetUsers = operateConsulDao.findTargetUserList(consulParamEntity.getRequestId(), logEntity.getId(), user.getTenantKey());
            // 填充接收者名称
            RequestAgentUtil.fullUserName(targetUsers);
            data.put("targetUsers", targetUsers);
            // 存入data
            dataList.add(data);
        }

        agentTable.setData(dataList);
    }

    /**
     * 列
     */
    private void setRemindListColumn(WeaTable agentTable) {
        // The widths add up to 100%, and each data key must match a key that setConsulListDatas
        // puts in the row map.
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(86093, languageid, tenantKey, "意见征询节点"), "nodeName", "20%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(86094, languageid, tenantKey, "征询人"), "userName", "30%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(65848, languageid, tenantKey, "接收人"), "targetUserName", "30%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(86095, languageid, tenantKey, "征询时间"), "operateDateTime", "20%"));
    }

    /**
     * 操作按钮
     */
    private void setRemindListOperates(WeaTable agentTable) {
        // 收回此条征询
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(86096, languageid, tenantKey, "收回此条征询"), 0));
        // 收回全部征询
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(86097, languageid, tenantKey, "收回全部征询"), 1));
    }

}
