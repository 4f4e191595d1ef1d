/*
 * Builds the list of manual carbon-copy recipients for a request from two comma-separated
 * parameters, one of ids and one of entity types. Each id is paired with the type at the same
 * position, and the pairs are passed as maps to the flow util, which expands them into operators.
 * Those operators are then filtered against the request using the manual-CC operate type. An empty
 * list comes back when either parameter is missing or blank.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 手动抄送
 */
public class CalculateManualCcReceiverCmd extends AbstractCommand<List<OperatorInfoEntity>> {

    /**
     * Request the recipients are filtered against; set once by the constructor.
     */
    private RequestCommonEntity requestCommonEntity;

    @Autowired
    private RequestFlowUtil flowUtil;

    public CalculateManualCcReceiverCmd(Map<String,Object> params, WeaUser user, RequestCommonEntity requestCommonEntity) {
        this.params = params;
        this.user = user;
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> receiver = new ArrayList<>();

        String receivePersonIds = DataTransUtil.null2String(params.get("receivePersonIds"));
        String receivePersonTypes = DataTransUtil.null2String(params.get("receivePersonTypes"));

        // null2String turns a missing value into "", so a null or empty parameter on either side
        // ends the command with no recipients.
        if("".equals(receivePersonIds) || "".equals(receivePersonTypes)) {
            return receiver;
        }

        // Each id must parse as a long, and a non-numeric entry makes parseLong throw. Ids and
        // types are matched by position: "5,9" with "user,dept" gives the pairs (5, user) and (9,
        // dept).
        List<Long> receivePersonIdList = Arrays.stream(receivePersonIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<String> receivePersonTypeList = Arrays.stream(receivePersonTypes.split(",")).collect(Collectors.toList());

        List<Map<String,Object>> receiveOperatorInfos = new ArrayList<>();
        // The loop runs over the id count, so the types list needs at least as many entries as the
        // ids list.
        for (int i = 0; i < receivePersonIdList.size(); i++) {
            Map<String,Object> item = new HashMap<>();
            // The id is stored as a string and the type under "_entityType", the two keys handed
            // to calculateReceiver in each map.
            item.put("id",receivePersonIdList.get(i)+"");
            item.put("_entityType",receivePersonTypeList.get(i));

            receiveOperatorInfos.add(item);
        }

        // calculateReceiver replaces the empty list. The filter call below does not use a return
        // value, so its filtering takes effect only through changes it makes to this same list,
        // which is what gets returned.
        receiver = flowUtil.calculateReceiver(receiveOperatorInfos, user, false);
        // 过滤
        flowUtil.operatorFilter(receiver, requestCommonEntity, user, true, RequestOperateTypeEnum.MANUAL_CC);

        return receiver;
    }
}
