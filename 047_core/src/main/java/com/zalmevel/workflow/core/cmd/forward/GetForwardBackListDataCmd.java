/*
 * Builds a paged table of forwarded receivers for one request. Receivers come from the caller's
 * map of receiver operate id to forward details. The query keeps only operate rows in one of four
 * forward states and applies an advanced search built from the request parameters. Each row shows
 * the forward node, forwarding user, receiver and receive time. It also carries a count of
 * receivers under the same forward log still in a forward state, which loadForwardOperateMap works
 * out with a second, unpaged query.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.operate.ForwardDao;
import com.zalmevel.workflow.core.entity.operate.ForwardTempEntity;
import com.zalmevel.workflow.core.util.flow.RequestCommonListUtil;
import com.zalmevel.workflow.core.util.operate.RequestForwardUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 转发收回 获取列表
 */
public class GetForwardBackListDataCmd extends AbstractCommand<WeaTable> {
    @Autowired
    RequestCommonListUtil requestCommonListUtil;

    @Autowired
    ForwardDao forwardDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Maps receiver operate id to forward details (forwarding user and forward operate log id). It
     * supplies both the ids to query and each row's forwarder.
     */
    private Map<Long, ForwardTempEntity> operateIdMap;

    public GetForwardBackListDataCmd(Map<String, Object> requestParam, WeaUser user, Map<Long, ForwardTempEntity> operateIdMap) {
        this.params = requestParam;
        this.user = user;
        this.operateIdMap = operateIdMap;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        // 未加载出收回的数据
        if (operateIdMap == null || operateIdMap.size() == 0) {
            return null;
        }
        // 获取列表

        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        // current falls back to 1 when it is absent. pageSize is passed as read.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        List<Long> receiverIds = operateIdMap.keySet().stream().collect(Collectors.toList());
        if (receiverIds == null || receiverIds.size() == 0) {
            return null;
        }
        // Only receivers still in one of these forward states are listed, whether direct or agent,
        // with or without feedback.
        List<OperateRemarkEnum> isRemarks = Stream.of(OperateRemarkEnum.FORWARD_OPERATOR, OperateRemarkEnum.FORWARD_OPERATOR_AGENT, OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK, OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT).collect(Collectors.toList());
        // 初始化列表头
        WeaTable weaTable = requestCommonListUtil.initListTable(current, pageSize, "45b3b290-f57f-4ee8-a275-9a30900c396b");
        // The page is taken from the table, so the query uses the current page and size as
        // initListTable settled them.
        Page page = weaTable.getPage(weaTable.getCurrent(), weaTable.getPageSize());
        QueryWrapper<Map<String, Object>> queryWrapper = RequestForwardUtil.parseAdSearchParams(params, user);
        // The query gets the page, the state filter and the search wrapper, and the rows it
        // returns are exactly the rows shown.
        List<OperateEntity> operates = forwardDao.findByOperateIds(page, requestId, receiverIds, isRemarks, user.getTenantKey(), queryWrapper);
        weaTable.setColumns(getColumns());
        weaTable.setData(getData(operates, operateIdMap));
        return weaTable;
    }

