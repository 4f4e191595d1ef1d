/*
 * Returns the list of node second-verification settings for the current user's tenant, taken
 * straight from the DAO with no caching or filtering.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetListDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.nodeset.dao.secondverify.NodeSecondVerifyDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeSeoncdVerifySetListCmd extends AbstractCommonCommand<List<WfpNodeSecondVerifySetListDTO>> {

    @Autowired
    private NodeSecondVerifyDao nodeSecondVerifyDao;

    /**
     * The user goes into the inherited field; its tenant key is the only query input.
     */
    public GetNodeSeoncdVerifySetListCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
       return null;
    }

    @Override
    public List<WfpNodeSecondVerifySetListDTO> execute(CommandContext commandContext) {

        return nodeSecondVerifyDao.getNodeSecondVerifySetList(user.getTenantKey());
    }
}
