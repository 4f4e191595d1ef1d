/*
 * Loads the overtime settings one node group needs and reports whether scanning should go on. Both
 * lookups are cached in the shared OvertimeRuningDataEntity so later groups in the same scan reuse
 * them. One cache holds the application-level overtime switch per tenant key. The other holds the
 * node overtime set map per node id, fetched over RPC through OvertimeSetRest on a miss. The
 * result is false when the switch is closed or no setting matches the node; on success the chosen
 * OvertimeSetEntity is stored on the temp data.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.GetOvertimeSetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.overtime.OvertimeApplySetingEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeRuningDataEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.overtime.log.OvertimeLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 加载超时设置
 * 
 *
 */
public class LoadOvertimeSetCmd extends AbstractOvertimeTempCommonCmd<Boolean> {

    @RpcReference(group = "workflow_engine")
    protected OvertimeSetRest overtimeSetRest;
    
    /**
     * Running data shared across the commands of a scan; its maps act as caches, and this command
     * writes to them.
     */
    private OvertimeRuningDataEntity overtimeRuningDataEntity;
    
    public LoadOvertimeSetCmd(OvertimeRuningDataEntity overtimeRuningDataEntity,OvertimeTempDataEntity overtimeTempDataEntity) {
        super(overtimeTempDataEntity);
        this.overtimeRuningDataEntity = overtimeRuningDataEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext){
        
        String tenantKey = overtimeTempDataEntity.getTenantKey();
        WeaUser oneRequestOperator =  overtimeTempDataEntity.getOneRequestOperator();
        
        //多租户模式 每个租户都获取一遍
        //加载超时设置有效开关--多租户模式下不能共用一个
        OvertimeApplySetingEntity applySetingEntity = overtimeRuningDataEntity.getApplySetingEntityMap().get(tenantKey);
        // The first group of a tenant decides the switch using its own operator; later groups of
        // the same tenant reuse the cached value whatever their operator.
        if(applySetingEntity == null) {
            applySetingEntity = WorkflowOvertimeUtil.getOvertimeApplySet(oneRequestOperator);
            overtimeRuningDataEntity.getApplySetingEntityMap().put(tenantKey, applySetingEntity);
        }
        // The switch is stored on the temp data before it is checked, so it is present even when
        // the command returns false.
        overtimeTempDataEntity.setOvertimeApplySetingEntity(applySetingEntity);
        if(!applySetingEntity.isOpen()) {
            OvertimeLogUtil.logInfo("超时扫描：requestid:{},应用设置未启用超时," + " nodeid:{}，tenantKey:{}",requestId,nodeId, tenantKey);
            return false;
        }
        
        // 装载节点超时设置
        boolean resut = loadNodeOvertimeSet();
        if(!resut) return false;
        
        return true;
    }

    
    private boolean loadNodeOvertimeSet() {
        WeaUser oneRequestOperator =  overtimeTempDataEntity.getOneRequestOperator();
        Map<String, List<OvertimeSetEntity>> nodeOvertime_map = (Map<String, List<OvertimeSetEntity>>) overtimeRuningDataEntity.getNodeOvertimeSetMap().get(nodeId);
        // A null RPC result is cached too, but because a null entry reads as a miss, the next
        // group on the same node calls the RPC again.
        if(nodeOvertime_map == null) {
            // The request asks for this single node id, with the tenant key taken from the
            // inherited user rather than from the temp data.
            GetOvertimeSetParamEntity paramEntity = new GetOvertimeSetParamEntity(null, Arrays.asList(nodeId), user.getTenantKey(), false);
            nodeOvertime_map = overtimeSetRest.getOvertimeSetByNodeRange(paramEntity);
            OvertimeLogUtil.logInfo("超时扫描：requestid:{},rpc获取到超时设置, nodeId:{}, tenantKey:{},nodeOvertime_map:{}", requestId, nodeId, user.getTenantKey(),nodeOvertime_map == null ? "" : nodeOvertime_map.keySet());
            overtimeRuningDataEntity.getNodeOvertimeSetMap().put(nodeId, nodeOvertime_map);
        }
        OvertimeSetEntity nodeOverTime = WorkflowOvertimeUtil.loadOvertimeSetEntity(requestId, nodeId, tenantKey, oneRequestOperator, nodeOvertime_map,false);
        
        if(nodeOverTime == null) {
            OvertimeLogUtil.logInfo("超时扫描：requestid:{},无符合条件设置的超时设置, nodeid:{}，tenantKey:{}",requestId,nodeId, tenantKey);
            return false;
        }
        
        overtimeTempDataEntity.setOvertimeSetEntity(nodeOverTime);
        
        return true;
    }
}