    private List<WeaTableColumn> getColumns() {
        List<WeaTableColumn> columns = new ArrayList<>();
        // There are four equal 25% columns. Their keys (nodeName, forwardUser, forwardReceiveUser,
        // forwardDate) match the keys that getData puts in each row.
        WeaTableColumn nodeColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(84620L, user.getLanguageId(), user.getTenantKey(), "转发节点"), "nodeName", "25%");
        WeaTableColumn forwardUser = new WeaTableColumn(SystemEnv.getHtmlLabelName(84621L, user.getLanguageId(), user.getTenantKey(), "转发人"), "forwardUser", "25%");
        WeaTableColumn forwardReceiveUser = new WeaTableColumn(SystemEnv.getHtmlLabelName(65848L, user.getLanguageId(), user.getTenantKey(), "接收人"), "forwardReceiveUser", "25%");
        WeaTableColumn forwardDate = new WeaTableColumn(SystemEnv.getHtmlLabelName(84623L, user.getLanguageId(), user.getTenantKey(), "转发时间"), "forwardDate", "25%");
        columns.add(nodeColumn);
        columns.add(forwardUser);
        columns.add(forwardReceiveUser);
        columns.add(forwardDate);
        return columns;
    }

    /**
     * 获取显示数据
     */
    private List<Map<String, Object>> getData(List<OperateEntity> operates, Map<Long, ForwardTempEntity> operateIdMap) {
        List<Map<String, Object>> datas = new ArrayList<>();
        // Node names for the page are fetched in one call by distinct node id. A node missing from
        // that result is built on its own from the workflow id, node id and request id.
        List<Long> forwardNodeIds = operates.stream().map(item -> item.getNodeId()).distinct().collect(Collectors.toList());
        Map<Long, WfpNodeBaseEntity> forwardNodeMap = wfpNodeRest.getNodeBaseListByNodeIds(forwardNodeIds, user);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        Map<Long, List<Long>> operateLogIdMap = loadForwardOperateMap(operates, operateIdMap);
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        operates.forEach(item -> {
            Map<String, Object> dataItem = new HashMap<>();
            dataItem.put("id", DataTransUtil.null2String(item.getId()));
            dataItem.put("nodeId", DataTransUtil.null2String(item.getNodeId()));
            WfpNodeBaseEntity nodeBase = forwardNodeMap.get(item.getNodeId());
            String nodeName = "";
            if (nodeBase != null) {
                nodeName = nodeBase.getNodeName();
            } else {
                WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, item.getNodeId(), requestId), user);
                if (nodeEntity != null) { nodeName = nodeEntity.getNodeName(); }
            }
            dataItem.put("nodeName", nodeName);
            ForwardTempEntity forwardTemp = operateIdMap.get(item.getId());
            // Forwarder fields are filled only when the receiver's operate id is in the map.
            if (forwardTemp != null) {
                dataItem.put("forwardUserId", DataTransUtil.null2String(forwardTemp.getForwardUserId()));
                dataItem.put("forwardUser", OrgUtil.getUser(forwardTemp.getForwardUserId()).getUserName());
                dataItem.put("forwardOperateLogId", DataTransUtil.null2String(forwardTemp.getForwardOperateLogId()));
            }
            dataItem.put("receiveUserId", DataTransUtil.null2String(item.getUserId()));
            dataItem.put("forwardReceiveUser", OrgUtil.getUser(item.getUserId()).getUserName());
            dataItem.put("forwardDate", formatter.format(item.getReceiveDatetime()));
            List<Long> operateIds = operateLogIdMap.get(forwardTemp.getForwardOperateLogId());
            // forwardCount is the number of receivers under the same forward log still in a
            // forward state, or 0 when that log has no entry.
            dataItem.put("forwardCount", operateIds == null ? 0 : operateIds.size());
            datas.add(dataItem);
        });
        return datas;
    }

    /**
     * 按转发日志分组，获取仍可收回的接收人操作ID
     */
    private Map<Long, List<Long>> loadForwardOperateMap(List<OperateEntity> operates, Map<Long, ForwardTempEntity> operateIdMap) {
        Map<Long, List<Long>> operateLogIdMap = new HashMap<>();
        // An empty page returns an empty map without any query.
        if (operates == null || operates.size() == 0) {
            return operateLogIdMap;
        }
        // Only the forward logs of rows on this page are counted.
        List<Long> forwardOperateLogIds = operates.stream().map(item -> {
            ForwardTempEntity tempItem = operateIdMap.get(item.getId());
            return tempItem.getForwardOperateLogId();
        }).distinct().collect(Collectors.toList());
        // All receivers in the map, not only those on the page, are grouped under these logs.
        operateIdMap.keySet().stream().forEach(item -> {
            ForwardTempEntity forwardTemp = operateIdMap.get(item);
            long forwardOperateLogId = forwardTemp.getForwardOperateLogId();
            if (forwardOperateLogIds.contains(forwardOperateLogId)) {
                List<Long> operateIds = operateLogIdMap.get(forwardOperateLogId);
                if (operateIds == null) {
                    operateIds = new ArrayList<>();
                    operateLogIdMap.put(forwardOperateLogId, operateIds);
                }
                operateIds.add(item);
            }
        });
        List<Long> allOperateIds = new ArrayList<>();
        operateLogIdMap.keySet().stream().forEach(item -> {
            List<Long> operateIds = operateLogIdMap.get(item);
            allOperateIds.addAll(operateIds);
        });
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        List<OperateRemarkEnum> isRemarks = Stream.of(OperateRemarkEnum.FORWARD_OPERATOR, OperateRemarkEnum.FORWARD_OPERATOR_AGENT, OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK, OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT).collect(Collectors.toList());
        // This query is unpaged and has no search wrapper, so the count covers every such receiver
        // whatever the page or filters.
        List<OperateEntity> result = forwardDao.findByOperateIds(null, requestId, allOperateIds, isRemarks, user.getTenantKey(), null);
        List<Long> todoOperateIds = result.stream().map(item -> item.getId()).collect(Collectors.toList());
        // Example: the map is {21→L1, 22→L1, 23→L2} and the page shows only 21, so the logs are
        // [L1] and the grouping is L1→[21, 22]. If only 21 is still in a forward state, the query
        // returns 21, L1 becomes [21], and forwardCount is 1.
        operateLogIdMap.keySet().stream().forEach(operateLogId -> {
            List<Long> operateIds = operateLogIdMap.get(operateLogId);
            List<Long> tempOperateIds = operateIds.stream().filter(item -> todoOperateIds.contains(item)).collect(Collectors.toList());
            operateLogIdMap.put(operateLogId, tempOperateIds);
        });
        return operateLogIdMap;
    }
}
