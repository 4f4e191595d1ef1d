/*
 * Builds the per-node temp data for one grouped operator entry produced by GetRequestOperateCmd.
 * The key is split on underscores into request id, node id, workflow id and tenant key, and
 * non-numeric ids become 0. A group without operators yields null. Otherwise the first operator id
 * chooses the user whose identity is used for later setting lookups.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.entity.overtime.WfcOperatorEntity;
import com.zalmevel.workflow.core.util.overtime.log.OvertimeLogUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始化 临时数据 
 * 
 */
public class InitOvertimeTempDataCmd extends AbstractCommand<OvertimeTempDataEntity>{
    
    private static final Logger logger = LoggerFactory.getLogger(InitOvertimeTempDataCmd.class);
    
    private ModuleType moduleType;
    private String key;
    private WfcOperatorEntity wfcOperatorEntity;
    
    
    public InitOvertimeTempDataCmd(ModuleType moduleType, String key, WfcOperatorEntity wfcOperatorEntity) {
        super();
        this.moduleType = moduleType;
        this.key = key;
        this.wfcOperatorEntity = wfcOperatorEntity;
    }


    @Override
    public OvertimeTempDataEntity execute(CommandContext commandContext){
        // The key must have at least four underscore-separated parts, matching the
        // requestId_nodeId_workflowId_tenantKey format built by GetRequestOperateCmd.
        String[] keys = key.split("_");
        long requestId = DataTransUtil.getLongValue(keys[0], 0);
        long nodeId = DataTransUtil.getLongValue(keys[1], 0);
        long workflowId = DataTransUtil.getLongValue(keys[2], 0);
        String tenantKey = DataTransUtil.null2String(keys[3]);
        Map<Long,Long> userIdMap = wfcOperatorEntity.getUserIdMap();
        List<Long> idList = wfcOperatorEntity.getIdList();
        // Both collections must be non-empty past this point, since the first id is read from the
        // list and looked up in the map below.
        if(userIdMap.size()==0||idList.size()==0) {
            OvertimeLogUtil.logInfo("超时扫描：requestid:{},超时节点没有处理人，超时处理过滤",requestId);
            return null;
        }
        OvertimeTempDataEntity overtimeTempDataEntity = new OvertimeTempDataEntity(requestId, workflowId, nodeId, tenantKey, moduleType, wfcOperatorEntity);
        //取一个流程操作人作为用来查找超时设置信息的用户
        WeaUser oneRequestOperator;
        // A user id of 0 on the first operator row is replaced by the tenant's robot user from
        // RobotUtil; any other id is resolved through OrgUtil.
        if(userIdMap.get(idList.get(0)) == 0) {
            oneRequestOperator = RobotUtil.getRoboter(tenantKey);
        }else {
            oneRequestOperator = OrgUtil.getUser(userIdMap.get(idList.get(0)));
        }
        overtimeTempDataEntity.setOneRequestOperator(oneRequestOperator);
        
        return overtimeTempDataEntity;
    }
}
