/*
 * Saves a node's form-log range setting and can copy it to other nodes of the same workflow.
 * execute reads any existing record, builds a fresh entity from the DTO, and either inserts it
 * with a generated id and creator or updates it. In both paths, handleNodeMulti first stores the
 * selected node ids as multi-data and puts the returned key into rangeNodeMulti. Node names before
 * and after are resolved into log values, and writeLog records an ADD or UPDATE entry. When the
 * DTO asks for sync, syncFormLogRange applies the just-saved setting to the chosen nodes; the
 * result map holds the DAO's return under row.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.formlogrange;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFormLogViewTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpFormLogRangeSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.dao.formlogrange.NodeFormLogRangeDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveFormLogRangeSetCmd extends AbstractCommonCommand<Map<String, Object>> {
    private WfpFormLogRangeSetDTO wfpFormLogRangeSetDTO;
    @Autowired
    private NodeFormLogRangeDao nodeFormLogRangeDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;


    /**
     * user scopes every lookup and write by tenant and becomes the creator of any new record.
     */
    public SaveFormLogRangeSetCmd(WfpFormLogRangeSetDTO wfpFormLogRangeSetDTO, WeaUser user) {
        this.wfpFormLogRangeSetDTO = wfpFormLogRangeSetDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Read before any write, because it decides insert versus update and serves as the old
        // value in the log.
        WfpFormLogRangeEntity oldValue = nodeFormLogRangeDao.getFormLogRangeSetInfo(wfpFormLogRangeSetDTO.getWorkflowId(), wfpFormLogRangeSetDTO.getNodeId(), user.getTenantKey());
        WfpFormLogRangeEntity wfpFormLogRangeEntity = new WfpFormLogRangeEntity();
        wfpFormLogRangeEntity.setWorkflowId(wfpFormLogRangeSetDTO.getWorkflowId());
        wfpFormLogRangeEntity.setNodeId(wfpFormLogRangeSetDTO.getNodeId());
        wfpFormLogRangeEntity.setRangeSelect(wfpFormLogRangeSetDTO.getRangeSelect());
        // The browser list is kept on the entity as raw maps; handleNodeMulti later reads their id
        // entries.
        wfpFormLogRangeEntity.setConverNodeMultiBrowser(wfpFormLogRangeSetDTO.getNodeMultiBrowserList());
        wfpFormLogRangeEntity.setViewType(WfpFormLogViewTypeEnum.getViewType(wfpFormLogRangeSetDTO.getViewType()));
        // Both branches below overwrite -1 with the return of their DAO call.
        long row = -1;

        if (null == oldValue) {
            wfpFormLogRangeEntity.setId(IdGenerator.generate());
            wfpFormLogRangeEntity.setCreator(user.getUserId());
            wfpFormLogRangeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpFormLogRangeEntity.setTenantKey(user.getTenantKey());

            // Must run before the insert so that rangeNodeMulti holds the new multi-data key. With
            // no old value, it always creates new multi-data.
            handleNodeMulti(wfpFormLogRangeEntity, oldValue);
            row = nodeFormLogRangeDao.addFormLogRangeSet(wfpFormLogRangeEntity);
            // The log value is computed after saving, from the key handleNodeMulti just set.
            wfpFormLogRangeEntity.setNodeRangeLogValue(getNodeRangeLogValue(wfpFormLogRangeEntity.getRangeNodeMulti(), user));
        }else{
            // The update path sets updateTime but no id, creator or createTime.
            wfpFormLogRangeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpFormLogRangeEntity.setTenantKey(user.getTenantKey());

            // The old log value must be read before handleNodeMulti calls updateData on the same
            // key, so it reflects the node list as stored before this save.
            oldValue.setNodeRangeLogValue(getNodeRangeLogValue(oldValue.getRangeNodeMulti(), user));
            handleNodeMulti(wfpFormLogRangeEntity, oldValue);
            row = nodeFormLogRangeDao.updateFormLogRangeSet(wfpFormLogRangeEntity);
            wfpFormLogRangeEntity.setNodeRangeLogValue(getNodeRangeLogValue(wfpFormLogRangeEntity.getRangeNodeMulti(), user));
        }

        writeLog(wfpFormLogRangeEntity, oldValue);

        // Sync runs after the source node is saved, so syncFormLogRange reads the new setting back
        // as its template.
        if(wfpFormLogRangeSetDTO.isSync()){
            String syncType = wfpFormLogRangeSetDTO.getSyncType();
            String syncNodes = wfpFormLogRangeSetDTO.getSyncNodes();
            List<Long> nodeIds = nodeBaseDao.getNodeIdsByWorkflowId(wfpFormLogRangeSetDTO.getWorkflowId(), user.getTenantKey());
            // Long.valueOf makes remove drop the element equal to this id rather than the element
            // at that index, so the source node is never a sync target.
            nodeIds.remove(Long.valueOf(wfpFormLogRangeSetDTO.getNodeId()));
            // syncType must parse as an int; otherwise parseInt throws after the source node's
            // save and log have already been written.
            syncFormLogRange(wfpFormLogRangeSetDTO.getWorkflowId(), wfpFormLogRangeEntity.getNodeId(), Integer.parseInt(syncType), syncNodes, nodeIds,wfpFormLogRangeSetDTO.getNodeMultiBrowserList());
        }

        Map<String,Object> result=new HashMap<>();
        result.put("row",row);

        return result;
    }

    // 写入日志
    private void writeLog(WfpFormLogRangeEntity newValue, WfpFormLogRangeEntity oldValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_FORMLOGRANGESET);
        logEntity.setTargetId(newValue.getNodeId() + "");
        // The entry targets the node id; its name and description are filled only when the node's
        // base info is found.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
        if (null != nodeBaseEntity) {
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        }
        // A null old value means this save inserted, so the entry is ADD. Otherwise it is UPDATE,
        // carrying both entities for comparison.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }


    //处理节点多选数据的业务主键
    private void handleNodeMulti(WfpFormLogRangeEntity newValue, WfpFormLogRangeEntity oldValue) {

        // Each browser map needs an id entry whose string form is a long; a missing id becomes the
        // string null and parseLong throws NumberFormatException. A null or empty list gives an
        // empty id list, which is still stored.
        List<Map<String, Object>> nodeMultiBrowserList = newValue.getConverNodeMultiBrowser();
        List<Long> nodeIds = new ArrayList<>();
        if (null != nodeMultiBrowserList && nodeMultiBrowserList.size() > 0) {
            for (Map<String, Object> nodeEntity : nodeMultiBrowserList) {
                nodeIds.add(Long.parseLong(String.valueOf(nodeEntity.get("id"))));
            }
        }

        // -1 is the marker for no multi-data record; an old record carrying it is treated like a
        // new one.
        Long nodeDataKey = -1l;

        // With an existing key, updateData rewrites the list under that key and returns the key to
        // keep. Otherwise addData creates a record and returns its new key.
        if (null != oldValue && oldValue.getRangeNodeMulti() != -1) {
            nodeDataKey = MultiDataUtilNew.updateData(newValue.getWorkflowId(), oldValue.getRangeNodeMulti(), nodeIds, MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user);
        } else {
            nodeDataKey = MultiDataUtilNew.addData(newValue.getWorkflowId(), nodeIds, MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user);
        }
        newValue.setRangeNodeMulti(nodeDataKey);
    }
    //同步设置节点查看范围设置状态
    private void syncFormLogRange(long workflowId, long nodeId, int syncType, String syncNodes, List<Long> allNodeIds, List<Map<String, Object>> nodeMultiBrowserList) {

        // The source node's saved setting becomes the template. Per target, only id, node, tenant,
        // times, creator and rangeNodeMulti are overwritten, so rangeSelect and view type are
        // copied as saved.
        WfpFormLogRangeEntity wfpFormLogRangeEntity = nodeFormLogRangeDao.getFormLogRangeSetInfo(workflowId,nodeId,user.getTenantKey());
        if (null == wfpFormLogRangeEntity) {
            wfpFormLogRangeEntity = new WfpFormLogRangeEntity();
            wfpFormLogRangeEntity.setRangeSelect(0);
        }
        wfpFormLogRangeEntity.setWorkflowId(workflowId);
        QueryWrapper<Map<String, Object>> queryWrapper = wfpEngineNodeUtil.getQueryWrapper(workflowId, nodeId, syncType, syncNodes, user);
        //1.同步之前查找当前流程下所有已经设置节点查看范围的节点，作为后续是否更新或新增的依据
        List<WfpFormLogRangeEntity> hasSetList = nodeFormLogRangeDao.getHasSetNodeList(queryWrapper);
        //已经设置过同步节点List，和已经设置过同步节点和表单外键的Map集合，用于后续判断是新增还是更新
        List<Long> hasSetNodeList = new ArrayList<>();
        // Maps each already-configured node to its multi-data key, so an update can reuse that
        // key.
        Map<Long, Long> setForeignKeyMap = new HashMap<>();
        if (null != hasSetList && hasSetList.size() > 0) {
            for (WfpFormLogRangeEntity formLogRangeEntity : hasSetList) {
                hasSetNodeList.add(formLogRangeEntity.getNodeId());
                setForeignKeyMap.put(formLogRangeEntity.getNodeId(), formLogRangeEntity.getRangeNodeMulti());
            }
        }

        //2.对于不参与本次同步并且之前已经同步过得节点全部取消该设置以达到节点变更之后该配置也在变化

        nodeFormLogRangeDao.syncSetExceptNode(wfpFormLogRangeEntity,queryWrapper);

        //3.获取本次参与同步的节点转换成List<Long>
        List<String> syncNodeList = Arrays.asList(syncNodes.split(","));
        // Type 1 replaces the candidates with exactly the listed ids, each of which must parse as
        // a long. Any type other than 1 or 2 keeps all other nodes of the workflow. Example: other
        // nodes [5,6,7] with syncNodes "6" give [6].
        if (syncType == 1) {
            allNodeIds = new ArrayList<>();
            for (String needSyncNodeId : syncNodeList) {
                allNodeIds.add(Long.parseLong(needSyncNodeId));
            }
        }
        //如果选择排除，从已选的节点中剔除指定节点
        if (syncType == 2) {
            // With type 2, the same example gives [5,7]: 6 is removed by value through
            // Long.valueOf.
            for (String needSyncNodeId : syncNodeList) {
                allNodeIds.remove(Long.valueOf(Long.parseLong(needSyncNodeId)));
            }
        }
        //4.开始同步设置数据
        List<Long> nodeIds = new ArrayList<>();
        // These are the node ids selected in the source's browser list. The same list is written
        // for every target, each under its own multi-data key.
        if (null != nodeMultiBrowserList && nodeMultiBrowserList.size() > 0) {
            for (Map<String, Object> nodeEntity : nodeMultiBrowserList) {
                nodeIds.add(Long.parseLong(String.valueOf(nodeEntity.get("id"))));
            }
        }
        // One entity instance is reused across iterations; each branch resets node id, tenant and
        // rangeNodeMulti before its DAO call.
        for (Long syncNodeId : allNodeIds) {
            if (!hasSetNodeList.contains(syncNodeId)) {
                //新增同步
                wfpFormLogRangeEntity.setId(IdGenerator.generate());
                wfpFormLogRangeEntity.setCreator(user.getUserId());
                wfpFormLogRangeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpFormLogRangeEntity.setTenantKey(user.getTenantKey());
                wfpFormLogRangeEntity.setNodeId(syncNodeId);
                wfpFormLogRangeEntity.setRangeNodeMulti(MultiDataUtilNew.addData(workflowId, nodeIds, MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user));
                nodeFormLogRangeDao.addFormLogRangeSet(wfpFormLogRangeEntity);
            } else {
                //更新同步
                wfpFormLogRangeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpFormLogRangeEntity.setNodeId(syncNodeId);
                wfpFormLogRangeEntity.setTenantKey(user.getTenantKey());
                // Every node in hasSetNodeList has an entry in setForeignKeyMap. A positive key is
                // rewritten in place; otherwise a new multi-data record is created for the target.
                if(setForeignKeyMap.get(syncNodeId)>0){
                    wfpFormLogRangeEntity.setRangeNodeMulti(MultiDataUtilNew.updateData(workflowId,setForeignKeyMap.get(syncNodeId), nodeIds, MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user));
                }else{
                    wfpFormLogRangeEntity.setRangeNodeMulti(MultiDataUtilNew.addData(workflowId, nodeIds, MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user));
                }
                nodeFormLogRangeDao.syncSetNode(wfpFormLogRangeEntity);
            }
        }

    }
    //获取节点查看范围logValue
    private String getNodeRangeLogValue(long foreignKey, WeaUser user){
        // A negative key, such as the -1 marker, means there is no node list, and the result is an
        // empty string.
        if(foreignKey < 0){
            return "";
        }
        String logValue = "";
        List<BrowserEntity> browserData = new ArrayList<>();
        List<Long> nodeIds = MultiDataUtilNew.getData(foreignKey, MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user);
        browserData = WfBrowserDataUtil.transformToBrowserData(nodeIds,new HashMap(), WfBrowserTypeEnum.PATH_NODE, user);

        if(browserData.size() > 0){
            for(BrowserEntity browserDatum : browserData){
                // Joins display content with commas and strips the trailing one: nodes A and B
                // give "A,B," and then "A,B".
                logValue += browserDatum.getContent() + ",";
            }

            if(logValue.length()>0){
                logValue = logValue.substring(0, logValue.length()-1);
            }

            return logValue;
        }else{
            return "";
        }
    }
}
