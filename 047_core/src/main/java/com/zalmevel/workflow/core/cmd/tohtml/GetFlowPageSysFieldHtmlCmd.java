/*
 * Builds the HTML header block of a workflow request page: the workflow name, the request name, an
 * optional approval number, and a table with creator, department and submit time, plus an optional
 * row for urgency, security level and finish time. The constructor takes the system field values,
 * base request info, field visibility map and urgency style list out of the view parameter's
 * other-param map. execute then reads them through getFieldValue, getViewAttr and getRequestLevel.
 * Remote calls supply the workflow path, the personal-approval setting and whether approval
 * numbers are in use, and the result carries the HTML plus the shared system-field CSS.
 */
package com.zalmevel.workflow.core.cmd.tohtml;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>description: 系统字段</p>
 */
public class GetFlowPageSysFieldHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private RequestViewParamEntity viewParam;

    /**
     * System field values keyed by SystemContext; every text value shown in the header is read
     * from here through getFieldValue.
     */
    private Map<SystemContext, WfFieldValueEntity> systemContext;

    /**
     * Base info of the request being rendered; supplies the workflow id, request mark, flow
     * status, urgency code and security level.
     */
    private RequestBaseInfoEntity requestBaseInfoEntity;

    //全局字段显隐信息
    private Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> sysFieldPermissionMap;

    //自定义样式信息
    private List<WfpLevelDetailPageRpcDto> wfpLevelDetailPageRpcDtoList;

    /**
     * Remote services resolved in the "workflow_engine" group; this one reports whether approval
     * numbers are enabled for a workflow.
     */
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    /**
     * Casts the four other-param entries to generic types without checking their element types, so
     * a wrongly typed entry only fails later, when execute reads it. The user field is inherited
     * from AbstractCommand and is passed on to every remote call.
     */
    public GetFlowPageSysFieldHtmlCmd(RequestViewParamEntity viewParam, WeaUser user) {
        this.viewParam = viewParam;
        this.user = user;

        this.systemContext = (Map<SystemContext, WfFieldValueEntity>) viewParam.getOtherParam().get("systemContext");

        this.requestBaseInfoEntity = (RequestBaseInfoEntity) viewParam.getOtherParam().get("requestBaseInfo");

        this.sysFieldPermissionMap = (Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto>) viewParam.getOtherParam().get("sysFieldPermission");

        this.wfpLevelDetailPageRpcDtoList = (List<WfpLevelDetailPageRpcDto>) viewParam.getOtherParam().get("customLevelList");

    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {

        long workflowId = requestBaseInfoEntity.getWorkflowId();
        // The path entity supplies the workflow name and belong type shown in the title row.
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("<div class=\"wffp-flowpaget-systemfield wffp-system\">");

        //流程名
        stringBuffer.append("<div class=\"ui-layout-row wffp-system-wfname-row \">")
                .append("<div class=\"ui-layout-col ui-layout-col-24\">")
                .append("<span class=\"wffp-system-wfname-row-logo print-logo-img\">")
                .append("</span>");
        // Inserted as is, without going through escapeHtml.
        String workflowName = wfpPathEntity.getBaseInfo().getWorkflowName();
        stringBuffer.append("<span class=\"wffp-system-wfname-row-title\" >")
                .append(workflowName)
                .append("</span>");

        //个人审批设置
        boolean isPersonalApprove = wfpApplySetRest.personalApprove(user);
        // When personal approval is on, a "(personal)" suffix appears only for workflows whose
        // belong type is not COMPANY; company workflows get an empty span.
        if (isPersonalApprove) {
            stringBuffer.append("<span class=\"wffp-system-wfname-row-belongtype\">")
                    .append(wfpPathEntity.getBaseInfo().getBelongType() == WfpBelongType.COMPANY ? "" : "(" + SystemEnv.getHtmlLabelName(66480L, "个人") + ")")
                    .append("</span>");
        }

        //流程名
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");

        //请求名称
        stringBuffer.append("<div  class=\"ui-layout-row wffp-system-item-row wffp-system-title-row \">")
                .append("<div class=\"ui-layout-col ui-layout-col-24\">")
                .append("<div class=\"wffp-system-item-padding\">");
        // Escaped because the request name is user-entered text placed directly into the HTML.
        String requestName = escapeHtml(getFieldValue(SystemContext.REQ_REQUEST_NAME));

        stringBuffer.append("<div  class=\"ui-layout-row wffp-system-reqname-row\">")
                .append("<div  class=\"ui-layout-col ui-layout-col-24\">")
                .append(requestName)
                .append("</div>")
                .append("</div>");

        //审批编号
        Boolean isUseRequestMark = wfpGenerateMarkRest.getIsUseByWorkflowId(requestBaseInfoEntity.getWorkflowId(), user);
        Boolean requestMarkAttr = getViewAttr(WfpSysFieldType.REQUESTMARK);
        // The approval-number line appears only when numbering is enabled for the workflow and the
        // REQUESTMARK field is marked visible; both values are Boolean and are unboxed here.
        if (isUseRequestMark && requestMarkAttr) {
            stringBuffer.append("<div class=\"wffp-system-reqmark-splitline\"></div>");
            stringBuffer.append("<div  class=\"ui-layout-row wffp-system-reqmark-row\">")
                    .append("<div class=\"wffp-system-item-name\">")
                    .append(SystemEnv.getHtmlLabelName(58253L, "审批编号"))
                    .append("</div>")
                    .append("<div class=\"wffp-system-item-value\">")
                    .append("<span>")
                    .append(DataTransUtil.null2String(requestBaseInfoEntity.getRequestMark()))
                    .append("</span>")
                    .append("</div>")
                    .append("</div>");
        }

        // Closes the padding div, the column and the title row opened before the request name.
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");

        //提交时间；结束时间
        stringBuffer.append("<table class=\"wffp-system-table\" border=\"1\" cellpadding=\"1\" cellspacing=\"1\" style=\"width: 100%;border-collapse: collapse;table-layout: fixed;font-size: 12px;\">");
        stringBuffer.append("<tbody>");
        //提交人，部门
        stringBuffer.append("<tr style=\"height: 40px;\">");
        //提交人
        String creatorValue = escapeHtml(getFieldValue(SystemContext.CREATE_USER));
        stringBuffer.append(this.getFieldItem(false, "wffp-system-creater", SystemEnv.getHtmlLabelName(58923L, "提交人"), creatorValue));
        //部门
        String createDeptValue = escapeHtml(getFieldValue(SystemContext.CREATE_DEPT));
        stringBuffer.append(this.getFieldItem(false, "wffp-system-create-dept", SystemEnv.getHtmlLabelName(58719L, "部门"), createDeptValue));
        //提交时间
        String createTimeValue = escapeHtml(getFieldValue(SystemContext.CREATE_DATETIME));
        stringBuffer.append(this.getFieldItem(true, "wffp-system-create-time", SystemEnv.getHtmlLabelName(61432L, "提交时间"), createTimeValue));
        stringBuffer.append("</tr>");


        //紧急程度、密级;结束时间
        boolean showRequestLevel = getViewAttr(WfpSysFieldType.REQUEST_LEVEL);
        boolean showSecLevel = getViewAttr(WfpSysFieldType.SECLEVEL);
        RequestFlowStatusEnum flowStatus = requestBaseInfoEntity.getFlowStatus();
        // The finish time exists only for archived requests, so only the two archive statuses show
        // it.
        boolean showFinish = flowStatus == RequestFlowStatusEnum.NORMAL_ARCHIVE || flowStatus == RequestFlowStatusEnum.MANDATORY_ARCHIVE;

        logger.info("showRequestLevel:{},wfpLevelDetailPageRpcDtoList:{},sysFieldPermissionMap:{},systemContext:{}",
                showRequestLevel, wfpLevelDetailPageRpcDtoList, sysFieldPermissionMap, systemContext);

        // num counts the empty cells left in a three-cell row; each cell that is appended lowers
        // it by one.
        if (showRequestLevel || showSecLevel || showFinish) {
            int num = 3;
            stringBuffer.append("<tr style=\"height: 40px;\">");
            //紧急程度
            if (showRequestLevel && wfpLevelDetailPageRpcDtoList.size() > 0) {

                String requestLevelValue = escapeHtml(getFieldValue(SystemContext.REQUEST_LEVEL));

                String requestLevelValueHtml = getRequestLevel(requestBaseInfoEntity.getRequestLevel(), requestLevelValue);

                stringBuffer.append(this.getFieldItem(false, "wffp-system-request-leve", SystemEnv.getHtmlLabelName(11610L, "紧急程度"), requestLevelValueHtml));
                num--;
            }
            //密级
            if (showSecLevel) {

                // The security-level text comes from WfSecLevelUtil, using the level, the validity
                // and the user's tenant, and is not escaped here.
                String secLevelValue = wfSecLevelUtil.getResourceValidityShow(requestBaseInfoEntity.getSecLevel(), requestBaseInfoEntity.getSecValidity(), user.getTenantKey());

                stringBuffer.append(this.getFieldItem(false, "wffp-system-sec-level", SystemEnv.getHtmlLabelName(95077L, "密级"), secLevelValue));
                num--;
            }
            //结束时间
            if (showFinish) {
                String finishTime = escapeHtml(getFieldValue(SystemContext.FINISH_TIME));
                stringBuffer.append(this.getFieldItem(true, "wffp-system-finish-time", SystemEnv.getHtmlLabelName(61433L, "结束时间"), finishTime));
                num--;
            }
            // A filler cell pads the row to three columns only if one or two cells were added. For
            // example, showing only the security level leaves num at 2 and yields colspan="2". If
            // no cell was added, num stays 3 and no filler is written.
            if (num != 3 && num != 0) {
                stringBuffer.append("<td colspan=\"" + num + "\"></td>");
            }
            stringBuffer.append("</tr>");
        }

        stringBuffer.append("</tbody>");
        stringBuffer.append("</table>");
        stringBuffer.append("</div>");

        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        resultDto.setHtml(stringBuffer.toString());
        // The CSS comes from the shared constant map and falls back to an empty string when it has
        // no "css" entry. The script part is always empty.
        resultDto.setCss(FlowPageToHtmlConstant.sysfieldCssAndJsMap.getOrDefault("css", ""));
        resultDto.setJs("");
        return resultDto;
    }

    /**
     * Wraps one label and value pair in a table cell. The value is appended as given, so callers
     * must escape it first.
     */
    public StringBuffer getFieldItem(boolean isLast, String className, String label, String value) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<td>")
                .append("<div class=\"wffp-system-item-padding\">")
                .append("<span class=\"wffp-system-item-name\">")
                .append(label)
                .append("</span>")
                .append("<span class=\"wffp-system-item-value\">")
                .append(value)
                .append("</span>")
                .append("</div>")
                .append("</td>");
        return stringBuffer;
    }

    /**
     * Scans the style list for the first entry whose code equals the request's urgency code. When
     * that entry is enabled, the value is wrapped in a span with its font and background colors;
     * otherwise it gets an unstyled span. If no entry matches, it returns "" and the urgency cell
     * shows no value.
     */
    public String getRequestLevel(int code, String value) {
        for (WfpLevelDetailPageRpcDto levelDetailPageRpcDto : wfpLevelDetailPageRpcDtoList) {
            if (code == levelDetailPageRpcDto.getCode()) {
                String style = "";
                if (levelDetailPageRpcDto.isEnable()) {
                    style = "style=\"color: " + levelDetailPageRpcDto.getFontColor() + "; background-color: " + levelDetailPageRpcDto.getBgColor() + ";\"";
                }
                return "<span " + style + ">" + value + "</span>";
            }
        }
        return "";
    }

    private String getFieldValue(SystemContext systemContextType) {
        // A missing key falls back to a new empty entity, and its value goes through
        // DataTransUtil.null2String before it is returned.
        WfFieldValueEntity wfFieldValue = systemContext.getOrDefault(systemContextType, new WfFieldValueEntity());
        return DataTransUtil.null2String(wfFieldValue.getValue());
    }

    /**
     * Replaces the five HTML-special characters with entities, so a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. A null input is returned as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean getViewAttr(WfpSysFieldType sysFieldType) {
        // A field missing from the permission map falls back to a freshly built permission object,
        // so the answer then depends on that object's default isview value.
        WfpSysFieldPermissionRpcDto sysFieldPermissionRpcDto = this.sysFieldPermissionMap.getOrDefault(sysFieldType, new WfpSysFieldPermissionRpcDto());
        return sysFieldPermissionRpcDto.isIsview();
    }
}
