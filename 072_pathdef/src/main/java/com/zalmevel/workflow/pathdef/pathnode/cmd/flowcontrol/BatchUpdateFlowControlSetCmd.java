/*
 * Saves a batch of node takeback settings for a workflow, splitting the entries by id: those with
 * a positive id are updated in place, and the rest are inserted through the flow-control service.
 * Before anything is written, each entry is stamped with the user's tenant key and the current
 * time. Updates are logged against the stored rows read before the write, and inserts are logged
 * with no old value. Afterwards the whole batch goes to the node menu DAO, and each node's
 * NODE_MENU cache entry is deleted.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeFlowControlSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeFlowControlSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量设置节点收回信息Cmd
 */
public class BatchUpdateFlowControlSetCmd extends AbstractCommonCommand<List<WfpNodeFlowControlEntity>>
{
    @Autowired
    private NodeFlowControlSetDao nodeFlowControlSetDao;
    
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    private NodeMenuDao nodeMenuDao;
    
    /**
     * Entries to save as given by the caller; the same objects are stamped, written, logged and
     * returned by execute.
     */
    private List<WfpNodeFlowControlEntity> wfpNodeFlowControlEntities;
    
    private WeaUser user;

    @Autowired
    private BaseCache baseCache;

    public BatchUpdateFlowControlSetCmd(List<WfpNodeFlowControlEntity> wfpNodeFlowControlEntities, WeaUser user){
        this.wfpNodeFlowControlEntities = wfpNodeFlowControlEntities;
        this.user = user;
    }
    
