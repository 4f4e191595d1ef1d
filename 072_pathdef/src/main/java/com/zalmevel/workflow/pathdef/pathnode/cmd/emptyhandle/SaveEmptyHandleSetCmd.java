/*
 * Saves the empty-handle settings of one workflow node from a request parameter map, and
 * optionally copies them to every other node of the same workflow. execute reads the stored row
 * first, inserts or updates it, reads it again, and passes both snapshots to writeLog. writeLog
 * fills in display names for the assigned node and persons, then records an ADD or UPDATE log
 * entry. When sync is set, each other node of the workflow gets an insert or update with the same
 * switch, way, assigned node and assigned-person key, and writeSyncLog records one SYNC entry for
 * the source node. The returned map carries only the row count of the main save.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存空处理
 *
 */
public class SaveEmptyHandleSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    EmptyHandleDao emptyHandleDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpLogUtil wfpLogUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Stores the raw parameter map and acting user in inherited fields; execute reads every input
     * from params and scopes every DAO call by user's tenant key.
     */
    public SaveEmptyHandleSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return  null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        long assignNode = DataTransUtil.getLongValue(params.get("assignNode"));
        String assignPerson = DataTransUtil.null2String(params.get("assignPerson"));
        int handleWay = DataTransUtil.getIntValue(params.get("handleWay"));
        // The casts unbox the value directly, so a present key holding null or a non-Boolean value
        // throws instead of defaulting; only an absent key gives false.
        boolean isOpen = params.containsKey("isOpen") ? (boolean)params.get("isOpen") : false;
        boolean sync = params.containsKey("sync") ? (boolean)params.get("sync") : false;

        boolean isFree = NodeUtil.isFree(nodeId);
        // A free node (as NodeUtil.isFree decides) with requestId 0 is not saved, and the caller
        // gets null instead of a result map.
        if (isFree && requestId == 0 ){
            return null;
        }
        //设置前的配置值
        WfpEmptyHandleEntity oldValue = emptyHandleDao.getEmptyHandleSetInfo(workflowId,nodeId,user.getTenantKey());
        // A new entity is built rather than editing oldValue, so the pre-save snapshot stays
        // intact for the log comparison.
        WfpEmptyHandleEntity wfpEmptyHandleEntity = new WfpEmptyHandleEntity();
        wfpEmptyHandleEntity.setTenantKey(user.getTenantKey());
        wfpEmptyHandleEntity.setWorkflowId(workflowId);
        wfpEmptyHandleEntity.setNodeId(nodeId);
        wfpEmptyHandleEntity.setOpenSwitch(BoolTransUtil.toInt(isOpen));
        wfpEmptyHandleEntity.setAssignNode(assignNode);

        // The assignPerson string is stored through MultiDataUtilNew under the
        // WFP_NODESET_EMPTYHANDLEUSER scene, and only the returned long key is kept on the entity;
        // writeLog resolves that key back into ids with getData under the same scene.
        long assignPerson_foreignKey = MultiDataUtilNew.addData(workflowId, assignPerson,MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER,user);
        wfpEmptyHandleEntity.setAssignPerson(assignPerson_foreignKey);

        WfpEmptyHandleWay handleWayEnum = WfpEmptyHandleWay.getEmptyHandleWay(handleWay);
        // A handleWay code the enum does not recognise falls back to CONFIG_ASSIGN_PERSON rather
        // than saving a null way.
        if (handleWayEnum == null){
            handleWayEnum = WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON;
        }
        wfpEmptyHandleEntity.setHandleWay(handleWayEnum);
        long row=0;
        // The earlier read decides insert or update. Only the insert path assigns a new id,
        // creator and createTime, while the update path sets only updateTime. row keeps the DAO's
        // return value, which is the only value returned.
        if (oldValue == null){
            wfpEmptyHandleEntity.setId(IdGenerator.generate());
            wfpEmptyHandleEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpEmptyHandleEntity.setCreator(user.getUserId());
            row = emptyHandleDao.addEmptyHandleSetInfo(wfpEmptyHandleEntity);
        }else {
            wfpEmptyHandleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            row = emptyHandleDao.updateEmptyHandleSetInfo(wfpEmptyHandleEntity);
        }
        // Read again after the save so the log records what is stored, not the raw request input.
        WfpEmptyHandleEntity newValue = emptyHandleDao.getEmptyHandleSetInfo(workflowId,nodeId,user.getTenantKey());
        writeLog(oldValue,newValue);
        //同步到其他节点
        if (sync){
            //获取流程下其他节点id集合
            List<Long> nodeIds = nodeBaseDao.getNodeIdsByWorkflowId(workflowId,user.getTenantKey());
            // Boxing to Long makes this List.remove(Object), which drops the source node by value;
            // passing a plain long would widen to neither and an int would remove by position.
            nodeIds.remove(Long.valueOf(nodeId));
            // Fetched once before the loop; membership decides, node by node, whether the copy is
            // an update or an insert.
            List<Long> hasEmptyHandleSetList = emptyHandleDao.getHasEmptyHandleSetNodeIdList(workflowId,user.getTenantKey());
            for (Long syncNodeId:nodeIds) {
                // Every target node gets the source's assignPerson key itself, so all synced nodes
                // share one multi-data entry rather than getting their own copy.
                WfpEmptyHandleEntity syncEntity = new WfpEmptyHandleEntity();
                syncEntity.setWorkflowId(workflowId);
                syncEntity.setNodeId(syncNodeId);
                syncEntity.setHandleWay(wfpEmptyHandleEntity.getHandleWay());
                syncEntity.setOpenSwitch(wfpEmptyHandleEntity.getOpenSwitch());
                syncEntity.setAssignPerson(wfpEmptyHandleEntity.getAssignPerson());
                syncEntity.setAssignNode(wfpEmptyHandleEntity.getAssignNode());
                syncEntity.setTenantKey(user.getTenantKey());
                if (hasEmptyHandleSetList.contains(syncNodeId)){
                    syncEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    emptyHandleDao.updateEmptyHandleSetInfo(syncEntity);
                }else {
                    syncEntity.setId(IdGenerator.generate());
                    syncEntity.setCreator(user.getUserId());
                    syncEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    emptyHandleDao.addEmptyHandleSetInfo(syncEntity);
                }

            }
            // A single SYNC entry with scope ALL is logged against the source node; the per-node
            // writes in the loop are not logged individually.
            writeSyncLog(nodeId, WfpNodeScopeEnum.ALL.getType());
        }

        Map<String,Object> result = new HashMap<>();
        result.put("row",row);
        return result;
    }
    //写日志
    private void writeLog(WfpEmptyHandleEntity oldValue, WfpEmptyHandleEntity newValue) {

        // oldValue is null on a first save, so there are no old names to fill in.
        if (oldValue != null) {
            // An assignNode of 0 or less means no node is assigned, so no name is looked up.
            if (oldValue.getAssignNode()>0){
                //被指定节点名称转换
                WfpNodeBaseEntity oldValueAssignNodeEntity = comInfoUtil.getWfpNodeBaseComInfo(oldValue.getAssignNode(), user);
                oldValue.setAssignNodeShowName(oldValueAssignNodeEntity.getNodeName());
            }
            List<Long> assignPersonIds = new ArrayList<>();
            if (oldValue.getAssignPerson()>0){
                //被指定人员转换
                assignPersonIds = MultiDataUtilNew.getData(oldValue.getAssignPerson(), MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER, user);
            }
            List<String> assignPersonStrArr = new ArrayList<>();
            // The ids are joined with commas, for example [3, 7] becomes "3,7", and the user names
            // returned are joined the same way into assignPersonShowName.
            List<BrowserDataDto> assignPerson = WeaUserUtil.getUserBorowserData(StringUtils.join(assignPersonIds.toArray(), ","), user);
            for (BrowserDataDto browserDataDto:assignPerson) {
                assignPersonStrArr.add(browserDataDto.getName());
            }
            oldValue.setAssignPersonShowName(StringUtils.join(assignPersonStrArr,","));
        }

        // Nothing is logged unless the read after the save found a row.
        if (newValue != null) {
            if (newValue.getAssignNode()>0){
                //被指定节点名称转换
                WfpNodeBaseEntity newValueAssignNodeEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getAssignNode(), user);
                newValue.setAssignNodeShowName(newValueAssignNodeEntity.getNodeName());
            }
            List<Long> assignPersonIds = new ArrayList<>();
            if (newValue.getAssignPerson()>0){
                //被指定人员转换
                assignPersonIds = MultiDataUtilNew.getData(newValue.getAssignPerson(), MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER, user);
            }

            List<String> assignPersonStrArr = new ArrayList<>();
            List<BrowserDataDto> assignPerson = WeaUserUtil.getUserBorowserData(StringUtils.join(assignPersonIds.toArray(), ","), user);
            for (BrowserDataDto browserDataDto:assignPerson) {
                assignPersonStrArr.add(browserDataDto.getName());
            }
            newValue.setAssignPersonShowName(StringUtils.join(assignPersonStrArr,","));
            // The log target name comes from nodeBaseDao by workflow and node, while assigned-node
            // names come from comInfoUtil.
            WfpNodeBaseEntity nodeBaseEntity = getNodeBaseEntity(newValue.getWorkflowId(), newValue.getNodeId());
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.NODE_EMPTYHANDLE);
            logEntity.setTargetId(newValue.getNodeId()+"");
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            // ADD when no row existed before the save, UPDATE otherwise.
            logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);


            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
            // The entities themselves, carrying the show names just filled in, are logged as the
            // old and new values.
            logEntity.setOldValues(oldValue);

            logEntity.setNewValues(newValue);

            wfpLogUtil.writeLog(logEntity);
        }
    }
    /**
     * Logs a SYNC operation against nodeId with no old values. The new values hold one key whose
     * value is a JSON string of the scope, so a syncType of 2 is stored as {"syncType":2}.
     */
    public void writeSyncLog(long nodeId, int syncType){
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_EMPTYHANDLE);
        logEntity.setTargetId(nodeId+"");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);
        Map<String,Object> newValue = new HashMap<>();
        Map<String,Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType",syncType);
        newValue.put("nodeemptyhandle", JSON.toJSONString(syncEntity));
        logEntity.setNewValues(newValue);
        wfpLogUtil.writeLog(logEntity);

    }
    /**
     * 获取节点信息
     * @param workflowId
     * @param nodeId
     * @return
     */
    private WfpNodeBaseEntity getNodeBaseEntity(long workflowId,long nodeId){
        // Scoped to the current user's tenant, like the other reads in this class.
        return nodeBaseDao.getNodeBaseInfo(workflowId,nodeId,user.getTenantKey());
    }
}
