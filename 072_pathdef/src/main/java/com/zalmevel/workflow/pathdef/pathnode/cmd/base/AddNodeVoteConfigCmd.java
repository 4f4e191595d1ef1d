/*
 * Creates one node vote configuration, writes an ADD log entry, and returns the DAO's insert count
 * under key "row". execute fills the server-side fields on the passed entity (generated id, create
 * and update time, deleteType 0, creator and tenant from the user), then uses NodeUtil.isFree on
 * the node id to choose between the free-node DAO and the regular DAO. The log is written after
 * the insert with the same entity as its new value.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddNodeVoteConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    WfpComInfoUtil  comInfoUtil;

    /**
     * Supplied by the caller and changed in place; the same object is inserted and logged.
     */
    private WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity;

    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;
    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;

    public AddNodeVoteConfigCmd( WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity , WeaUser user) {
        this.wfpNodeVoteConfigEntity = wfpNodeVoteConfigEntity;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        long  row;
        // A fresh id is generated on every call, replacing any id the caller set.
        wfpNodeVoteConfigEntity.setId(IdGenerator.generate());
        wfpNodeVoteConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpNodeVoteConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeVoteConfigEntity.setDeleteType(0);
        wfpNodeVoteConfigEntity.setCreator(user.getUserId());
        wfpNodeVoteConfigEntity.setTenantKey(user.getTenantKey());

        // Free nodes and regular nodes keep vote configs in separate stores, so the node id
        // decides which DAO gets the row.
        if (NodeUtil.isFree(wfpNodeVoteConfigEntity.getNodeId()) ) {
            row = freeNodeVoteConfigDao.addNodeVoteConfig(wfpNodeVoteConfigEntity);
        }else {
            row = nodeVoteConfigDao.addNodeVoteConfig(wfpNodeVoteConfigEntity);
        }
        //保存日志
        writeLog(null,  wfpNodeVoteConfigEntity);

        Map<String ,Object>  result = new HashMap<>();
        // row holds whatever count the chosen DAO returned for the insert.
        result.put("row", row);
        return result;
    }

    /**
     * Returns without logging only when both values are null. The node name is looked up from
     * newValue's node id and is used for both target name and operation description; the type is
     * ADD when oldValue is null, otherwise UPDATE.
     */
    private void  writeLog(WfpNodeVoteConfigEntity oldValue,  WfpNodeVoteConfigEntity newValue){

        if(oldValue == null  && newValue == null ){
            return;
        }
        WfpNodeBaseEntity  nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
        WfpLogEntity  logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_VOTE);
        logEntity.setTargetId(newValue.getNodeId() + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType((oldValue==null ? WfLogOperateType.ADD :WfLogOperateType.UPDATE ));
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

}
