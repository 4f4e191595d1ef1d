/*
 * Tags each matched request with the bridge service named in its WorkflowBridgeService header.
 * preHandle stores the BridgeServiceEnum in BridgeServiceUtil's thread-bound context, and
 * afterCompletion clears it, so code further down the same request can read the value. Requests
 * without the header, or with a value getBridge does not recognise, leave the context untouched.
 */
package com.zalmevel.workflow.common.bridge.filter;

import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;

public class WfEngineInterceptor implements HandlerInterceptor {

    @Override
   public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
       Object handler) throws Exception {
        // 请求URI
        String requestURI = request.getRequestURI();
        if(StringUtils.isEmpty(requestURI)){
            return true;
        }
        String header = request.getHeader(BridgeServiceUtil.WORKFLOW_BRIDGE_SERVICE);
        if(StringUtils.isNotBlank(header)){
            BridgeServiceEnum bridgeServiceEnum = BridgeServiceEnum.getBridge(header);
            if(bridgeServiceEnum!=null){
                BridgeServiceUtil.setBridgeServiceEnum(bridgeServiceEnum);
            }
        }

        // Never blocks a request; returning true also makes Spring call afterCompletion, which the
        // cleanup depends on.
        return true;
   }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        BridgeServiceUtil.removeBridgeServiceEnum();
    }
}
