/*
 * Saves a workflow node's basic settings from a params map, and the ismobile flag picks a PC or a
 * mobile branch. Both branches read the inputs and build a node entity. Each rejects the save when
 * doNodeNameVerify reports a clashing name, carries over the stored order id, runs UpdateNodeCmd,
 * and for node attribute 3 runs SaveNodeMergeCmd. The mobile branch also writes the empty-handle
 * switch between those two commands. Every method shares the injected DAOs and the inherited
 * params and user fields, which the constructor must fill before execute runs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.SaveNodeMergeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.UpdateNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNodeSetFormCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {


    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeMergeConfigDao mergeConfigDao;
    @Autowired
    EmptyHandleDao emptyHandleDao;

    /**
     * Keeps the raw request map and the acting user in the inherited fields. Values are read from
     * params only when execute runs, and user supplies the tenant key for the queries and
     * entities.
     */
    public SaveNodeSetFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {

        // Only an ismobile value that converts to the integer 1 picks the mobile branch; a missing
        // key or any other value falls through to the PC save.
        boolean ismobile = DataTransUtil.getIntValue(params.get("ismobile"))==1?true:false;
        if(ismobile){
            return saveNodeSetForMobile();
        }else {
            return saveNodeSetForPC();
        }
    }

    /**
     * pc端，保存节点基础设置
     */
    private WeaResult<Map<String, Object>> saveNodeSetForPC() {
        Map<String, Object> result = new HashMap<>();

        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // The node id becomes the entity id, is passed to the name check and the stored-order
        // lookup, and is echoed back in the result.
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        DataTransUtil.null2String(params.get("nodeId"));
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        String nodeName = DataTransUtil.null2String(params.get("nodeName"));
        int nodeType = DataTransUtil.getIntValue(params.get("nodeType"));
        int nodeAttr = DataTransUtil.getIntValue(params.get("nodeAttr"));
        String nodeTitle = DataTransUtil.null2String(params.get("nodeTitle"));
        // Both permission flags are true only for the exact string "true"; any other text or a
        // missing key gives false, which BoolTransUtil.toInt turns into the stored int form.
        boolean createAllowAddOperator = DataTransUtil.null2String(params.get("createAllowAddOperator")).equals("true");
        boolean createAllowAddNode = DataTransUtil.null2String(params.get("createAllowAddNode")).equals("true");

        //保存时，放入相关信息
        WfpNodeBaseEntity wfpNodeBaseEntity = new WfpNodeBaseEntity();
        wfpNodeBaseEntity.setId(nodeId);
        wfpNodeBaseEntity.setTenantKey(user.getTenantKey());
        wfpNodeBaseEntity.setWorkflowId(workflowId);
        wfpNodeBaseEntity.setRequestId(requestId);
        wfpNodeBaseEntity.setNodeName(nodeName);
        wfpNodeBaseEntity.setNodeType(WfpNodeType.getNodeType(nodeType));
        wfpNodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(nodeAttr));
        wfpNodeBaseEntity.setCreateAllowAddNode(BoolTransUtil.toInt(createAllowAddNode));
        wfpNodeBaseEntity.setCreateAllowAddOperator(BoolTransUtil.toInt(createAllowAddOperator));
        // The name check runs before any read or write of the node, so a duplicate name returns
        // the labelled failure with nothing persisted.
        if (!doNodeNameVerify(wfpNodeBaseEntity)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184585L, "节点名称不能重复"));
        }

        //获取原排序信息，入参无此字段时，仍旧保留原排序
        WfpNodeBaseEntity oldEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        // When no stored node is found, the order id is left unset on the new entity.
        if (oldEntity != null) {
            wfpNodeBaseEntity.setOrderId(oldEntity.getOrderId());
        }

        WfpNodeTitleEntity wfpNodeTitleEntity = new WfpNodeTitleEntity();
        wfpNodeTitleEntity.setWorkflowId(workflowId);
        wfpNodeTitleEntity.setNodeId(nodeId);
        wfpNodeTitleEntity.setRequestId(requestId);
        wfpNodeTitleEntity.setNodeTitle(nodeTitle);
        // Writes the base settings first; the merge settings below are saved afterwards by a
        // separate command.
        CommandExecutorUtil.execute(new UpdateNodeCmd(wfpNodeBaseEntity, user));

        //编辑汇合节点，则保存汇合节点信息
        if (nodeAttr == 3) {
            // A missing mergeConfig becomes an empty map, so mergeNum and mergeType are then read
            // from absent keys; a present value that is not a Map fails the cast.
            Map<String, Object> mergeConfig =  params.containsKey("mergeConfig")?(Map)params.get("mergeConfig"):new HashMap<>();
            String branchNodes = params.containsKey("branchNodes")?DataTransUtil.null2String(params.get("branchNodes")):"";
            // flowToForkend is true only for the exact string "true", and branchNodes becomes an
            // empty string when its key is absent.
            boolean flowToForkend = "true".equals(DataTransUtil.null2String(params.get("flowToForkend")));
            int mergeNum = DataTransUtil.getIntValue(mergeConfig.get("mergeNum"));
            int mergeType = DataTransUtil.getIntValue(mergeConfig.get("mergeType"));
            CommandExecutorUtil.execute(new SaveNodeMergeCmd(workflowId, nodeId, mergeType, mergeNum, flowToForkend, branchNodes,user));
        }
        // The id is returned as a string; for example, node 1024 gives "1024".
        result.put("nodeId", wfpNodeBaseEntity.getId() + "");
        return WeaResult.success(result);
    }

    /**
     * 移动端，保存节点基础设置
     */
    private WeaResult<Map<String, Object>> saveNodeSetForMobile() {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        DataTransUtil.null2String(params.get("nodeId"));
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        String nodeName = DataTransUtil.null2String(params.get("nodeName"));
        // Here nodeType goes through null2String before the int conversion, unlike the PC branch,
        // and in this method nodeAttr only decides whether merge settings are saved.
        int nodeType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeType")));
        int nodeAttr = DataTransUtil.getIntValue(params.get("nodeAttr"));
        // openEmptyHandle is true only for the exact string "true", and it drives both the stored
        // switch and the existence check below.
        boolean openEmptyHandle = DataTransUtil.null2String(params.get("openEmptyHandle")).equals("true");

        boolean createAllowAddOperator = DataTransUtil.null2String(params.get("createAllowAddOperator")).equals("true");
        boolean createAllowAddNode = DataTransUtil.null2String(params.get("createAllowAddNode")).equals("true");

        //保存时，放入相关信息
        WfpNodeBaseEntity wfpNodeBaseEntity = new WfpNodeBaseEntity();
        wfpNodeBaseEntity.setId(nodeId);
        wfpNodeBaseEntity.setTenantKey(user.getTenantKey());
        wfpNodeBaseEntity.setWorkflowId(workflowId);
        wfpNodeBaseEntity.setRequestId(requestId);
        wfpNodeBaseEntity.setNodeName(nodeName);
        wfpNodeBaseEntity.setNodeType(WfpNodeType.getNodeType(nodeType));
        wfpNodeBaseEntity.setCreateAllowAddNode(BoolTransUtil.toInt(createAllowAddNode));
        wfpNodeBaseEntity.setCreateAllowAddOperator(BoolTransUtil.toInt(createAllowAddOperator));
        if (!doNodeNameVerify(wfpNodeBaseEntity)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184585L, "节点名称不能重复"));
        }

        //保留原排序号
        WfpNodeBaseEntity oldEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        if (oldEntity != null) {
            wfpNodeBaseEntity.setOrderId(oldEntity.getOrderId());
        }
        // The empty-handle entity is prepared here but written only after the node update and the
        // existence check.
        WfpEmptyHandleEntity wfpEmptyHandleEntity = new WfpEmptyHandleEntity();
        wfpEmptyHandleEntity.setWorkflowId(workflowId);
        wfpEmptyHandleEntity.setNodeId(nodeId);
        wfpEmptyHandleEntity.setOpenSwitch(BoolTransUtil.toInt(openEmptyHandle));
        wfpEmptyHandleEntity.setTenantKey(user.getTenantKey());

        CommandExecutorUtil.execute(new UpdateNodeCmd(wfpNodeBaseEntity, user));

        // An existing empty-handle record is required before the switch can be turned on; turning
        // it off needs no record. When this failure is returned, UpdateNodeCmd has already run, so
        // the node's base settings stay saved while the switch and the merge settings are not
        // written.
        WfpEmptyHandleEntity oldValue = emptyHandleDao.getEmptyHandleSetInfo(workflowId, nodeId, user.getTenantKey());
        if (oldValue == null && openEmptyHandle) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(142923L, "请选择异常处理指定人员！"));
        }
        // Stamps the update time and writes the switch through updateEmptyHandleSwitch; with no
        // record and the switch off, the update still runs.
        wfpEmptyHandleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpEmptyHandleEntity.setOpenSwitch(BoolTransUtil.toInt(openEmptyHandle));
        emptyHandleDao.updateEmptyHandleSwitch(wfpEmptyHandleEntity);

        //处理合并节点信息
        if (nodeAttr == 3) {
            // Same merge handling as the PC branch: an absent mergeConfig gives an empty map and
            // an absent branchNodes gives an empty string.
            Map<String, Object> mergeConfig =  params.containsKey("mergeConfig")?(Map)params.get("mergeConfig"):new HashMap<>();
            String branchNodes = params.containsKey("branchNodes")?DataTransUtil.null2String(params.get("branchNodes")):"";
            int mergeNum = DataTransUtil.getIntValue(mergeConfig.get("mergeNum"));
            int mergeType = DataTransUtil.getIntValue(mergeConfig.get("mergeType"));
            boolean flowToForkend = "true".equals(DataTransUtil.null2String(params.get("flowToForkend")));
            CommandExecutorUtil.execute(new SaveNodeMergeCmd(workflowId, nodeId, mergeType, mergeNum, flowToForkend,branchNodes,user));
        }

        Map<String, Object> result = new HashMap<>();
        result.put("nodeId", wfpNodeBaseEntity.getId() + "");
        return WeaResult.success(result);
    }


    /**
     * 节点名称校验
     */
    private boolean doNodeNameVerify(WfpNodeBaseEntity wfpNodeBaseEntity) {
        // Asks the DAO for a count using the node's workflow id, its own id, its name and the
        // tenant. Any count above zero is treated as a clash and returns false; zero returns true.
        int count = nodeBaseDao.selectCountByWorkflowIdAndNodeName(wfpNodeBaseEntity.getWorkflowId(), wfpNodeBaseEntity.getId(), wfpNodeBaseEntity.getNodeName(), user.getTenantKey());
        if (count > 0) {
            return false;
        }
        return true;
    }
}
