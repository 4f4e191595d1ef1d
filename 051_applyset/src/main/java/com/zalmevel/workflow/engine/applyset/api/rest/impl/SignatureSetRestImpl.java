/*
 * Reads the hand-written and electronic signature settings for the sign-comment feature. Each
 * method gets its service from ServiceUtil bound to OrgUtil.getCurrentUser(), not to the user
 * named by the userId parameter. The service is then given either the user resolved from that id
 * or, for the enable check, the raw id itself.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpElecSignatureSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.ElecSignatureService;
import com.zalmevel.workflow.engine.applyset.service.HandSignatureSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.ElecSignatureSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.HandSignatureSetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignatureSetRest;

import org.springframework.stereotype.Service;

/**
 * 签字意见中的签字设置Service
 *
 */
@Service("workflowPath_WfpSignatureConfigRest")
public class SignatureSetRestImpl implements WfpSignatureSetRest {

    @Override
    public WfpHandSignatureSetEntity getHandSignatureSetInfo(long userId) {
        // The userId selects whose settings are read, while the bound service user comes from the
        // current context, so the two can differ.
        return getHandService().getHandSignatureSetInfo(OrgUtil.getUser(userId));
    }

    @Override
    public WfpElecSignatureSetEntity getElecSignatureSetInfo(long userId) {
        return getElecService().getElecSignatureSetInfo(OrgUtil.getUser(userId));
    }

    @Override
    public WfpElecSignatureSetDTO getIsEnableElecSignature(long workflowId, long userId) {
        // Unlike the two getters above, this method passes the numeric userId straight to the
        // service, together with workflowId.
        return getElecService().getIsEnableElecSignature(workflowId,userId);
    }

    /**
     * 获取手写签字设置的Service
     */
    private HandSignatureSetService getHandService() {
        return (HandSignatureSetService)ServiceUtil.getService(HandSignatureSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 获取电子签字设置的Service
     */
    private ElecSignatureService getElecService() {
        return (ElecSignatureService)ServiceUtil.getService(ElecSignatureSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
