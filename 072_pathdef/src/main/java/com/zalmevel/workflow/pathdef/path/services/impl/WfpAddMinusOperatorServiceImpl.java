/*
 * Lists, edits, saves, deletes and exports add/minus operator rules for one workflow. Each data
 * operation runs as a command through the inherited commandExecutor, acting as the current user. A
 * rule does not hold its node selections directly. It keeps keys to multi-data records
 * (allowNodeMulti, operatorNodeMulti): the save method creates or updates those records through
 * MultiDataUtilNew, and the list and RPC methods turn the keys back into node names or id lists.
 * Receiver range data is attached only for belongType 1 in the list method, and only for the
 * ADD_OPERATOR type in the RPC method.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.addminus.WfpAddMinusOperatorDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorRpcEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.AddWfpAddMinusOperatorCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.DeleteWfpAddMinusOperatorCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.GetWfpAddMinusOperatorCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.GetWfpAddMinusOperatorFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.GetWfpAddMinusOperatorListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.UpdateWfpAddMinusOperatorCmd;
import com.zalmevel.workflow.pathdef.path.services.WfpAddMinusOperatorService;
import com.zalmevel.workflow.pathdef.path.util.WfpAddMinusOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeRpcmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpAddMinusOperatorServiceImpl extends WeaService implements WfpAddMinusOperatorService {

    /**
     * Turns a multi-data key into readable node names, both for list text and for the change-log
     * fields set before an update.
     */
    @Autowired
    private WfpAddMinusOperatorUtil wfpAddMinusOperatorUtil;

    /**
     * Used only in getAddMinusOperatorList, to load receiver range rows by id and flag each rule
     * as open or closed.
     */
    @Autowired
    private ReceiverRangeDao receiverRangeDao;

    @Override
    public Map<String, Object> getAddMinusOperatorList(long workflowId, int belongType) {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = new ArrayList<>();
        List<WfpAddMinusOperatorEntity> entityList = commandExecutor.execute(new GetWfpAddMinusOperatorListCmd(workflowId, belongType, user));
        List<Long> openReceiverIds = new ArrayList<>();
        if (belongType == 1) {
            // Keys of 0 or less mean the rule has no linked range, so those rules are left out of
            // the lookup.
            List<Long> receiverRangeKeys = entityList.stream().filter(item -> item.getReceiverRangeKey() > 0).map(item -> item.getReceiverRangeKey()).collect(Collectors.toList());
            if (receiverRangeKeys.size() > 0) {
                List<WfpReceiverRangeEntity> receiverList = new ArrayList<>();
                // The keys go to WorkflowPageUtil.wrapperPageExecute. Its callback loads whatever
                // list of ids it receives, within the user's tenant, and adds the rows to the
                // shared receiverList.
                WorkflowPageUtil.wrapperPageExecute(receiverRangeKeys, (tempList) -> {
                    List<WfpReceiverRangeEntity> tempEntityList = receiverRangeDao.selectByIds(tempList, user.getTenantKey());
                    receiverList.addAll(tempEntityList);
                });
                // Only isopen == 1 counts as open; any other value, or a range row that was not
                // found, leaves the id out.
                openReceiverIds = receiverList.stream().filter(item -> item.getIsopen() == 1).map(item -> item.getId()).collect(Collectors.toList());
            }
        }
        for (WfpAddMinusOperatorEntity entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            // The id is sent as a string, and so is receiverRangeKey further down.
            item.put("id", entity.getId() + "");
            item.put("nodeMsg", this.getNodeMsg(entity));
            item.put("operatorMsg", this.getOperatorMsg(entity));
            // Rows for other belong types carry neither receiverRangeKey nor isOpen.
            if (belongType == 1) {
                item.put("receiverRangeKey", entity.getReceiverRangeKey() + "");
                boolean isOpen = false;
                if (entity.getReceiverRangeKey() > 0) {
                    // Example: a rule with key 15 is open only if range 15 was loaded and has
                    // isopen 1. A rule with key 0 always gets false.
                    isOpen = openReceiverIds.contains(entity.getReceiverRangeKey());
                }
                item.put("isOpen", isOpen);
            }
            datas.add(item);
        }
        result.put("datas", datas);
        return result;
    }

    /**
     * operatorType is text holding type codes. Each check tests whether a code's digits appear
     * anywhere in it, so labels always come out in the fixed order PRE_NODE, CURRENT_NODE_NO_DO,
     * CURRENT_NODE_DO, ASSIGN_NODE, whatever order they were stored in.
     */
    private String getOperatorMsg(WfpAddMinusOperatorEntity entity) {
        StringBuilder stringBuilder = new StringBuilder();
        String operatorType = DataTransUtil.null2String(entity.getOperatorType()).trim();
        if (!"".equals(operatorType)) {
            if (operatorType.contains(WfpAddMinusOperatorType.PRE_NODE.getCode() + "")) {
                stringBuilder.append(SystemEnv.getHtmlLabelName(WfpAddMinusOperatorType.PRE_NODE.getLabelId(), WfpAddMinusOperatorType.PRE_NODE.getDesc())).append(";");
            }
            if (operatorType.contains(WfpAddMinusOperatorType.CURRENT_NODE_NO_DO.getCode() + "")) {
                stringBuilder.append(SystemEnv.getHtmlLabelName(WfpAddMinusOperatorType.CURRENT_NODE_NO_DO.getLabelId(), WfpAddMinusOperatorType.CURRENT_NODE_NO_DO.getDesc())).append(";");
            }
            if (operatorType.contains(WfpAddMinusOperatorType.CURRENT_NODE_DO.getCode() + "")) {
                stringBuilder.append(SystemEnv.getHtmlLabelName(WfpAddMinusOperatorType.CURRENT_NODE_DO.getLabelId(), WfpAddMinusOperatorType.CURRENT_NODE_DO.getDesc())).append(";");
            }
            if (operatorType.contains(WfpAddMinusOperatorType.ASSIGN_NODE.getCode() + "")) {
                // ASSIGN_NODE gets no trailing ";". Its node names are added in parentheses only
                // when a node key exists.
                stringBuilder.append(SystemEnv.getHtmlLabelName(WfpAddMinusOperatorType.ASSIGN_NODE.getLabelId(), WfpAddMinusOperatorType.ASSIGN_NODE.getDesc()));
                if (entity.getOperatorNodeMulti() > 0) {
                    String nodesName = wfpAddMinusOperatorUtil.getNodeNames(entity.getOperatorNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
                    stringBuilder.append("(").append(nodesName).append(")");
                }
            }
            String result = stringBuilder.toString();
            // Removes the final separator, so "A;B;" becomes "A;B". When ASSIGN_NODE matched, the
            // text ends with its label or ")", so nothing is cut.
            if (result.endsWith(";")) {
                return result.substring(0, result.length() - 1);
            }
        }
        // An empty or null operatorType gives an empty string.
        return stringBuilder.toString();
    }

    /**
     * Builds the node scope text: type 0 gives the "all" label, type 1 gives "select:" and type 2
     * gives "exclude:", each followed by node names. Any other type gives "".
     */
    private String getNodeMsg(WfpAddMinusOperatorEntity entity) {
        String result = "";
        int allowNodeType = entity.getAllowNodeType();
        long allowNodeMulti = entity.getAllowNodeMulti();
        switch (allowNodeType) {
            case 0:// 全部
                result = SystemEnv.getHtmlLabelName(212, user.getLanguageId(), "全部");
                break;
            case 1:// 指定节点
            case 2:// 排除以下节点
                result = allowNodeType == 1 ? SystemEnv.getHtmlLabelName(28716, user.getLanguageId(), "选择") : SystemEnv.getHtmlLabelName(58121, user.getLanguageId(), "排除");
                result += ":";
                // With no node key the text ends in a bare colon.
                if (allowNodeMulti > 0) {
                    String nodesName = wfpAddMinusOperatorUtil.getNodeNames(allowNodeMulti, MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE, user);
                    result += nodesName;
                }
                break;
        }
        return result;
    }


    @Override
    public WeaForm getAddMinusOperatorForm(long id, long workflowId, boolean isCreate, int belongType) {
        // An unknown belongType code returns null without running the form command.
        WfpAddMinusOperatorBelongType belongTypeEnum = WfpAddMinusOperatorBelongType.getBelongType(belongType);
        if (belongTypeEnum == null) {
            return null;
        }
        return commandExecutor.execute(new GetWfpAddMinusOperatorFormCmd(id, workflowId, isCreate, belongTypeEnum, user));
    }

    @Override
    public boolean saveAddMinusOperatorForm(WfpAddMinusOperatorDTO wfpAddMinusOperatorDTO) {
        // Returns false without saving when the DTO is null or the workflow id is not positive.
        if (wfpAddMinusOperatorDTO == null || wfpAddMinusOperatorDTO.getWorkflowId() <= 0) {
            return false;
        }
        WfpAddMinusOperatorBelongType belongType = WfpAddMinusOperatorBelongType.getBelongType(wfpAddMinusOperatorDTO.getBelongType());
        if (belongType == null) {
            return false;
        }
        WfpAddMinusOperatorEntity newEntity = new WfpAddMinusOperatorEntity();
        // Properties whose names match are copied from the DTO. belongType is set separately
        // because the entity takes the enum resolved above, not the raw int.
        BeanUtils.copyProperties(wfpAddMinusOperatorDTO, newEntity);
        newEntity.setBelongType(belongType);
        // Null selections become "", which the branches below treat as "nothing selected".
        String allowNode = DataTransUtil.null2String(wfpAddMinusOperatorDTO.getAllowNode()).trim();
        String operatorNode = DataTransUtil.null2String(wfpAddMinusOperatorDTO.getOperatorNode()).trim();
        // Whether to insert or update depends on whether a row exists for the DTO's id.
        WfpAddMinusOperatorEntity oldEntity = commandExecutor.execute(new GetWfpAddMinusOperatorCmd(wfpAddMinusOperatorDTO.getId(), user));
        if (oldEntity == null) {
            // For a new rule, a multi-data record is created only for a non-empty selection, and
            // its key is stored on the new entity.
            if (!"".equals(allowNode)) {
                long key = MultiDataUtilNew.addData(wfpAddMinusOperatorDTO.getWorkflowId(), allowNode, MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE, user);
                newEntity.setAllowNodeMulti(key);
            }
            if (!"".equals(operatorNode)) {
                long key = MultiDataUtilNew.addData(wfpAddMinusOperatorDTO.getWorkflowId(), operatorNode, MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
                newEntity.setOperatorNodeMulti(key);
            }
            return (boolean) commandExecutor.execute(new AddWfpAddMinusOperatorCmd(newEntity, user));
        }

        // The id and tenant come from the stored row, not from the DTO.
        newEntity.setId(oldEntity.getId());
        newEntity.setTenantKey(oldEntity.getTenantKey());
        // 允许操作节点
        long oldAllowKey = oldEntity.getAllowNodeMulti();
        long newAllowKey = -1;
        if (oldAllowKey > 0) {
            // The old node names are saved into oldEntity's log field before updataData changes
            // the record. Reading them after the update would log the new names instead.
            String nodesName = wfpAddMinusOperatorUtil.getNodeNames(oldAllowKey, MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE, user);
            oldEntity.setAllowNodeLog(nodesName);
            // An existing key is always passed to updataData, even when allowNode is empty, so
            // clearing a selection also goes through it.
            newAllowKey = MultiDataUtilNew.updataData(wfpAddMinusOperatorDTO.getWorkflowId(), oldAllowKey, allowNode, MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE, user);
        } else if (!"".equals(allowNode)) {
            newAllowKey = MultiDataUtilNew.addData(wfpAddMinusOperatorDTO.getWorkflowId(), allowNode, MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE, user);
        }
        // The key is set only if it is positive. Otherwise newEntity keeps whatever value the
        // property copy gave it.
        if (newAllowKey > 0) {
            newEntity.setAllowNodeMulti(newAllowKey);
        }

        // 操作对象指定节点对象
        long oldOperatorKey = oldEntity.getOperatorNodeMulti();
        long newOperatorKey = -1;
        // Same steps as for the allow-node key: capture the log names, then update or create the
        // operator-node record.
        if (oldOperatorKey > 0) {
            String nodesName = wfpAddMinusOperatorUtil.getNodeNames(oldOperatorKey, MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
            oldEntity.setOperatorNodeLog(nodesName);
            newOperatorKey = MultiDataUtilNew.updataData(wfpAddMinusOperatorDTO.getWorkflowId(), oldOperatorKey, operatorNode, MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
        } else if (!"".equals(operatorNode)) {
            newOperatorKey = MultiDataUtilNew.addData(wfpAddMinusOperatorDTO.getWorkflowId(), operatorNode, MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
        }
        if (newOperatorKey > 0) {
            newEntity.setOperatorNodeMulti(newOperatorKey);
        }
        // oldEntity goes along with the new one, carrying the node names as they were before this
        // save.
        return (boolean) commandExecutor.execute(new UpdateWfpAddMinusOperatorCmd(newEntity, user, oldEntity));
    }

    @Override
    public boolean deleteAddMinusOperator(String ids, long workflowId) {
        // A null or empty id string returns false without deleting anything.
        if (ids == null || "".equals(ids)) {
            return false;
        }
        // Ids are split on commas and each part is trimmed, so "3, 7" becomes [3, 7]. An empty or
        // non-numeric part, as in "3,,7", makes Long.parseLong throw before any delete runs.
        List<Long> deleteIds = Arrays.stream(ids.split(",")).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
        return (boolean) commandExecutor.execute(new DeleteWfpAddMinusOperatorCmd(deleteIds, workflowId, user));
    }

    @Override
    public List<WfpAddMinusOperatorRpcEntity> getAddMinusOperatorRpc(long workflowId, int belongType) {
        List<WfpAddMinusOperatorRpcEntity> result = new ArrayList<>();
        List<WfpAddMinusOperatorEntity> entityList = commandExecutor.execute(new GetWfpAddMinusOperatorListCmd(workflowId, belongType, user));
        for (WfpAddMinusOperatorEntity entity : entityList) {
            WfpAddMinusOperatorRpcEntity rpcEntity = new WfpAddMinusOperatorRpcEntity();
            BeanUtils.copyProperties(entity, rpcEntity);
            rpcEntity.setBelongType(belongType);
            // Type 0 (all nodes) needs no node list, so the allow-node record is read only for
            // other types.
            if (entity.getAllowNodeType() != 0) {
                List<Long> nodes = MultiDataUtilNew.getData(entity.getAllowNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE, user);
                rpcEntity.setAllowNodeList(nodes);
            }

            // Operator node ids are loaded only when operatorType contains the ASSIGN_NODE code; a
            // null type skips this.
            if (entity.getOperatorType() != null && entity.getOperatorType().contains(WfpAddMinusOperatorType.ASSIGN_NODE.getCode() + "")) {
                List<Long> operatorNodes = MultiDataUtilNew.getData(entity.getOperatorNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
                rpcEntity.setOperatorNodeList(operatorNodes);
            }
            // One receiver-range command runs per matching rule, passing that rule's key. Rules
            // with no key, or of other belong types, get no receiver range data.
            if (belongType == WfpAddMinusOperatorBelongType.ADD_OPERATOR.getCode() && entity.getReceiverRangeKey() > 0) {
                WfpReceiverRangeRpcDto receiverRangeRpcDto = commandExecutor.execute(new GetReceiverRangeRpcmd(workflowId, -1, ReceiverRangeSceneEnum.ADD_OPERATOR, user, entity.getReceiverRangeKey()));
                rpcEntity.setReceiverRangeRpcDto(receiverRangeRpcDto);
            }
            result.add(rpcEntity);
        }
        return result;
    }
}
