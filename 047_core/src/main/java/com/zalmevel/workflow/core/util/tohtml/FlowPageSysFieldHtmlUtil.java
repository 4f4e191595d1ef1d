/*
 * Renders the system-field section of a flow page as HTML. It copies the request, workflow and
 * node ids from the parameter DTO into a RequestViewParamEntity and passes that to a
 * FlowPageConvertHtmlServiceImpl obtained for the user.
 */
package com.zalmevel.workflow.core.util.tohtml;

import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.impl.FlowPageConvertHtmlServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FlowPageSysFieldHtmlUtil {
    private static final Logger logger = LoggerFactory.getLogger(FlowPageSysFieldHtmlUtil.class);

    public WfFlowPageToHtmlResultDto getFlowPageSysFieldHtml(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, WeaUser user){
        // Only these three ids are carried over, and the node id becomes the user's current node;
        // no other field of the parameter DTO reaches the service.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(flowPageToHtmlParamDto.getRequestId());
        viewParam.setWorkflowId(flowPageToHtmlParamDto.getWorkflowId());
        viewParam.setUserCurrentNodeId(flowPageToHtmlParamDto.getNodeId());
        FlowPageConvertHtmlServiceImpl convertHtmlService = ServiceUtil.getService(FlowPageConvertHtmlServiceImpl.class, user);
        return convertHtmlService.getFlowPageSysFieldHtml(viewParam);
    }
}
