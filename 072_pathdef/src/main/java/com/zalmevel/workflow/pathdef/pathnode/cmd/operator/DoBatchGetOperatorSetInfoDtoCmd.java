/*
 * Builds, for each requested operator group, the ordered list of node-operator entries shown for
 * one node, keyed by group id. The constructor resolves the user, and execute uses that user to
 * look up the operator config service. execute loads each group's raw entry maps and copies their
 * values into OperatorSetInfoDto objects, using getSignOrder to build the combined sign-order
 * text. Within each group, carbon-copy entries are split off from regular entries. Each part is
 * sorted on its own, and the CC entries are appended after the regular ones.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DoBatchGetOperatorSetInfoDtoCmd extends AbstractCommonCommand<Map<Long, List<OperatorSetInfoDto>>> {

    /**
     * Each id is looked up separately. A repeated id is queried again, and its later list replaces
     * the earlier one in the result map.
     */
    protected List<Long> groupList;

    protected long userId;

    protected long nodeId;

    public DoBatchGetOperatorSetInfoDtoCmd(List<Long> groupList, long nodeId, long userId) {
        this.groupList = groupList;
        this.nodeId = nodeId;
        this.userId = userId;
        // The user is resolved here, before execute runs, because execute passes it to the service
        // lookup.
        this.user = OrgUtil.getUser(userId);
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, List<OperatorSetInfoDto>> execute(CommandContext commandContext) {
        Map<Long, List<OperatorSetInfoDto>> result = new HashMap<>();
        OperatorConfigServiceImpl service = ServiceUtil.getService(OperatorConfigServiceImpl.class, user);

        for (Long groupId : groupList) {
            // Entries are always requested as node-operator sources for this command's nodeId,
            // whatever the group.
            List<Map<String, Object>> operatorGroupList = service.getOperatorGroupList(groupId, DataTransUtil.null2String(OperatorSourceType.NODE_OPERATOR.getType()), nodeId);
            List<OperatorSetInfoDto> operatorSetInfoDtos = new ArrayList<>();
            List<OperatorSetInfoDto> ccOperatorSetInfoDtos = new ArrayList<>();

            for (Map<String, Object> operatorSetMap : operatorGroupList) {
                OperatorSetInfoDto operatorSetInfoDto = new OperatorSetInfoDto();
                operatorSetInfoDto.setGroupTypeId(DataTransUtil.getIntValue(operatorSetMap.get("groupTypeId")));
                operatorSetInfoDto.setGroupType(DataTransUtil.null2String(operatorSetMap.get("groupType")));

                operatorSetInfoDto.setItemName(DataTransUtil.null2String(operatorSetMap.get("itemName")));
                operatorSetInfoDto.setSignOrderCN(getSignOrder(operatorSetMap));
                operatorSetInfoDto.setItemLevel(DataTransUtil.null2String(operatorSetMap.get("itemLevel")));
                operatorSetInfoDto.setGroupDetailId(DataTransUtil.getLongValue(operatorSetMap.get("operatorSetId")));

                // The parsed sign order decides below whether the entry joins the CC list or the
                // regular list.
                SignOrder signOrder = SignOrder.getSignOrder(DataTransUtil.getIntValue(operatorSetMap.get("signOrder")));
                operatorSetInfoDto.setSignOrder(signOrder);

                operatorSetInfoDto.setExecuteOrdersCN(DataTransUtil.null2String(operatorSetMap.get("executeOrdersCN")));
                operatorSetInfoDto.setExcludeSetCN(DataTransUtil.null2String(operatorSetMap.get("excludeSetCN")));
                operatorSetInfoDto.setConditionId(DataTransUtil.getLongValue(operatorSetMap.get("conditionId")));
                operatorSetInfoDto.setCondition(DataTransUtil.null2String(operatorSetMap.get("groupCondition")));
                operatorSetInfoDto.setMatrixRuleCondition(DataTransUtil.null2String(operatorSetMap.get("matrixRuleCondition")));
                operatorSetInfoDto.setCoOrganiserCN(DataTransUtil.null2String(operatorSetMap.get("coOrganiserCN")));
                operatorSetInfoDto.setEndApproversCondition(DataTransUtil.null2String(operatorSetMap.get("endApproversCondition")));
                int targetType = DataTransUtil.getIntValue(operatorSetMap.get("targetType"));
                OperatorApproveType operatorApproveType = OperatorApproveType.getOperatorApproveType(targetType);
                // Only a targetType that maps to an approve type produces the superior-approval
                // text; otherwise supApproveSetCN stays unset. The text is two label lookups with
                // fallback text, wrapped around the approve type's label and targetIdCN.
                if (operatorApproveType != null) {
                    StringBuilder sb = new StringBuilder();
                    String targetIdCN = DataTransUtil.null2String(operatorSetMap.get("targetIdCN"));
                    sb.append(SystemEnv.getHtmlLabelName(64711L, "结束逐级审批人员为发起人的直接上级时，由"))
                            .append(SystemEnv.getHtmlLabelName(operatorApproveType.getLabelId(), operatorApproveType.getLabel()))
                            .append(targetIdCN).append(SystemEnv.getHtmlLabelName(30009L, "逐级审批"));
                    operatorSetInfoDto.setSupApproveSetCN(sb.toString());
                }
                // The whole raw map is kept, so callers can read keys that are not copied into
                // named fields.
                operatorSetInfoDto.setOtherParam(operatorSetMap);
                // Both CC variants skip the orders value and go to their own list; every other
                // sign order is treated as a regular step.
                if (signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
                    ccOperatorSetInfoDtos.add(operatorSetInfoDto);
                } else {
                    operatorSetInfoDto.setOrders(DataTransUtil.null2String(operatorSetMap.get("orders")));
                    operatorSetInfoDtos.add(operatorSetInfoDto);
                }
            }

            // Regular entries sort ascending by the numeric value DataTransUtil.getDoubleValue
            // gives for orders, and ties fall back to groupDetailId. For example, (orders 2, id
            // 7), (orders 1, id 9), (orders 2, id 5) come out as ids 9, 5, 7.
            operatorSetInfoDtos = operatorSetInfoDtos.stream().sorted((o1, o2) -> {
                Double order1 = DataTransUtil.getDoubleValue(o1.getOrders());
                Double order2 = DataTransUtil.getDoubleValue(o2.getOrders());
                if (!order1.equals(order2)) {
                    return order1.compareTo(order2);
                }
                //相同排序时按groupDetailId排 后添加的在后边
                Long groupDetailId1 = o1.getGroupDetailId();
                Long groupDetailId2 = o2.getGroupDetailId();
                return groupDetailId1.compareTo(groupDetailId2);
            }).collect(Collectors.toList());
            // 抄送节点排序
            ccOperatorSetInfoDtos = ccOperatorSetInfoDtos.stream().
                    sorted(Comparator.comparing(OperatorSetInfoDto::getGroupDetailId))
                    .collect(Collectors.toList());
            // CC entries, ordered only by groupDetailId, are appended after all regular entries,
            // so they come last in every group's list.
            operatorSetInfoDtos.addAll(ccOperatorSetInfoDtos);
            result.put(groupId, operatorSetInfoDtos);
        }

        return result;
    }

    /**
     * Joins the base sign-order text with an optional parenthesised suffix. For example,
     * signOrderCN "A", organize "B", detail "", compete "C" and otherView "D" give "A(B-C,D)".
     * With organize and detail both empty, the same values give "A(C,D)". With compete empty, they
     * give "A(B)". When organize, detail and compete are all empty, only "A" is returned.
     */
    private String getSignOrder(Map<String, Object> operatorSetMap) {
        StringBuilder sb = new StringBuilder();
        String signOrderCN = DataTransUtil.null2String(operatorSetMap.get("signOrderCN"));
        sb.append(signOrderCN);
        String organizeSignOrderCN = DataTransUtil.null2String(operatorSetMap.get("organizeSignOrderCN"));
        String detailSignOrderCN = DataTransUtil.null2String(operatorSetMap.get("detailSignOrderCN"));
        String competeSignOrderCN = DataTransUtil.null2String(operatorSetMap.get("competeSignOrderCN"));
        String competeOtherViewCN = DataTransUtil.null2String(operatorSetMap.get("competeOtherViewCN"));


        if (!"".equals(organizeSignOrderCN) || !"".equals(detailSignOrderCN) || !"".equals(competeSignOrderCN)) {
            sb.append("(").append(organizeSignOrderCN).append(detailSignOrderCN); // 组织内描述
            // The dash is added only when the organization/detail part and the compete part are
            // both non-empty.
            if (("".equals(organizeSignOrderCN) && "".equals(detailSignOrderCN)) || "".equals(competeSignOrderCN)) {
                // 为空时无需添加 “-”
            } else {
                sb.append("-");
            }
            if (!"".equals(competeSignOrderCN)) {
                sb.append(competeSignOrderCN); // 抢占
                // competeOtherViewCN is appended only after a non-empty compete text; on its own
                // it is ignored.
                if (!"".equals(competeOtherViewCN)) {
                    sb.append(",").append(competeOtherViewCN);
                }

            }
            sb.append(")");
        }
        return sb.toString();
    }
}
