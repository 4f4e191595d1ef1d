/*
 * Creates a new public node as a copy of an existing one. The edited fields come from the
 * submitted DTO, and the source node's variables and business data are copied onto the new node.
 * execute first checks that the source node exists and that the name, type and attribute are
 * usable. Inside one manually opened transaction it then inserts the node, stores its
 * multi-language name, copies variables, runs the data copy with the old-to-new id mappings,
 * writes an add log and commits. Any exception rolls back and is reported in the returned status
 * map rather than thrown.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyExecutor;
import com.zalmevel.workflow.pathdef.handler.datacopy.CopyVariableUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Failures come back as "status" false in the result map, so callers must inspect it instead of
 * catching exceptions from execute.
 */
public class SaveCopyAsPublicNodeCmd extends AbstractCommonCommand<Map<String,Object>> {

    private static Logger log = LoggerFactory.getLogger(SaveCopyAsPublicNodeCmd.class);

    /**
     * Id of the source node being copied, read from the DTO at construction; the new node gets a
     * freshly generated id instead.
     */
    private long publicNodeId;
    private WfpPublicNodeDTO nodeDTO;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Autowired
    private DataCopyExecutor copyExecutor;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private CopyVariableUtil copyVariableUtil;

    /**
     * nodeDTO must be non-null because its node id is read immediately.
     */
    public SaveCopyAsPublicNodeCmd(WfpPublicNodeDTO nodeDTO, WeaUser user) {
        this.nodeDTO = nodeDTO;
        this.publicNodeId = nodeDTO.getNodeId();
        this.user = user;
    }

    /**
     * Supplies no log context; the add log is written explicitly by doWriteLog inside the
     * transaction.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext)
    {
        Map<String, Object> result = new HashMap<>();
        // null2String plus trim turns a null or blank name into "", which fails the check below.
        String nodeName = DataTransUtil.null2String(nodeDTO.getNodeName()).trim();
        WfpNodeType nodeType = publicFlowUtil.getNodeTypeByStr(DataTransUtil.null2String(nodeDTO.getNodeType()).trim());
        WfpNodeAttr nodeAttr = WfpNodeAttr.getNodeAttr(nodeDTO.getNodeAttr());
        // Looked up within the user's tenant, so a node from another tenant yields null and is
        // rejected.
        WfpNodeBaseEntity oldEntity = this.publicFlowNodeDao.selectById(publicNodeId, user.getTenantKey());
        // Rejections return before any transaction is opened; this path reports "nodeId" as "-1",
        // not "newId".
        if (oldEntity==null || nodeName.isEmpty() || nodeType == null|| nodeAttr == null) {
            log.error("dev==SaveCopyAsPublicNodeCmd==参数异常nodeDTO："+nodeDTO);
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211133L, "另存为失败，参数异常，请检查参数！"));
            result.put("nodeId","-1");
            return result;
        }
        WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
        // Copies matching DTO properties first, so the setters that follow override whatever the
        // DTO held for id, audit fields, type, attribute and workflow id.
        BeanUtils.copyProperties(nodeDTO,newEntity);
        newEntity.setId(IdGenerator.generate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());
        newEntity.setNodeType(nodeType);
        newEntity.setNodeAttr(nodeAttr);
        newEntity.setPublicAttr(WfpNodePublicAttrEnum.PUBLIC_NODE.getId());
        // Fixed workflow id -99999999L; the same value is mapped to itself for the data copy
        // below.
        newEntity.setWorkflowId(-99999999L);
        TransactionStatus transactionStatus = null;
        try{
            // Every write from here until commit shares this transaction, so a failure in any step
            // undoes the node insert too.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            this.publicFlowUtil.addPublicNode(newEntity, user);
            // Multi-language name is keyed by the id generated above, so it attaches to the new
            // node rather than the source.
            publicFlowUtil.handleMultiLang(nodeDTO.getNodeNameMultiLang(),
                newEntity.getId(),
                newEntity.getNodeName(),
                WfpMultiLangTableFieldConfEnum.wfp_node_nodename,user);

            //复制流程变量
            Map<Long, Long> nodeIdMap = new HashMap<>();
            // Single entry, e.g. {source id → new id}, shared by the variable copy and the
            // business-data copy.
            nodeIdMap.put(oldEntity.getId(), newEntity.getId());
            // Variables are copied before the business data because their old-to-new id map must
            // be placed in the context below.
            Map<Long, Long> variableIdMap = copyVariable(nodeIdMap);


            //复制业务数据
            Map<Long, Long> workflowIdMap = new HashMap<>();
            // Mapping the workflow id to itself keeps copied rows under the same fixed workflow
            // id.
            workflowIdMap.put(-99999999L, -99999999L);
            DataCopyContext context = new DataCopyContext();
            // Keys name "table.column"; each value maps old ids of that column to new ones.
            context.getPrimaryKeys().put("wfp_node.id",nodeIdMap);
            context.getPrimaryKeys().put("wfp_base.id",workflowIdMap);
            context.getPrimaryKeys().put("wfp_variables.id",variableIdMap);
            context.setUser(user);
            copyExecutor.saveAsNewPublicNode(context);

            // Set after the insert, so here the suffix naming the source id feeds the add log
            // written next.
            newEntity.setNodeDesc(newEntity.getNodeDesc()+"(由公用节点："+oldEntity.getId()+"另存为生成)");
            doWriteLog(newEntity, user);
            // Committed only after the log is written, so a logging failure also rolls the copy
            // back.
            dataSourceTransactionManager.commit(transactionStatus);
            result.put("status", true);
            result.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
            result.put("newId",newEntity.getId()+"");
            result.put("oldId", oldEntity.getId()+"");
        }catch (Exception e){
            // Stack trace text is returned to the caller as "errStr".
            String errStr = ExceptionUtil.stackToString(e);
            log.error("dev====SaveCopyAsPublicNodeCmd复制失败=="+"publicNodeId:"+publicNodeId,e);
            try {
                // 如果异常，进行事务回滚
                if(dataSourceTransactionManager!=null && transactionStatus!=null){
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                // A rollback failure is only logged so the failure map is still returned.
                log.error("Exception", e1);
            }

            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
            result.put("newId","-1");
            result.put("oldId", oldEntity.getId()+"");
            result.put("errStr", errStr);
        }
        return result;
    }


    /**
     * Uses its own context holding only the node id map; any exception propagates into execute's
     * catch and triggers rollback. A null result becomes an empty map so the context entry for
     * "wfp_variables.id" is never null.
     */
    private Map<Long, Long> copyVariable(Map<Long, Long> nodeIdMap) throws Exception {
        DataCopyContext context = new DataCopyContext();
        context.setUser(user);
        context.getPrimaryKeys().put("wfp_node.id",nodeIdMap);
        Map<Long, Long> variableIdMap = copyVariableUtil.saveAsNewPublicNode(context);
        if(variableIdMap==null){
            variableIdMap = new HashMap<>();
        }
        return variableIdMap;
    }

    /**
     * Records an ADD entry of kind NODE_BASE with the new entity as new values and no old values.
     */
    private void doWriteLog(WfpNodeBaseEntity newEntity, WeaUser user){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(newEntity.getId()+"");
        logEntity.setTargetName(newEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity);
    }
}
