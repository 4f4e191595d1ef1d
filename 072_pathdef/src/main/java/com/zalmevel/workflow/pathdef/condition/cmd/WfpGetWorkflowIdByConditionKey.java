/*
 * Finds the id of the workflow that owns a condition, given the settings area the condition comes
 * from and its condition key. execute switches on the source and looks the key up in the matching
 * store. Node links use the link service, agent settings use a remote call, and the other areas
 * use tenant-scoped DAOs. The result is -1 when no record is found, when the source has no case,
 * or when a lookup throws.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetWorkflowIdByConditionKey extends AbstractCommonCommand<Long> {
    private ConditionSource source;
    /**
     * Key of the condition whose workflow is being looked up.
     */
    private long conditionKey;
    private WeaUser user;
    /**
     * Tenant key taken from user at construction, so user must be non-null.
     */
    private String tenantKey;
    @Autowired
    OperatorSetDao operatorSetDao;
    @Autowired
    SubWfSetDao subWfSetDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    AddOperationDao addOperationDao;
    @Autowired
    private OvertimeSetDao overtimeSetDao;
    @Autowired
    AddActionDao addActionDao;
    @Autowired
    private ConformanceSetDao conformanceSetDao;
    /**
     * Remote agent service in the workflow_engine group, used only for the ENTRUST source.
     */
    @RpcReference( group = "workflow_engine" )
    private WfcAgentRest agentRest;

    /**
     * 根据来源和conditionKey获取流程ID
     *
     * @param source
     * @param conditionKey
     * @param user
     */
    public WfpGetWorkflowIdByConditionKey( ConditionSource source, long conditionKey, WeaUser user ) {
        this.source = source;
        this.conditionKey = conditionKey;
        this.user = user;
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public Long execute( CommandContext commandContext ) {
        // -1 stands for "no workflow found". Each case assigns workflowId as its last step, so a
        // thrown lookup also leaves -1.
        long workflowId = -1;
        try {
            switch( source ) {
                case LINK://连线设置
                    // The link service is resolved for the current user on each run.
                    WfpNodeLinkEntity wfpNodeLinkEntity = ServiceUtil.getService( NodeLinkServiceImpl.class, user ).getLinkByConditionKey( conditionKey );
                    workflowId = wfpNodeLinkEntity != null ? wfpNodeLinkEntity.getWorkflowId() : -1;
                    break;
                case OPERATOR://自由节点操作者设置
                // Operator and supervise-operator conditions share the operator store. When
                // several rows carry the key, the first row's workflow id is used.
                case SUPERVISE_OPERATOR://自由节点干预者设置
                    List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetByConditionKey( conditionKey, tenantKey );
                    workflowId = operatorSetEntityList != null && operatorSetEntityList.size() > 0 ? operatorSetEntityList.get( 0 ).getWorkflowId() : -1;
                    break;
                case SUBWF://自由节点子流程设置
                    List<SubWfSetEntity> subWfSetEntityList = subWfSetDao.getWorkflowSetByConditionKey( conditionKey, tenantKey );
                    if( subWfSetEntityList != null && subWfSetEntityList.size() > 0 ) {
                        // The workflow id is read from the base info of the subworkflow row's
                        // trigger node, fetched in the user's language. An empty or null list
                        // leaves -1.
                        long nodeId = DataTransUtil.getLongValue( subWfSetEntityList.get( 0 ).getTriNodeId() );
                        WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById( nodeId, tenantKey, user.getLanguageId() );
                        workflowId = wfpNodeBaseEntity != null ? wfpNodeBaseEntity.getWorkflowId() : -1;
                    }
                    break;
                case TRIGGER://添加操作
                    // Add-operation records are looked up by condition key within the user's
                    // tenant.
                    WfpAddOperationEntity addOperationEntity = addOperationDao.getAddOperationIdByConditionKey( conditionKey, user.getTenantKey() );
                    workflowId = addOperationEntity != null ? addOperationEntity.getWorkflowId() : -1;
                    break;
                case OVERTIME://节点超时设置
                    OvertimeSetEntity overtimeSetEntity = overtimeSetDao.getOvertimeSetByConditionKey( conditionKey, user.getTenantKey() );
                    workflowId = overtimeSetEntity != null ? overtimeSetEntity.getWorkflowId() : -1;
                    break;
                case ENTRUST://代理设置
                    // The agent service returns a map whose "workflowId" entry is converted to a
                    // long. If the map is null, the get throws and the catch returns -1.
                    workflowId = DataTransUtil.getLongValue( agentRest.getAgentSetConditionInfo( conditionKey, user ).get( "workflowId" ) );
                    break;
                case CHECKOPERATE://验证操作者设置
                    // Check-operate conditions are stored as add-action records.
                    AddActionEntity addActionEntity = addActionDao.getAddActionByConditionKey( conditionKey, user.getTenantKey() );
                    workflowId = addActionEntity != null ? addActionEntity.getWorkflowId() : -1;
                    break;
                case CONFORM://符合性检查
                // Conformance checks and smart processes are both stored as conformance settings.
                case SMART_PROCESS://智慧流程
                    ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetByConditionKey( conditionKey, user.getTenantKey() );
                    workflowId = conformanceSet != null ? conformanceSet.getWorkflowId() : -1;
                    break;
                default:
                    // Any source without a case gives -1. A null source makes the switch throw,
                    // and the catch then returns -1 too.
                    workflowId = -1;
                    break;
            }
        } catch( Exception e ) {
            // Returns whatever had been assigned before the failure, which is -1 because
            // assignment comes last in every case.
            return workflowId;
        }
        return workflowId;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
