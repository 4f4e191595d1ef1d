/*
 * Checks an encrypted-share link before a request is viewed, recording the outcome on the passed
 * authority object rather than only in the returned flag. An authority with an empty serial id
 * passes with true and is left untouched. Otherwise, if the view parameters carry
 * verifyEncryptShareToken, EncryptCommonService checks the request id and encryptShareSerialId. A
 * failure marks the authority ENCRYPT_SHARE_FAIL and not viewable. Without that key the authority
 * is marked ENCRYPT_SHARE_WAIT and not viewable, while true is still returned.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.datasecurity.entity.EncryptShare;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifyEncryptShareAuthCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(VerifyEncryptShareAuthCmd.class);

    private RequestViewParamEntity requestViewParam;
    private RequestUserAuthorityDataEntity userAuth;
    @Autowired
    private EncryptCommonService encryptCommonService;

    public VerifyEncryptShareAuthCmd(WeaUser user, RequestViewParamEntity requestViewParam, RequestUserAuthorityDataEntity userAuth) {
        this.user = user;
        this.requestViewParam = requestViewParam;
        this.userAuth = userAuth;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        requestViewParam.getWorkflowId();

        String serialId = userAuth.getSerialId();

        if("".equals(serialId)) {
            return true;
        }

        // 携带校验标识时，验证加密分享
        boolean verifyEncryptShareToken = requestViewParam.getOtherParam().containsKey("verifyEncryptShareToken");

        if(verifyEncryptShareToken){
            String encryptShareSerialId = DataTransUtil.null2String(requestViewParam.getOtherParam().get("encryptShareSerialId"));

            EncryptShare encryptShare = new EncryptShare();
            encryptShare.setMouldCode("WORKFLOW");
            encryptShare.setItemCode("ENCRYPT_SHARE");
            encryptShare.setTargetId(requestViewParam.getRequestId() + "");
            encryptShare.setSerialId(encryptShareSerialId);

            // Starts as false so an exception from the check counts as a failed verification.
            boolean tokenVerifyResult = false;
            try {
                tokenVerifyResult = encryptCommonService.checkEncryptShare(encryptShare);
            }catch (Exception e) {
                logger.error("VerifyEncryptShareAuthCmd {}", e.toString());
            }
            // 未通过验证
            if(!tokenVerifyResult){
                logger.error("VerifyEncryptShareAuthCmd Fail params:{}", JSONObject.toJSONString(encryptShare));
                userAuth.setViewType(RequestViewTypeEnum.ENCRYPT_SHARE_FAIL);
                userAuth.setCanView(false);
            }
            return tokenVerifyResult;
        }else{
            // The true returned below does not mean access was granted; callers must read canView
            // and the view type on userAuth to tell waiting from passing.
            userAuth.setViewType(RequestViewTypeEnum.ENCRYPT_SHARE_WAIT);
            userAuth.setCanView(false);
        }

        return true;


    }
}
