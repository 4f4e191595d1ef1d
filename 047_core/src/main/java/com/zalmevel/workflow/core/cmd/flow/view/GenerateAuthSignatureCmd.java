/*
 * Attaches an attribute string and its signature to a view result's authority data.
 * AttrSignatureUtil is built from the result's user. If the util holds no attributes yet, it is
 * seeded with mainid, viewChain and the authority attributes. Otherwise the request id is appended
 * to the comma-separated viewChain unless it is already the last entry. The util's string and
 * signature are then copied onto the authority data, and the same result object is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.signature.AttrSignatureUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 生成授权签名信息.
 */
public class GenerateAuthSignatureCmd extends AbstractCommand<RequestViewResultDataEntity> {

    private RequestViewResultDataEntity viewResult;

    public GenerateAuthSignatureCmd(RequestViewResultDataEntity viewResult) {
        this.viewResult = viewResult;
    }


    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {

        RequestUserAuthorityDataEntity userAuth = viewResult.getUserAuthData();
        // Without authority data there is nowhere to store the signature, so the result is
        // returned untouched.
        if(userAuth == null) {
            return viewResult;
        }
        AttrSignatureUtil attrSignatureUtil = new AttrSignatureUtil(viewResult.getUser());
        // Value encoding is turned off before any attribute is set.
        attrSignatureUtil.setValueEncoder(false);

        long requestId = viewResult.getRequestId();

        if (!attrSignatureUtil.hasAttr()) {
            attrSignatureUtil.setAttribute("mainid", String.valueOf(requestId));
            attrSignatureUtil.setAttribute("viewChain", String.valueOf(requestId));
            attrSignatureUtil.putAll(getSignatureAttrs());
        } else {
            String viewChain = DataTransUtil.null2String(attrSignatureUtil.getAttribute("viewChain"));
			if (StringUtils.isNotEmpty(viewChain)) {
				String[] chainArray = StringUtils.split(viewChain, ",");
				// The last chain entry is read, or -1 if it does not parse. For example, chain
				// "10,20" with request 20 stays "10,20", while with request 30 it becomes
				// "10,20,30".
				long lastViewId = DataTransUtil.getLongValue(chainArray[chainArray.length - 1], -1);
				if (lastViewId != requestId) {
					viewChain = new StringBuilder(viewChain).append(",").append(requestId).toString();
				}
			} else {
				viewChain = String.valueOf(requestId);
			}
			attrSignatureUtil.setAttribute("viewChain", viewChain);
        }
        userAuth.setAuthStr(attrSignatureUtil.getAttributeStr());
        userAuth.setAuthSignatureStr(attrSignatureUtil.getAttributeSignature());
        return viewResult;
    }


    /**
     * Non-create views add authType, module, an empty relateid and every auth param entry. The
     * auth params are added last, so they can override those keys. nodeId is read from the current
     * node in both cases.
     */
    private Map<String, String> getSignatureAttrs() {
        RequestUserAuthorityDataEntity userAuth = viewResult.getUserAuthData();

        Map<String, String> signMap = new HashMap<>();

        //是否是新建页面
        if(!viewResult.isCreate()) {
            signMap.put("authType",String.valueOf(userAuth.getAuthType().getAuthType()));
            signMap.put("module",userAuth.getModule());
            signMap.put("relateid",String.valueOf(""));

            signMap.putAll(userAuth.getAuthParamMap());
        }

        WfpNodeEntity wfpNode = viewResult.getUserCurrentNode();
        signMap.put("nodeId",DataTransUtil.null2String(wfpNode.getId()));

        return signMap;
    }



}
