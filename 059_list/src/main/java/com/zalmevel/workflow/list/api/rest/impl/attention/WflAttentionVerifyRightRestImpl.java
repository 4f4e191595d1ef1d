/*
 * Answers a permission check for a batch of request ids: the service, built for the user whose id
 * is employeeId, returns the ids that pass, and each input id is mapped to an EntityVerDTO whose
 * authority flag says whether it was among them.
 */
package com.zalmevel.workflow.list.api.rest.impl.attention;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.common.entity.EntityUserDTO;
import com.zalmevel.my.api.common.entity.EntityVerDTO;
import com.zalmevel.my.api.common.rest.EntityVerificationRest;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.services.impl.WflAttentionVerifyRightServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("workflowlist_VerifyRightRestImpl")
public class WflAttentionVerifyRightRestImpl implements
        EntityVerificationRest {
    private final Logger logger = LoggerFactory.getLogger(WflAttentionVerifyRightRestImpl.class);

    @Override
    public WeaResult<List<EntityVerDTO>> checkEntity(EntityUserDTO entityUserDTO, String module) {
        try {
            List<Long> checkedRequestIds = ServiceUtil.getService(WflAttentionVerifyRightServiceImpl.class, OrgConfig.getUserService().getUserById(entityUserDTO.getEmployeeId())).WflAttentionVerifyRight(entityUserDTO, module);
            List<EntityVerDTO> result = new ArrayList<>();
            ArrayList<Long> batchAttentionRequestIds = new ArrayList<>(entityUserDTO.getEntityId());
            for (Long batchAttentionRequestId : batchAttentionRequestIds) {
                EntityVerDTO entityVerDTO = new EntityVerDTO();
                entityVerDTO.setEntityId(batchAttentionRequestId);
                // For input ids [10, 20, 30] with only 20 passing, the result is 10 false, 20
                // true, 30 false; duplicate input ids give duplicate entries.
                entityVerDTO.setAuthority(checkedRequestIds.contains(batchAttentionRequestId));
                result.add(entityVerDTO);
            }
            return WeaResult.success(result);
        } catch (Throwable e) {
            logger.error("err", e);
            return WeaResult.fail("调用workflowlist_VerifyRightRest报错");
        }
    }
}
