/*
 * Builds a signed authorization payload for the user viewing a new request and attaches it to the
 * view result. execute marks the user as allowed to view and feeds two attributes into an
 * AttrSignatureUtil built from the result's user: a faceVerification token and the current node
 * id. It then stores the attribute string and its signature on the result. Any exception is
 * logged, and the same viewResult object is returned in every case.
 */
package com.zalmevel.workflow.core.cmd.flow.create;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.signature.AttrSignatureUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateAuthSignature4CreateRequestCmd extends AbstractCommand<RequestViewResultDataEntity> {

    private static Logger logger = LoggerFactory.getLogger(GenerateAuthSignature4CreateRequestCmd.class);

    private RequestViewResultDataEntity viewResult;

    public GenerateAuthSignature4CreateRequestCmd(RequestViewResultDataEntity viewResult) {
        this.viewResult = viewResult;
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        try{
            RequestUserAuthorityDataEntity userAuth = new RequestUserAuthorityDataEntity();
            userAuth.setCanView(true);
            AttrSignatureUtil attrSignatureUtil = new AttrSignatureUtil(viewResult.getUser());
            attrSignatureUtil.setValueEncoder(false);
            // The token joins workflow id, user id and the current milliseconds with underscores.
            // For example, workflow 12 and user 7 give "12_7_<millis>", so each call yields a new
            // value.
            String faceVerification = viewResult.getWorkflowId() + "_"
                    + viewResult.getUser().getUserId() + "_" + System.currentTimeMillis();
            attrSignatureUtil.setAttribute("faceVerification", faceVerification);
            attrSignatureUtil.setAttribute("nodeId", String.valueOf(viewResult.getUserCurrentNode().getId()));
            // Both values are read only after both attributes are set.
            userAuth.setAuthStr(attrSignatureUtil.getAttributeStr());
            userAuth.setAuthSignatureStr(attrSignatureUtil.getAttributeSignature());
            viewResult.setUserAuthData(userAuth);
        }catch (Exception e){
            // A null user or current node ends up here, and the result is then returned with no
            // user auth data attached.
            logger.error("err", e);
        }
        return viewResult;
    }
}