    /**
     * Looks the service up for the user returned by OrgUtil.getCurrentUser(), not for this
     * command's user field, which is passed separately to batchAddFlowControlSet.
     */
    public NodeFlowControlSetService getService(){
    	return (NodeFlowControlSetService) ServiceUtil.getService(NodeFlowControlSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
    
    @Override
    public List<WfpNodeFlowControlEntity> execute(CommandContext commandContext)
    {
    	List<WfpNodeFlowControlEntity> insertList = new ArrayList<WfpNodeFlowControlEntity>();
        List<WfpNodeFlowControlEntity> updateList = new ArrayList<WfpNodeFlowControlEntity>();
        for(WfpNodeFlowControlEntity nodeFlowControlEntity:wfpNodeFlowControlEntities) {
            // An id above zero routes the entry to the update list; zero or a negative id routes
            // it to insertion, and both branches stamp tenant key and time the same way.
            if(nodeFlowControlEntity.getId()>0) {
                nodeFlowControlEntity.setTenantKey(user.getTenantKey());
                nodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                updateList.add(nodeFlowControlEntity);
            }else {
            	nodeFlowControlEntity.setTenantKey(user.getTenantKey());
            	nodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            	insertList.add(nodeFlowControlEntity);
            }
        }
        if(updateList.size()>0) {
        	// The workflow id comes from the first update only, so only that workflow's stored
        	// rows are fetched; an entry whose id is not among them gets a null old value, which
        	// is logged as null.
        	long workflowId = updateList.get(0).getWorkflowId();
        	List<WfpNodeFlowControlEntity> storedValues = nodeFlowControlSetDao.getFlowControlList(workflowId,user.getTenantKey());
        	// Align the stored rows with updateList by id so each entry is logged against its own old values.
        	Map<Long, WfpNodeFlowControlEntity> storedById = new HashMap<>();
        	for(WfpNodeFlowControlEntity stored : storedValues) {
        		// putIfAbsent keeps the first stored row when the same id appears more than once.
        		storedById.putIfAbsent(stored.getId(), stored);
        	}
        	List<WfpNodeFlowControlEntity> oldValues = new ArrayList<WfpNodeFlowControlEntity>();
        	for(WfpNodeFlowControlEntity updated : updateList) {
        		// oldValues has the same size and order as updateList, so writeNodeFlowControlLog
        		// can pair old and new entries by index.
        		oldValues.add(storedById.get(updated.getId()));
        	}
        	// The stored values are read before this update; read afterwards, they would already
        	// hold the new values and the log would show no change.
        	nodeFlowControlSetDao.batchUpdateFlowControlSet(updateList);
        	writeNodeFlowControlLog(oldValues, updateList);
        }
        if(insertList.size()>0) {
        	getService().batchAddFlowControlSet(insertList, user);
        	writeNodeFlowControlLog(null, insertList);
        }
        // Receives the full batch, inserted and updated entries alike, after both writes have run.
        nodeMenuDao.batchUpdateNodeMenuSet(wfpNodeFlowControlEntities);
        for(WfpNodeFlowControlEntity nodeFlowControlEntity : wfpNodeFlowControlEntities){
            // The cache entry is keyed by the node id as a string, under the module cache key and
            // the NODE_MENU region.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"NODE_MENU",nodeFlowControlEntity.getNodeId() + "");
        }
        return wfpNodeFlowControlEntities;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    /**
     * With both lists given, entries are paired by index and each pair becomes an UPDATE log
     * entry; with oldValue null, each new entry becomes an ADD log entry with no old values; with
     * both null nothing is written.
     */
    public void writeNodeFlowControlLog(List<WfpNodeFlowControlEntity> oldValue,List<WfpNodeFlowControlEntity> newValue) {
		if(oldValue==null && newValue==null) return;
		boolean updataFlag=false;
		if(oldValue!=null && newValue!=null) {
			updataFlag=true;
		}
		WfpLogEntity wfpLog;
		if(updataFlag) {
      // Pairs only up to the shorter list; for example, three new and three old entries give three
      // UPDATE log entries.
      int count = newValue.size() < oldValue.size()? newValue.size() : oldValue.size();
			for (int i=0;i<count;i++) {
				wfpLog = new WfpLogEntity();
				long nodeId = newValue.get(i).getNodeId();
				long workflowId = newValue.get(i).getWorkflowId();
				WfpNodeBaseEntity nodeBaseComInfo = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
				// For node id -9 the localized label 62883 is used as the target name instead of
				// the fetched node's name.
				String nodeName = nodeId!=-9? (nodeBaseComInfo.getNodeName()) : (SystemEnv.getHtmlLabelName(62883, "自由节点"));
				// processLogData changes and returns the same object, so the display names are
				// also set on the entities in updateList that execute returns.
				WfpNodeFlowControlEntity oldData =processLogData(oldValue.get(i));
				WfpNodeFlowControlEntity newData =processLogData(newValue.get(i));
				wfpLog.setSmallType(WfpLogSmallType.PATH_ADVANCED_BACK);
				wfpLog.setOperateType(WfLogOperateType.UPDATE);
				wfpLog.setTargetName(nodeName);
				// The log targets the workflow id, while the node name is used only as the display
				// target name.
				wfpLog.setTargetId(String.valueOf(workflowId));
				wfpLog.setOldValues(oldData);
				wfpLog.setNewValues(newData);
				WfpLogUtil.writeLog(wfpLog);
			}
		}else {
			for (WfpNodeFlowControlEntity controlEntity : newValue) {
				wfpLog = new WfpLogEntity();
				long nodeId = controlEntity.getNodeId();
				long workflowId = controlEntity.getWorkflowId();
				WfpNodeBaseEntity nodeBaseComInfo = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
				String nodeName = nodeId!=-9? (nodeBaseComInfo.getNodeName()) : (SystemEnv.getHtmlLabelName(62883, "自由节点"));
				controlEntity=processLogData(controlEntity);
				wfpLog.setSmallType(WfpLogSmallType.PATH_ADVANCED_BACK);
				wfpLog.setOperateType(WfLogOperateType.ADD);
				wfpLog.setTargetName(nodeName);
				wfpLog.setTargetId(String.valueOf(workflowId));
				wfpLog.setOldValues(null);
				wfpLog.setNewValues(controlEntity);
				WfpLogUtil.writeLog(wfpLog);
			}
		}
		
	}
	
	/**
	 * Fills the two display-name fields from the before-view and after-view flags, using yes label
	 * 58951 when BoolTransUtil reads the flag as true and no label 58950 otherwise; a null entity
	 * is returned unchanged.
	 */
	private WfpNodeFlowControlEntity processLogData(WfpNodeFlowControlEntity wfpNodeFlowControlEntity) {
		if(wfpNodeFlowControlEntity!=null) {
			wfpNodeFlowControlEntity.setBeforeTakebackLogName(BoolTransUtil.toBool(wfpNodeFlowControlEntity.getBeforeTakeback()) ? (SystemEnv.getHtmlLabelName(58951, "是")) : (SystemEnv.getHtmlLabelName(58950, "否")));
			wfpNodeFlowControlEntity.setAfterTackbackLogName(BoolTransUtil.toBool(wfpNodeFlowControlEntity.getAfterTackback()) ? (SystemEnv.getHtmlLabelName(58951, "是")) : (SystemEnv.getHtmlLabelName(58950, "否")));
		}
		return wfpNodeFlowControlEntity;
	}
}
