/*
 * Reports how many forward back-data records a user has on one request by adding a to-do count and
 * an agent count from CirculateDao into a single total entry. It also turns the advanced-search
 * form of that list into a MyBatis-Plus QueryWrapper. Both read the params map and user set in the
 * constructor. The wrapper filters by receive date, node, receiver and receiver name, and is null
 * when no filter applies.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.operate.CirculateDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetForwardBackListTotalCmd extends AbstractCommand<Map<String, Object>>
{
    private final Logger logger = LoggerFactory.getLogger(GetForwardBackListTotalCmd.class);

    @Autowired
    CirculateDao circulateDao;

    public GetForwardBackListTotalCmd(Map<String, Object> params, WeaUser user)
    {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(final CommandContext commandContext)
    {
        Map<String, Object> apiResult = new HashMap<>();

        long requestId = DataTransUtil.getLongValue(this.params.get("requestId"));
        // Both counts use the same request, tenant, user and forward operate type, with null as
        // the last argument. The result map holds only the key total: for example, 3 to-do plus 2
        // agent gives total 5.
        int todoCount = circulateDao.countCirculateBackDataTodo(requestId, user.getTenantKey(), user.getUserId(),
                RequestOperateTypeEnum.FORWARD.getSrc(), null);
        int agentCount = circulateDao.countCirculateBackDataAgent(requestId, user.getTenantKey(), user.getUserId(),
                RequestOperateTypeEnum.FORWARD.getSrc(), null);
        int total = todoCount + agentCount;
        apiResult.put("total", total);

        return apiResult;
    }

    /**
     * Reads searchParams.formDatas and searchParams.quickSearchDatas. Both searchParams and
     * formDatas must be present, because they are dereferenced without a null check. Only the
     * first element of each formDatas list is used. Conditions are added in the order date, node,
     * receiver, quick search.
     */
    public QueryWrapper<Map<String, Object>> parseAdSearchParams()
    {
        Map<String, Object> searchParams = (Map<String, Object>) this.params.get("searchParams");
        String type = DataTransUtil.null2String(searchParams.get("type"));//组合条件：and or
        Map<String, Object> formDatas = (Map<String, Object>) searchParams.get("formDatas");
        Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
        List<Map<String, Object>> operateDate = (List<Map<String, Object>>) formDatas.get("operateDate");
        List<Map<String, Object>> operateNode = (List<Map<String, Object>>) formDatas.get("operateNode");
        List<Map<String, Object>> operateReceiver = (List<Map<String, Object>>) formDatas.get("operateReceiver");

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        // The date range applies only when dateContent has at least two entries. The first gets
        // 00:00:00 and the second 23:59:59, and both bounds are inclusive, so equal start and end
        // days still cover that whole day.
        if (operateDate != null && operateDate.size() > 0)
        {
            List<String> dateContent = (List<String>) operateDate.get(0).get("dateContent");
            if (dateContent != null && dateContent.size() > 1)
            {
                // Nesting keeps both bounds in one parenthesised group, so a later or() joins the
                // whole range instead of only its upper bound.
                queryWrapper.nested(child -> {
                    child.ge("t1.receivedatetime", dateContent.get(0) + " 00:00:00");
                    child.le("t1.receivedatetime", dateContent.get(1) + " 23:59:59");
                });
            }
        }
        if (operateNode != null && operateNode.size() > 0)
        {
            Map<String, Object> operateNodeItem = operateNode.get(0);
            if (operateNodeItem != null)
            {
                String operateNodeOpt = DataTransUtil.null2String(operateNodeItem.get("operateNodeOpt"));
                List<Long> nodeIds = null;
                List<Map<String, Object>> operateNodeDatas =
                        (List<Map<String, Object>>) operateNodeItem.get("operateNodeDatas");
                if (operateNodeDatas != null && operateNodeDatas.size() > 0)
                {
                    // Each selected entry contributes its id as a long, and repeated ids are kept.
                    nodeIds = operateNodeDatas.stream()
                            .map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
                }
                if (nodeIds != null && nodeIds.size() > 0)
                {
                    // or() is inserted only when an earlier condition exists and type is or;
                    // otherwise MyBatis-Plus joins conditions with AND. For example, node and
                    // receiver filters with type or give t.nodeid IN (...) OR t.target_user_id IN
                    // (...).
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type))
                    {
                        queryWrapper.or();
                    }
                    // Any option other than in, including a missing one, produces NOT IN.
                    if ("in".equals(operateNodeOpt))
                    { //操作节点包含
                        queryWrapper.in("t.nodeid", nodeIds);
                    }
                    else
                    {//操作节点不包含
                        queryWrapper.notIn("t.nodeid", nodeIds);
                    }
                }
            }
        }
        if (operateReceiver != null && operateReceiver.size() > 0)
        {
            Map<String, Object> operateReceiverItem = operateReceiver.get(0);
            if (operateReceiverItem != null)
            {
                String operateReceiverOpt = DataTransUtil.null2String(operateReceiverItem.get("operateReceiverOpt"));
                List<Long> receiverIds = null;
                List<Map<String, Object>> operateReceiverDatas =
                        (List<Map<String, Object>>) operateReceiverItem.get("operateReceiverDatas");
                if (operateReceiverDatas != null && operateReceiverDatas.size() > 0)
                {
                    receiverIds = operateReceiverDatas.stream()
                            .map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
                }
                if (receiverIds != null && receiverIds.size() > 0)
                {
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type))
                    {
                        queryWrapper.or();
                    }
                    // As with nodes, any option but in excludes the listed receivers.
                    if ("in".equals(operateReceiverOpt))
                    { //接收人包含
                        queryWrapper.in("t.target_user_id", receiverIds);
                    }
                    else
                    {//接收人不包含
                        queryWrapper.notIn("t.target_user_id", receiverIds);
                    }
                }
            }
        }

        if (quickSearchDatas != null)
        {
            String operateReceiverName = DataTransUtil.null2String(quickSearchDatas.get("operateReceiver"));
            // The quick search adds a LIKE match on e1.username only for a non-empty name, and
            // follows the same or rule as the form fields.
            if (!"".equals(operateReceiverName))
            {
                if (!queryWrapper.isEmptyOfWhere() && "or".equals(type))
                {
                    queryWrapper.or();
                }

                queryWrapper.like("e1.username", operateReceiverName);
            }
        }

        logger.info("~~~~~~~~~~~~~~~~~~~~~~" + queryWrapper.isEmptyOfWhere() + "~~" + queryWrapper.getSqlSegment());

        // Returning null instead of an empty wrapper lets callers tell that no filter was given.
        if (queryWrapper.isEmptyOfWhere())
        {
            return null;
        }

        return queryWrapper;
    }
}
