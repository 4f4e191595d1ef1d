/*
 * Decides whether a workflow action would reach more receivers than a configured maximum,
 * returning a map whose "offLimit" flag is true when it would. execute reads the operation type,
 * request, node and limit from the params map. For each operation type it then turns the chosen
 * receivers into user ids: by expanding org units itself, by handing them to a
 * receiver-calculation utility, or by counting ids directly. Consultation-style operations first
 * drop people already holding the task on the current node. Add-sign in flow-chart mode walks the
 * free-node graph recursively through judgeAddSignReceiver and recursionCalculateReceiver.
 */
package com.zalmevel.workflow.core.cmd.limitreceiver;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.VirtualOrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CalculateReceiverNumCmd extends AbstractCommand<Map<String,Object>> {

    private Logger logger = LoggerFactory.getLogger(CalculateReceiverNumCmd.class);

    @Autowired
    RequestFlowUtil requestFlowUtil;

    @Autowired
    VirtualOrgUtil virtualOrgUtil;

    @Autowired
    RequestOperateUtil requestOperateUtil;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private RequestAuthUtil requestAuthUtil;

    /**
     * Stores the raw request parameters and the acting user in the inherited fields that execute
     * reads; nothing is parsed until execute runs.
     */
    public CalculateReceiverNumCmd(Map<String, Object> requestParam, WeaUser user) {
        this.params = requestParam;
        this.user = user;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        // The flag starts false, so an early return, an unrecognised type or a swallowed exception
        // all report the action as within limit; only the default branch below replaces this map.
        Map<String,Object> result = new HashMap<>(4);
        result.put("offLimit",false);
        try{
            String type = DataTransUtil.null2String(params.get("operateType"));
            long requestId = DataTransUtil.getLongValue(params.get("requestId"));
            DataTransUtil.getLongValue(params.get("workflowId"));
            long userCurrentNodeId = DataTransUtil.getLongValue(params.get("userCurrentNodeId"));
            String isOpen= DataTransUtil.null2String(params.get("isopen"));
            // Only the exact lowercase string "true" turns the receiver range on; any other value,
            // including a missing one, leaves it off, which makes FORWARD expand org units into
            // users.
            boolean receiverRange = "true".equals(isOpen);
            long receiverMaxNum = DataTransUtil.getLongValue(params.get("receiverMaxNum"));
            RequestOperateTypeEnum operateTypeEnum = null;
            List<Long> receiverIds = new ArrayList<>();
            // An unrecognised type leaves the enum null; the switch below is then skipped and the
            // result stays false.
            try{
                operateTypeEnum = RequestOperateTypeEnum.getOperateType(type);
            }catch (Exception exception){
            }
            List<Map<String, Object>> receiveOperatorInfos = (List<Map<String, Object>>)params.get("receiveOperatorInfos");

            // Join-sign and add-sign read their receivers from other params, so only the remaining
            // types (a null type included) need receiveOperatorInfos; when it is null or empty
            // nothing can exceed the limit and the false result returns at once.
            if(operateTypeEnum != RequestOperateTypeEnum.JOIN_SIGN && operateTypeEnum != RequestOperateTypeEnum.ADD_SIGN){
                if(receiveOperatorInfos == null || receiveOperatorInfos.size() == 0){
                    return result;
                }
            }
            if(operateTypeEnum != null){
                switch (operateTypeEnum){
                    case FORWARD:
                        // receiverIds is not effectively final, so the lambda writes through this
                        // alias; both names refer to one list until the de-duplication below
                        // replaces receiverIds.
                        List<Long> finalReceiverIds = receiverIds;
                        receiveOperatorInfos.forEach(item -> {
                            String entityType = DataTransUtil.null2String(item.get("_entityType"));
                            long objId = DataTransUtil.getLongValue(item.get("id"));
                            // 开启了通知范围
                            if (receiverRange) {
                                // With the range on, each selected item counts as one receiver
                                // whatever its entity type, and duplicates are not removed.
                                finalReceiverIds.add(objId);
                            } else {
                                // Otherwise each org entity is expanded to its member user ids; an
                                // entity type not listed here adds nothing.
                                switch (entityType) {
                                    case "user":
                                        finalReceiverIds.add(objId);
                                        break;
                                    case "dept": {
                                        // Department members are looked up within the user's
                                        // tenant, with other departments included; a null or empty
                                        // answer adds no ids.
                                        List<Long> deptUserIds = virtualOrgUtil.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                                                        .setTenantKey(user.getTenantKey())
                                                        .setDepartmentIds(Collections.singletonList(objId))
                                                        .setContainOtherDepartment(true)
                                                , null, false);
                                        if (deptUserIds != null && deptUserIds.size() > 0) {
                                            finalReceiverIds.addAll(deptUserIds);
                                        }
                                        break;
                                    }
                                    case "group": {
                                        GroupService groupService = OrgConfig.getGroupService();
                                        List<WeaUser> groupUsers = groupService.getGroupUsers(objId);
                                        if (groupUsers != null && groupUsers.size() > 0) {
                                            groupUsers.forEach(groupUser -> {
                                                finalReceiverIds.add(groupUser.getUserId());
                                            });
                                        }
                                        break;
                                    }
                                    case "external":
                                        finalReceiverIds.add(objId);
                                        break;
                                    case "all": {
                                        UserService userService = OrgConfig.getUserService();
                                        List<Long> allUserIds = userService.getAllInUser(user.getTenantKey());
                                        if (allUserIds != null && allUserIds.size() > 0) {
                                            finalReceiverIds.addAll(allUserIds);
                                        }
                                        break;
                                    }
                                    case "wfcAllOperate": {
                                        // This entity type carries its user id under "userid"
                                        // rather than "id".
                                        long userid = DataTransUtil.getLongValue(item.get("userid"));
                                        finalReceiverIds.add(userid);
                                        break;
                                    }
                                    case "subcompany": {
                                        SubCompService subCompService = OrgConfig.getSubCompService();
                                        // A null list from the sub-company service is treated as
                                        // empty.
                                        List<Long> userIds = Optional.ofNullable(subCompService.getUserSubs(objId, user.getTenantKey())).orElse(new ArrayList<>()).stream().map(WeaUser::getUserId).collect(Collectors.toList());
                                        finalReceiverIds.addAll(userIds);
                                        break;
                                    }
                                }
                            }
                        });
                        // Overlaps between users, departments and groups are removed here, e.g.
                        // user 7 picked directly plus a department holding users 7 and 8 counts as
                        // 2, not 3.
                        if (!receiverRange) {
                            receiverIds = finalReceiverIds.stream().distinct().collect(Collectors.toList());
                        }
                        break;
                    case CIRCULATE:
                    case TURN_TODO:
                    case MANUAL_CC:
                        // These types rely on requestOperateUtil to resolve the items; a null
                        // answer leaves receiverIds empty, which never exceeds a non-negative
                        // limit.
                        List<OperatorInfoEntity> operatorInfos = requestOperateUtil.calculateReceiver(receiveOperatorInfos, user, receiverRange);
                        if(operatorInfos != null){
                            receiverIds = operatorInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                        }
                        break;
                    case CONSULTATION:
                        RequestViewParamEntity viewParam = new RequestViewParamEntity();
                        viewParam.setRequestId(requestId);
                        viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
                        // The caller's authority on the current node supplies the remark that
                        // decides which recorded operators are excluded below.
                        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
                        // Unlike the other branches, consultation resolves receivers through
                        // requestFlowUtil.
                        operatorInfos = requestFlowUtil.calculateReceiver(receiveOperatorInfos, user, receiverRange);
                        // Operators still pending on the current node are collected first; the
                        // remark-based query below is appended to this same list.
                        List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedByNode(requestId, userCurrentNodeId, user.getTenantKey());
                        List<Integer> remarkList = new ArrayList<>();
                        OperateRemarkEnum isRemark = userAuth.getIsRemark();
                        // When isNodeOperatorRemark is false for the caller's remark, the
                        // consult-receive and after-consult-receive remarks and their agent
                        // variants also count as existing holders; the after-consult operator
                        // remarks are always included.
                        if(!OperateRemarkEnum.isNodeOperatorRemark(isRemark)){
                            //查询取回人以及被咨询人 到咨询后接收
                            remarkList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode());
                            remarkList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
                            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
                            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
                        }
                        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR.getCode());
                        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT.getCode());
                        List<Long> nodeList = new ArrayList<>();
                        nodeList.add(userCurrentNodeId);
                        operateEntityList.addAll(operateDao.selectOperateByIsRemarkBatch(requestId, nodeList, remarkList, null, user.getTenantKey()));
                        Set<Long> operatorIdSet = new HashSet<>();
                        for (OperateEntity operateEntity : operateEntityList) {
                            operatorIdSet.add(operateEntity.getUserId());
                        }
                        // Non-agent receivers who already appear among those operators, or who are
                        // the caller, are dropped so they are not counted; agent entries are
                        // always kept.
                        Iterator<OperatorInfoEntity> iterator = operatorInfos.iterator();
                        while (iterator.hasNext()) {
                            OperatorInfoEntity operatorEntity = iterator.next();
                            if (!operatorEntity.isAgent()) {
                                if(operatorIdSet.contains(operatorEntity.getUserId()) || operatorEntity.getUserId() == user.getUserId()){
                                    iterator.remove();
                                }
                            }
                        }
                        receiverIds = operatorInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                        break;
                    case ADD_SIGN:
                        // add_sign_type selects how the added operators arrive: 0 as flat lists, 1
                        // as per-free-node lists, 2 as a free-path chart; any other value leaves
                        // the flag untouched.
                        int addSignType = DataTransUtil.getIntValue(params.get("add_sign_type"));
                        if(addSignType == 0){
                            //简单模式
                            List<Map<String, Object>>  nodeAddOperators = (List<Map<String, Object>>)params.get("operatorInfos"); //增加的节点操作者
                            List<OperatorInfoEntity> operatorInfos2 = requestOperateUtil.calculateReceiver(nodeAddOperators, user, receiverRange);
                            if(operatorInfos2 != null){
                                receiverIds = operatorInfos2.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                                // Operators and cc operators are checked separately, not summed;
                                // e.g. with a limit of 5, 3 operators and 4 cc operators stay
                                // within limit. This break leaves the switch.
                                if(receiverIds.size() > receiverMaxNum){
                                    result.put("offLimit",true);
                                    break;
                                }
                            }
                            List<Map<String, Object>>  nodeAddCcOperators = (List<Map<String, Object>>)params.get("ccOperatorInfos"); //增加的节点抄送操作者
                            if(nodeAddCcOperators != null && nodeAddCcOperators.size() > 0){
                                List<OperatorInfoEntity> operatorCcInfos = requestOperateUtil.calculateReceiver(nodeAddCcOperators, user, receiverRange);
                                if(operatorCcInfos != null){
                                    // receiverIds is overwritten with the cc ids, so the final
                                    // check after the switch sees only the cc count.
                                    receiverIds = operatorCcInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                                    if(receiverIds.size() > receiverMaxNum){
                                        result.put("offLimit",true);
                                        break;
                                    }
                                }
                            }
                        } else if(addSignType == 1){
                            //列表模式
                            List<Map<String, Object>> freeNodes = (List<Map<String, Object>>)params.get("freeNodes");
                            // A missing freeNodes list throws here, which the outer catch logs,
                            // leaving the flag false; otherwise each node's lists replace
                            // receiverIds in turn.
                            for (Map<String, Object> freeNode : freeNodes) {
                                List<Map<String, Object>>  nodeAddOperators = (List<Map<String, Object>>)freeNode.get("nodeAddOperators"); //增加的节点操作者
                                List<OperatorInfoEntity> operatorInfos2 = requestOperateUtil.calculateReceiver(nodeAddOperators, user, receiverRange);
                                if(operatorInfos2 != null){
                                    receiverIds = operatorInfos2.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                                    if(receiverIds.size() > receiverMaxNum){
                                        result.put("offLimit",true);
                                        // This break ends the loop over free nodes and skips the
                                        // rest; the outer break then leaves the switch.
                                        break;
                                    }
                                }
                                List<Map<String, Object>>  nodeAddCcOperators = (List<Map<String, Object>>)freeNode.get("nodeAddCcOperators"); //增加的节点抄送操作者
                                if(nodeAddCcOperators != null && nodeAddCcOperators.size() > 0){
                                    List<OperatorInfoEntity> operatorCcInfos = requestOperateUtil.calculateReceiver(nodeAddCcOperators, user, receiverRange);
                                    if(operatorCcInfos != null){
                                        receiverIds = operatorCcInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                                        if(receiverIds.size() > receiverMaxNum){
                                            result.put("offLimit",true);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if(addSignType == 2){
                            //流程模式
                            Object freePathData = params.get("freePathDataParam");//流程图模式自由流向接收参数，有时字段类型是list，例如流程验证的时候，有时字段类型是实体，例如普通加签的时候，都是一数组
                            boolean flag = false;
                            // Both shapes are round-tripped through fastjson into
                            // WfcFreePathDataParamEntity; a value of any other type leaves the
                            // flag false.
                            if(freePathData instanceof List){
                                List<WfcFreePathDataParamEntity> freePathDataParamList = JSON.parseArray(JSON.toJSONString(freePathData), WfcFreePathDataParamEntity.class);
                                flag = judgeAddSignReceiver(freePathDataParamList, null, receiverMaxNum);
                            }else if(freePathData instanceof WfcFreePathDataParamEntity){
                                WfcFreePathDataParamEntity freePathDataParam = JSON.parseObject(JSON.toJSONString(freePathData),WfcFreePathDataParamEntity.class);
                                flag = judgeAddSignReceiver(new ArrayList<>(),freePathDataParam,receiverMaxNum);
                            }
                            // The chart result overwrites the flag directly, while receiverIds
                            // stays empty in this mode.
                            result.put("offLimit",flag);
                        }
                        break;
                    case JOIN_SIGN:
                        // Each entry's userIds is a comma-separated string whose element count is
                        // compared with the limit, e.g. "3,4,5" is 3; an empty string still splits
                        // into one element. The first entry over the limit ends the loop.
                        List<Map<String, Object>> addMinusNodes = (List<Map<String, Object>>)params.get("addMinusNodes");
                        if(addMinusNodes != null && addMinusNodes.size() > 0){
                            for (Map<String, Object> addminusnode : addMinusNodes) {
                                DataTransUtil.null2String(addminusnode.get("nodeId"));
                                String userIds = DataTransUtil.null2String(addminusnode.get("userIds"));
                                String[] userIdsArr = userIds.split(",");
                                if(userIdsArr.length > receiverMaxNum){
                                    result.put("offLimit",true);
                                    break;
                                }
                            }
                        }
                        break;
                    case CONSUL_TURN_TODO:
                        viewParam = new RequestViewParamEntity();
                        viewParam.setRequestId(requestId);
                        viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
                        userAuth = requestAuthUtil.verifyRequest(viewParam, user);
                        operatorInfos = requestOperateUtil.calculateReceiver(receiveOperatorInfos, user, receiverRange);
                        isRemark = userAuth.getIsRemark();
                        nodeList = new ArrayList<>();//咨询转办节点都是当前节点
                        remarkList = new ArrayList<>();
                        nodeList.add(userCurrentNodeId);
                        // When isNodeOperatorRemark is false for the caller's remark, the
                        // after-consult-receive remarks are added as well.
                        if(!OperateRemarkEnum.isNodeOperatorRemark(isRemark)){//处理中的点击咨询转办
                            //查询取回人以及被咨询人 到咨询后接收
                            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
                            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
                        }
                        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR.getCode());//咨询后接收 移除
                        remarkList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());//原接收人 移除
                        remarkList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode()); //被代理人 移除
                        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT.getCode());//被代理人 移除
                        List<OperateEntity> operateEntities = operateDao.selectOperateByIsRemarkBatch(requestId, nodeList, remarkList, null, user.getTenantKey());
                        Set<Long> turnOperatorIdSet = new HashSet<>();
                        for (OperateEntity operateEntity : operateEntities) {
                            turnOperatorIdSet.add(operateEntity.getUserId());
                        }
                        operatorInfos.removeIf(operatorEntity1 -> {
                            if (!operatorEntity1.isAgent()) {
                                return turnOperatorIdSet.contains(operatorEntity1.getUserId());
                            }
                            return false;
                        });
                        receiverIds = operatorInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                        break;
                    default:
                        // Other operation types get a fresh empty map; with receiverIds still
                        // empty, the map normally comes back without any "offLimit" key.
                        result = new HashMap<>(4);
                        break;
                    }
                }
                // Final check on whichever list the branch left in receiverIds; it can only set
                // the flag, never clear one set earlier.
                if(receiverIds.size() > receiverMaxNum){
                    result.put("offLimit",true);
                }
            }catch (Exception e){
                // Only the message is logged; the flag keeps whatever value it had when the
                // exception was thrown.
                logger.error("~~~~~CalculateReceiverNumCmd~~~error~~~" + e.getMessage());
            }
            return result;
        }

    /**
     * The single entry is used only when the list is empty; a null list returns false. Each
     * entry's chart gets its own fresh flag list, and because the recursive call sits on the left
     * of ||, every chart is walked even after one is found over the limit.
     */
    private boolean judgeAddSignReceiver(List<WfcFreePathDataParamEntity> freePathDataParamList,WfcFreePathDataParamEntity freePathDataParam,long receiverMaxNum){
        boolean result = false;
        if (freePathDataParamList != null) {//验证
            if (freePathDataParamList.size() == 0 && freePathDataParam != null) {
                freePathDataParamList.add(freePathDataParam);
            }
            for (WfcFreePathDataParamEntity entity : freePathDataParamList) {
                WfcFreeNodeGroupEntity chartData = entity.getChartDatas();
                result = recursionCalculateReceiver(chartData,receiverMaxNum,new ArrayList<>()) || result;
            }
        }
        return result;
    }

    //递归计算加签人员
    private boolean recursionCalculateReceiver(WfcFreeNodeGroupEntity chartData,long receiverMaxNum,List<Boolean> resultList){
        // Records one over-limit flag per operator or cc list into resultList, which every
        // recursive call shares; the return value is whether any flag in it is true, so the top
        // call reflects the whole walk.
        boolean result = false;
        List<WfcFreeNodeGroupEntity> parallelNodeGroupDatas = chartData.getParallelNodeGroupDatas();
        // A group with parallel branches has no node of its own to check; each branch is walked
        // with the same resultList, so its findings surface through that list rather than through
        // the ignored return values.
        if(parallelNodeGroupDatas != null && parallelNodeGroupDatas.size() > 0){
            for (WfcFreeNodeGroupEntity parallelNodeGroup : parallelNodeGroupDatas) {
                recursionCalculateReceiver(parallelNodeGroup,receiverMaxNum,resultList);
            }
        }else{
            WfcFreeNodeEntity nodeEntity = chartData.getNodeEntity();
            List<Map<String, Object>> nodeOperators = nodeEntity.getNodeOperators();
            if(nodeOperators != null && nodeOperators.size() > 0){
                // Structured operators are counted by positive id, e.g. ids 5, 0 and 7 count as 2;
                // only when that list is null or empty is the comma-separated operatorIds string
                // counted instead, e.g. "1,2" counts 2, which is not over a limit of 2.
                List<Long> operatorIdList = nodeOperators.stream().map((item) -> {
                    return DataTransUtil.getLongValue(item.get("id"));
                }).filter((item) -> {
                    return item > 0L;
                }).collect(Collectors.toList());
                resultList.add(operatorIdList.size() > receiverMaxNum);
            }else{
                String operatorIds = nodeEntity.getOperatorIds();
                if(operatorIds != null){
                    resultList.add(operatorIds.split(",").length > receiverMaxNum);
                }
            }
            // Cc operators follow the same rule on their own and add a separate flag.
            List<Map<String, Object>> nodeCcOperators = nodeEntity.getNodeCcOperators();
            if(nodeCcOperators != null && nodeCcOperators.size() > 0){
                List<Long> ccOperatorIdList = nodeCcOperators.stream().map((item) -> {
                    return DataTransUtil.getLongValue(item.get("id"));
                }).filter((item) -> {
                    return item > 0L;
                }).collect(Collectors.toList());
                resultList.add(ccOperatorIdList.size() > receiverMaxNum);
            }else{
                String ccOperators = nodeEntity.getCcOperators();
                if(ccOperators != null){
                    resultList.add(ccOperators.split(",").length > receiverMaxNum);
                }
            }
        }
        WfcFreeNodeGroupEntity next = chartData.getNext();
        // Next is followed only when it is a node or a parallel group, and only while no list has
        // exceeded the limit yet, so a chain stops at its first over-limit node.
        boolean hasNext = next != null && (next.isNodeElement() || next.getParallelNodeGroupDatas() != null && next.getParallelNodeGroupDatas().size() > 0);
        if (hasNext && !resultList.contains(true)) {
            recursionCalculateReceiver(next, receiverMaxNum,resultList);
        }
        if(resultList.contains(true)){
            result = true;
        }
        return result;
    }
}
