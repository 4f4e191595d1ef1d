/*
 * Checks that the receivers and CC receivers chosen for dynamically added free nodes fall within
 * the receiver range configured for the current node. It runs GetReceiverRangeInfoCmd for the
 * ADD_STEP scene and, when that range is open, gets the allowed user ids from
 * RequestReceiverRangInfoUtil. Each comma-separated operator string then goes through
 * checkReceiver, which collects out-of-range ids into one set for operators and one for CC. A null
 * result means nothing to report; otherwise a failed WeaResult carries a localized message listing
 * the ids.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DynamicFreeNodeCheckReceiverCmd extends AbstractCommand<WeaResult> {
    /**
     * Request data for the check; its top-level operator fields are used only when addFreeNodeData
     * holds no non-empty list.
     */
    private DynamicFreeNodeParamEntity paramEntity;
    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    public DynamicFreeNodeCheckReceiverCmd(DynamicFreeNodeParamEntity paramEntity, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // Type 1 skips the range check entirely and returns null, the same result as a passing
        // check.
        if(paramEntity.getType()==1){
            return null;
        }
        RequestBaseParamEntity baseParamEntity = new RequestBaseParamEntity();
        baseParamEntity.setWorkflowId(paramEntity.getWorkflowId());
        baseParamEntity.setRequestId(paramEntity.getRequestId());
        baseParamEntity.setUserCurrentNodeId(paramEntity.getCurrentNodeId());
        // The range settings are fetched for the ADD_STEP scene; if the range limit is not open,
        // any receiver is allowed and the command stops here.
        RequestReceiverRangInfoEntity rangeFilter = CommandExecutorUtil.execute(new GetReceiverRangeInfoCmd(baseParamEntity, user, ReceiverRangeSceneEnum.ADD_STEP));
        if (!rangeFilter.getIsOpen()) {
            return null;
        }
        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        requestBaseInfo.setRequestId(paramEntity.getRequestId());
        List<Long> allCanSelectUser = requestReceiverRangInfoUtil.getUserIdByFilter(requestBaseInfo, paramEntity.getCurrentNodeId(), rangeFilter, this.user);
        // Ids are keyed by their string form so they match the tokens split from the operator
        // strings; the list must hold distinct ids, since Collectors.toMap throws
        // IllegalStateException on a repeated key.
        Map<String,String> allCanSelectUserMap = allCanSelectUser.stream().collect(Collectors.toMap(item->String.valueOf(item),item->String.valueOf(item)));
        Set<String> outReceiver = new HashSet<>();
        Set<String> outCCReceiver = new HashSet<>();
        // When addFreeNodeData is null, empty, or holds only empty lists, the top-level
        // operatorIds and ccOperators are checked; otherwise only the nested entities are checked.
        if(CollectionUtils.isEmpty(paramEntity.getAddFreeNodeData())||paramEntity.getAddFreeNodeData().stream().filter(item->!CollectionUtils.isEmpty(item)).count()==0){
            checkReceiver(paramEntity.getOperatorIds(), outReceiver, allCanSelectUserMap);
            checkReceiver(paramEntity.getCcOperators(), outCCReceiver, allCanSelectUserMap);
        } else {
            List<List<DynamicFreeNodeParamEntity>> addFreeNodeData = paramEntity.getAddFreeNodeData();
            for (List<DynamicFreeNodeParamEntity> list : addFreeNodeData) {
                for (DynamicFreeNodeParamEntity vo : list) {
                    checkReceiver(vo.getOperatorIds(), outReceiver, allCanSelectUserMap);
                    checkReceiver(vo.getCcOperators(), outCCReceiver, allCanSelectUserMap);
                }
            }
        }
        // Operator and CC messages use the same template with a different first argument and are
        // appended with no separator, so one failure can report both.
        StringBuilder receiverStr = new StringBuilder();
        if (!CollectionUtils.isEmpty(outReceiver)) {
            receiverStr.append(I18nUtil.getMsg(181954L,"{0}接收人：{1}不在节点配置的接收人范围中", user,
                    "操作者&57444",outReceiver.stream().map(item->String.valueOf(item)).collect(Collectors.joining(","))));
        }
        if (!CollectionUtils.isEmpty(outCCReceiver)) {
            receiverStr.append(I18nUtil.getMsg(181954L,"{0}接收人：{1}不在节点配置的接收人范围中", user,
                    "抄送&57696",outCCReceiver.stream().map(item->String.valueOf(item)).collect(Collectors.joining(","))));
        }
        if (receiverStr.length() > 0) {
            //存在不在接收人范围中的
            return WeaResult.fail(receiverStr.toString());
        }
        return null;
    }

    /**
     * Splits on commas, drops empty tokens and duplicates, and adds each id missing from
     * allCanSelectUserMap to outReceiver, which accumulates across calls. For example, "12,,34,12"
     * with only 12 allowed adds "34"; a null or empty string adds nothing.
     */
    private void checkReceiver(String operator,Set<String> outReceiver, Map<String,String> allCanSelectUserMap) {
        if (StringUtils.isEmpty(operator)) {
            return;
        }
        Set<String> receiver = Arrays.stream(operator.split(",")).filter(item->StringUtils.isNotEmpty(item)).collect(Collectors.toSet());
        for(String userId:receiver){
            if(!allCanSelectUserMap.containsKey(userId)){
                outReceiver.add(userId);
            }
        }
    }
}
