/*
 * Builds, without writing to the database, the lists needed to batch-apply reject settings to the
 * workflow nodes in nodeList. The shared tenant-wide reject setting is read first, and a built-in
 * default replaces it when none exists. Each node is then probed in the wfp_node_reject table. A
 * node that already has rows contributes its node id and those row keys for an update. A node
 * without rows gets a new insert row built from the layout values in result, with missing reject
 * columns filled from the tenant-wide setting. The caller receives the node ids, primary keys,
 * update ids and insert rows in one map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.util.transfer.RejectSetUtil;
import com.zalmevel.workflow.engine.maintain.dao.BatchMaintainDao;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/** 
* @description: 批量维护节点菜单-驳回设置
*/
public class MaintainNodeRejectSetCmd extends AbstractCommonCommand<Map<String, Object>> {
    
    /* 表单布局信息 */
    private WfpMaintainLayoutDataEntity layoutDataEntity;

    /* 节点信息 */
    private List<WfpMaintainNodeDataDTO> nodeList;

    /* 查询条件字段 */
    private String conditionColumn;
    
    /* 布局信息转换成map */
    private LinkedHashMap<String, Object> result;
    
    @Autowired
    private BatchMaintainDao batchMaintainDao;
    @Autowired
    private NodeRejectSetDao nodeRejectSetDao;
    @Autowired
    private WfpBatchMaintainUtil batchMaintainUtil;
    @Autowired
    private RejectSetUtil rejectSetUtil;

    public MaintainNodeRejectSetCmd(WfpMaintainLayoutDataEntity layoutDataEntity, List<WfpMaintainNodeDataDTO> nodeList, String conditionColumn, LinkedHashMap<String, Object> result, WeaUser user) {
        this.layoutDataEntity = layoutDataEntity;
        this.nodeList = nodeList;
        this.conditionColumn = conditionColumn;
        this.result = result;
        this.user = user;
    }
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // 查询全局默认配置
        WfpNodeRejectEntity globalNodeRejectSet = nodeRejectSetDao.getGlobalNodeRejectSet(ModuleUtil.getModule(), user.getTenantKey());
        // 全局配置为空时，获取本地默认配置
        if (null == globalNodeRejectSet) {
            globalNodeRejectSet = rejectSetUtil.getInitData(true);
        }
        List<Long> updateList = new ArrayList<>(); //更新list
        List<LinkedHashMap<String, Object>> addList = new ArrayList<>(); //插入list
        List<Long> allPrimaryKeys = new ArrayList<>(); //待更新记录主键集合
        List<Long> allNodeIds = new ArrayList<>(); //流程下的节点id集合

        for (WfpMaintainNodeDataDTO nodeDataDTO : nodeList) { //遍历流程
            long workflowId = nodeDataDTO.getWorkflowId(); //流程id
            for (Long nodeId : nodeDataDTO.getNodeIds()) { //遍历流程下的节点
                // conditionColumn names the column matched against nodeId, so the lookup returns
                // every primary key in wfp_node_reject whose condition column equals this node.
                List<Long> ids = batchMaintainDao.selectPrimaryKeys("wfp_node_reject", conditionColumn, nodeId, user.getTenantKey(), null); //查询节点是否已存在设置
                // A node with any existing row is updated rather than inserted. All of its keys
                // are added, so one node can contribute several entries to allPrimaryKeys but only
                // one to updateList and allNodeIds.
                if (ids.size() > 0) { //存在则记录节点id，用于更新
                    updateList.add(nodeId);
                    allPrimaryKeys.addAll(ids); //主键集合
                    allNodeIds.add(nodeId); //节点id集合
                } else { //不存在的要新增，组装新增数据
                    LinkedHashMap<String, Object> line = new LinkedHashMap<>();
                    LinkedHashMap<String, Object> setResult = new LinkedHashMap<>();
                    // A fresh copy is made per node, because generateSetDefaultValue writes into
                    // the map and would otherwise put defaults into the caller's shared result
                    // map.
                    setResult.putAll(result);
                    //默认值
                    this.generateSetDefaultValue(setResult, globalNodeRejectSet);
                    //动态字段值
                    line.putAll(setResult);
                    //其他字段值
                    batchMaintainUtil.generateDefaultValue(line, user);
                    //基础字段值
                    line.put("workflowid", workflowId);
                    line.put("nodeid", nodeId);
                    // The key recorded for a new row is whatever the copied layout values or
                    // generateDefaultValue placed under "id". This keeps allPrimaryKeys aligned
                    // with the rows in addList.
                    allPrimaryKeys.add(DataTransUtil.getLongValue(line.get("id"))); //主键集合
                    addList.add(line);
                    allNodeIds.add(nodeId); //节点id集合
                }
            }
        }
        // The returned map has four entries: allPrimaryKeys and allNodeIds cover both existing and
        // new nodes in visiting order, updateList holds node ids only, and addList holds complete
        // insert rows.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("allPrimaryKeys", allPrimaryKeys);
        resultMap.put("allNodeIds", allNodeIds);
        resultMap.put("updateList", updateList);
        resultMap.put("addList", addList);
        return resultMap;
    }

    /**
     * 填充默认值
     * 只有不存在时，才取默认值
     */
    private void generateSetDefaultValue(LinkedHashMap<String, Object> setResult, WfpNodeRejectEntity globalNodeRejectSet) {
        // computeIfAbsent writes only when the key is missing or mapped to null, so a value taken
        // from the layout always wins. For example, a layout reject_type of 1 stays 1, while an
        // absent reject_remind takes the tenant-wide value. A supplier that yields null leaves the
        // key unset.
        setResult.computeIfAbsent("reject_remind", k -> globalNodeRejectSet.getRejectRemind());
        // The submit type and reject type are stored through their enum getCode values rather than
        // the enum objects.
        setResult.computeIfAbsent("reject_submit_type", k -> globalNodeRejectSet.getRejectSubmitType().getCode());
        setResult.computeIfAbsent("reject_to_create_node", k -> globalNodeRejectSet.getRejectToCreateNode());
        setResult.computeIfAbsent("reject_type", k -> globalNodeRejectSet.getRejectType().getCode());
        setResult.computeIfAbsent("submit_default_method", k -> globalNodeRejectSet.getSubmitDefaultMethod());
        setResult.computeIfAbsent("enable_exclude_user", k -> globalNodeRejectSet.getEnableExcludeUser());
        setResult.computeIfAbsent("only_node_approver", k -> globalNodeRejectSet.getOnlyNodeApprover());
        setResult.computeIfAbsent("default_node_option", k -> globalNodeRejectSet.getDefaultNodeOption());
    }
    
}
