/*
 * Builds the exported HTML for one flow-page system-field component. getCompHtml wraps three parts
 * in a row div: a style block from the component's custom styles, a title header, and a content
 * box filled from the field values passed in the context's extParams under
 * "wfFieldValueEntityMap". When the page layout is EXCEL, the header is dropped and the form-item
 * class is left off. Values and titles are HTML-escaped. The one exception is the flow status,
 * which getFlowStatus assembles from escaped parts and which is inserted as markup. Subclasses
 * such as the comment handler inherit these builders.
 */
package com.zalmevel.workflow.core.handler.ebcomp;

import com.zalmevel.common.form.ebuilder.html.base.ComponentProperty;
import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FlowPageBaseExportHandler {

    /**
     * With a non-Excel layout and a field class "f_a", the opening tag is "<div class='row
     * form-item f_a'>". In Excel mode styleClass is empty, which leaves a harmless double space.
     */
    public String getCompHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        StringBuilder compHtml = new StringBuilder();
        Map<String, Object> configMap = layoutComponent.getConfigMap();

        String containerClass = HtmlUtil.getFieldClass(configMap);
        // 在excel模式下 不进行form-item样式赋值
        String styleClass = LayoutType.EXCEL.equals(context.getPageLayoutEntity().getLayoutType()) ? "" : "form-item";
        compHtml.append("<div class='row ").append(styleClass).append(" ").append(containerClass).append("'>");
        compHtml.append(getStyleHtml(layoutComponent));
        compHtml.append(getHeaderHtml(layoutComponent, context));
        compHtml.append(getContentHtml(layoutComponent, context));
        compHtml.append("</div>");
        return compHtml.toString();
    }

    /**
     * Scopes up to three CSS rules to ".field_<fieldId>" from the customStyle of the first entry
     * in "styles". If getStyleContent returns S for background and fieldId is 12, the rule is "
     * .field_12 S". The title and content rules add " .lable " or " .field_content " before S.
     * fieldId must be present, because toString is called on its value.
     */
    public String getStyleHtml(LayoutComponentEntity layoutComponent) {
        Map<String, Object> configMap = layoutComponent.getConfigMap();
        String fieldClass = " .field_" + configMap.get(ComponentProperty.fieldId.toString()).toString();
        String background = "";
        String title = "";
        String content = "";
        // Without "styles", or with an empty list, every rule stays "", and the result is just
        // "<style></style>".
        if (configMap.containsKey("styles")) {
            List<Map<String, Object>> styles = (List<Map<String, Object>>) configMap.get("styles");
            if (!CollectionUtils.isEmpty(styles)) {
                // Only the first style entry is read. Once the list is non-empty, its customStyle
                // must be a non-null map.
                Map<String, Object> customStyle = (Map<String, Object>) styles.get(0).get("customStyle");
                if (customStyle.containsKey("background")) {
                    String style = HtmlUtil.getStyleContent((Map<String, Object>) customStyle.get("background"));
                    if (StringUtils.isNotEmpty(style))
                        background = fieldClass + " " + style;
                }
                if (customStyle.containsKey("title")) {
                    String style = HtmlUtil.getStyleContent((Map<String, Object>) customStyle.get("title"));
                    if (StringUtils.isNotEmpty(style))
                        title = fieldClass + " .lable " + style;
                }
                if (customStyle.containsKey("content")) {
                    String style = HtmlUtil.getStyleContent((Map<String, Object>) customStyle.get("content"));
                    if (StringUtils.isNotEmpty(style))
                        content = fieldClass + " .field_content " + style;
                }
            }
        }
        // The rules are joined with no separator, so each S must close its own block.
        return "<style>" + background + title + content + "</style>";
    }

    /**
     * Returns "" for Excel layouts, so getCompHtml emits no title row. The div id is the layout
     * component id.
     */
    public String getHeaderHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        if (LayoutType.EXCEL.equals(context.getPageLayoutEntity().getLayoutType()))
            return "";
        Map<String, Object> configMap = layoutComponent.getConfigMap();
        String styleClass = "row lable ";
        // When the title is not horizontal, the class becomes "row lable  column lable".
        if (!HtmlUtil.fieldTitleHoz(configMap)) {
            styleClass += " column lable";
        }
        // The title is HTML-escaped before it goes into the markup.
        return "<div id='" + layoutComponent.getId() + "' class = '" + styleClass + "'>"
                + findTitle(configMap, StringEscapeUtils.escapeHtml4((String) HtmlUtil.findKeyValueByMap(configMap, ComponentProperty.title.toString()))) + "</div>";
    }

    /**
     * Resolves the component type to one system field and takes its text. Creation time, finish
     * time, request number, request name, print count, workflow name and workflow description use
     * getRealValue. Creator, department, sub-company, level and secret level use getValue.
     * Workflow type uses buildShowName(""). Any other type yields "".
     */
    public String getContentHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        Map<String, Object> extParams = context.getExtParams();
        Map<SystemContext, WfFieldValueEntity> wfFieldValueEntityMap = (Map<SystemContext, WfFieldValueEntity>) extParams
                .get("wfFieldValueEntityMap");
        String value = "";
        layoutComponent.getConfigMap();
        String compType = layoutComponent.getType();
        WfFormDesignerCompType formDesignerCompType = WfFormDesignerCompType.getDesignerCompType(compType);
        WfFieldValueEntity fieldValueEntity = null;
        // Without the field map, every type gets empty text, including the flow status. With the
        // map, a needed key must be present, because its entity is dereferenced directly.
        if (wfFieldValueEntityMap != null) {
            switch (formDesignerCompType) {
                case FlowPageSysFieldCreateTime:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_DATETIME);
                    value = fieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldCreator:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_USER);
                    value = fieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldCreatorDept:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_DEPT);
                    value = fieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldCreatorSubCompany:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_SUB);
                    value = fieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldFinishTime:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.FINISH_TIME);
                    value = fieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldMarkReserved:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQUEST_NO);
                    value = fieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldReqName:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQ_REQUEST_NAME);
                    value = fieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldRequestlevel:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQUEST_LEVEL);
                    value = fieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldSeclevel:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQUEST_SECRET_LEVEL);
                    value = fieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldPrintCount:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.PRINT_COUNT);
                    value = fieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldWorkflowName:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.WORKFLOW_NAME);
                    value = fieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldWorkflowDesc:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.WORKFLOW_DESC);
                    value = fieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldWorkflowType:
                    fieldValueEntity = wfFieldValueEntityMap.get(SystemContext.WORKFLOW_TYPE);
                    value = fieldValueEntity.buildShowName("");
                    break;
                case FlowPageFlowStatus:
                    value = getFlowStatus(context);
                    break;
                default:
                    value = "";
                    break;
            }
        }
        StringBuilder contentHtml = new StringBuilder();

        contentHtml.append("<div class = 'input-box field_content'> <span class = 'text'>");
        // The flow status value already holds span markup built from escaped parts, so escaping it
        // again would show the tags as text. Every other value is escaped here.
        if (formDesignerCompType == WfFormDesignerCompType.FlowPageFlowStatus) {
            contentHtml.append(DataTransUtil.null2String(value));
        } else {
            contentHtml.append(StringEscapeUtils.escapeHtml4(DataTransUtil.null2String(value)));
        }
        contentHtml.append("</span></div>");
        return contentHtml.toString();
    }

    /**
     * Static, so it can be called without a handler instance. The title must arrive already
     * escaped, because it is appended as-is. isHideTitle defaults to false and must be stored as a
     * Boolean. A hidden title returns "".
     */
    public static String findTitle(Map<String, Object> configMap, String title) {
        StringBuilder builder = new StringBuilder();
        Boolean isHideTitle = (Boolean) configMap.getOrDefault(ComponentProperty.isHideTitle.toString(), false);
        if (!isHideTitle) {
            String style = "text lable lable-color";
            // A title that is not horizontal adds "column-lable" to the span classes.
            if (!HtmlUtil.fieldTitleHoz(configMap)) {
                style += "  column-lable";
            }
            builder.append("<span class = '").append(style).append("'>");
            builder.append(title);
            builder.append("</span>");
        }
        return builder.toString();
    }

    /**
     * Reads statusName and currentNodeName from extParams and escapes each one. For "Done" and
     * "Step 2", the result is the status span holding "Done<span>:<span class=...currentnode>Step
     * 2</span></span>".
     */
    private String getFlowStatus(ExporterContext context){
        Map<String, Object> extParams = context.getExtParams();
        String statusName = StringEscapeUtils.escapeHtml4(DataTransUtil.null2String(extParams.get("statusName")));
        String currentNodeName = StringEscapeUtils.escapeHtml4(DataTransUtil.null2String(extParams.get("currentNodeName")));
        StringBuilder builder = new StringBuilder();
        builder.append("<span class=\"wf-flowpage-flow-status-flowstatus\">").append(statusName).
                append("<span>").
                append(":").append("<span class=\"wf-flowpage-flow-status-currentnode\">").append(currentNodeName).append("</span>").
                append("</span>").
                append("</span>");

        return builder.toString();
    }
}
