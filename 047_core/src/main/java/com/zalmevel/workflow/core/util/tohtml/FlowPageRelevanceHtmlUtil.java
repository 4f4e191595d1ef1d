/*
 * Renders the related-items section of a flow page as HTML by passing the parameter DTO unchanged
 * to a FlowPageConvertHtmlServiceImpl obtained for the given user.
 */
package com.zalmevel.workflow.core.util.tohtml;

import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.impl.FlowPageConvertHtmlServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FlowPageRelevanceHtmlUtil {

    private static final Logger logger = LoggerFactory.getLogger(FlowPageRelevanceHtmlUtil.class);
    /**
     * The service is resolved per user, as FlowPageConvertHtmlServiceImpl.
     */
    public WfFlowPageToHtmlResultDto getFlowPageRelevanceHtml(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, WeaUser user){
        FlowPageConvertHtmlServiceImpl convertHtmlService = ServiceUtil.getService(FlowPageConvertHtmlServiceImpl.class, user);
        // The service's result DTO is returned as is, with no extra handling.
        return convertHtmlService.getFlowPageRelevanceHtml(flowPageToHtmlParamDto);
    }
}
