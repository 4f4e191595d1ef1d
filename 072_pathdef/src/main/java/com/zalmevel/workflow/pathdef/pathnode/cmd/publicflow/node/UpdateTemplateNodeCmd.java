/*
 * Updates a template node's name, description and type from a DTO and syncs the name's
 * multi-language value. execute returns false when the stored node is missing, the trimmed name is
 * empty or the type string does not resolve. Otherwise it writes a partial entity by id and
 * returns true. It opens no transaction and writes no audit log.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateTemplateNodeCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(UpdateTemplateNodeCmd.class);

    /**
     * Supplies the node id, name, description and type string. Other DTO fields are not read here.
     */
    private WfpPublicNodeDTO wfpPublicNodeDTO;

    @Autowired
    private PublicFlowNodeDao nodeDao;
    @Autowired
    private WfpMultiLangUtil multiLangUtil;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public UpdateTemplateNodeCmd(WfpPublicNodeDTO wfpPublicNodeDTO,
                                 WeaUser user) {
        this.wfpPublicNodeDTO = wfpPublicNodeDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpNodeBaseEntity oldEntity = nodeDao.selectById(wfpPublicNodeDTO.getNodeId(), user.getTenantKey());
        // Trimmed, so a name of only spaces counts as empty and is rejected.
        String nodeName = DataTransUtil.null2String(wfpPublicNodeDTO.getNodeName()).trim();
        WfpNodeType nodeType = publicFlowUtil.getNodeTypeByStr(DataTransUtil.null2String(wfpPublicNodeDTO.getNodeType()).trim());
        if (oldEntity == null || nodeName.isEmpty() || nodeType == null) {
            log.error("参数异常=oldEntity:" + oldEntity + "==wfpPublicNodeDTO:" + wfpPublicNodeDTO);
            return false;
        }
        long nodeId = oldEntity.getId();
        // Only the id, tenant, update time, creator, name, description and type are set; no
        // publicAttr or segment id is set here.
        WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
        newEntity.setId(nodeId);
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());
        newEntity.setNodeName(nodeName);
        newEntity.setNodeDesc(DataTransUtil.null2String(wfpPublicNodeDTO.getNodeDesc()));
        newEntity.setNodeType(nodeType);
        // The row is written before the translation sync. If syncInputValueToMultiLang fails, the
        // row update stays in place, because this command opens no transaction.
        nodeDao.updateById(newEntity);
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_nodename);
        // Uses the same node-name table field as the other update commands, so every one of them
        // keeps the same multi-language entry current.
        multiLangUtil.syncInputValueToMultiLang(tablefield, nodeId, newEntity.getNodeName(), user);
        return true;
    }

}
