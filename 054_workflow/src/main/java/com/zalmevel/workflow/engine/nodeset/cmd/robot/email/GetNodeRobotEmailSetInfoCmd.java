/*
 * Reads a node's email robot setting as a DTO. It loads the entity by node id and tenant and
 * returns null when none is stored. Otherwise it copies the matching bean properties with Spring
 * BeanUtils. For address type 1 it also fills emailFormField with ids resolved from the multi-data
 * store by emailFormFieldKey.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot.email;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotEmailSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotEmailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotEmailSetDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeRobotEmailSetInfoCmd extends AbstractCommonCommand<WfpNodeRobotEmailSetDTO> {

    private long nodeId;

    private long workflowId;

    private String tenantKey;

    private int languageId;

    @Autowired
    private NodeRobotEmailSetDao nodeRobotEmailSetDao;

    /**
     * The tenant key scopes the DAO lookup together with the node id.
     */
    public GetNodeRobotEmailSetInfoCmd(long workflowId, long nodeId, String tenantKey, int languageId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.languageId = languageId;
    }


    @Override
    public WfpNodeRobotEmailSetDTO execute(CommandContext commandContext) {
        WfpNodeRobotEmailSetDTO wfpNodeRobotEmailSetDTO = new WfpNodeRobotEmailSetDTO();
        WfpNodeRobotEmailSetEntity nodeRobotEmailSetInfo = nodeRobotEmailSetDao.getNodeRobotEmailSetInfo(nodeId, tenantKey);
		// Callers get null, not an empty DTO, when the node has no stored setting.
		if (nodeRobotEmailSetInfo == null) {
        	return null;
        }
        // Read from the entity, so the check below relies on the stored value rather than on the
        // copy.
        int emailAddressType = nodeRobotEmailSetInfo.getEmailAddressType();
        // 拷贝从DB中读出的数据
        BeanUtils.copyProperties(nodeRobotEmailSetInfo, wfpNodeRobotEmailSetDTO);
        // Only type 1 resolves the form-field ids. For any other type, emailFormField is not set
        // here.
        if (1 == emailAddressType) {
        	List<Long> data = MultiDataUtilNew.getData(nodeRobotEmailSetInfo.getEmailFormFieldKey(), MultiDataSceneEnum.WFP_NODE_ROBOT_EMAIL_FORM_FIELD, tenantKey);
    		wfpNodeRobotEmailSetDTO.setEmailFormField(data);
        }

        return wfpNodeRobotEmailSetDTO;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
