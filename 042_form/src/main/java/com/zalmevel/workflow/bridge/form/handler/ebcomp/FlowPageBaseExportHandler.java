/*
 * Builds the read-only HTML for flow-page system field components when a form page is exported.
 * getCompHtml is the entry point: it asks getContentHtml for the field value markup and, on an
 * Excel layout, returns that markup alone. On any other layout it wraps the markup with the output
 * of getStyleHtml and getHeaderHtml inside widget divs whose classes come from the component type.
 * Values come from a map of system field entities that the caller puts in the exporter context's
 * extra parameters, and text is HTML-escaped before it goes into markup. Subclasses reuse these
 * methods to render their own component types.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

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
     * Excel layouts get only the bare content markup, with no widget wrapper, style block or
     * title. For other layouts the component type drives the class names and id: with type "abc"
     * the outer div gets class " field_abc" and id "widget_abc", and the content div gets
     * "weapp-form-widget-content--" plus the layout enum name.
     */
    public String getCompHtml(LayoutComponentEntity layoutComponentEntity, ExporterContext exporterContext){
        StringBuilder compHtml = new StringBuilder();
        Map<String, Object> fdCustomConfig = layoutComponentEntity.getConfigMap();
        LayoutType layoutType = exporterContext.getPageLayoutEntity().getLayoutType();
        boolean isExcel = LayoutType.EXCEL.equals(layoutType);
        String contentHtml = getContentHtml(layoutComponentEntity, exporterContext);
        // excel模式判断和处理
        if(isExcel){
            return contentHtml;
        }else{
            String compType = layoutComponentEntity.getType();
            String fieldClass = " field_" + compType;
            String fieldDomId = "widget_" + compType;
            String typeClass = "weapp-form-widget__"+compType+" ";
            String styleClass = isExcel?"weapp-form-excel-style-"+compType+" weapp-form-widget__excel ":" ";
            String titleClass = "weapp-form-widget--hoz "; //默认水平展示
            // HtmlUtil.fieldTitleHoz decides the title direction from the config; when it returns
            // false the vertical class replaces the horizontal default.
            if(!HtmlUtil.fieldTitleHoz(fdCustomConfig)){
                titleClass = "weapp-form-widget--ver ";
            }
            String contentClass = "";
            // getContentHtml returns an empty string when there is no value, so an empty field is
            // marked with an extra class rather than dropped.
            if(StringUtils.isEmpty(contentHtml)){
                contentClass = " weapp-form-widget--empty ";
            }

            contentHtml = "<div class='weapp-form-widget-content-container weapp-form-widget-content-container-" + compType +contentClass+ "'>" + contentHtml + "</div>";
            // The pieces go in page order: divider, outer widget div, style block, title, then the
            // content div wrapping the container built above.
            compHtml.append("<div class='weapp-form-widget-divider'></div>")
                    .append("<div class='weapp-form-widget weapp-form-widget--read-only weapp-form-field weapp-system-field "+typeClass+styleClass+titleClass+fieldClass+"' id='" + fieldDomId +"'>")
                    .append(getStyleHtml(layoutComponentEntity))
                    .append(getHeaderHtml(layoutComponentEntity, exporterContext))
                    .append("<div class='weapp-form-widget-content weapp-form-widget-content--"+layoutType.name()+"'>")
                    .append(contentHtml)
                    .append("</div>")
                    .append("</div>");
            return compHtml.toString();
        }

    }


    /**
     * Turns the component's custom style settings into one style block. Only the first entry of
     * the "styles" list is read, and only when its "useCustom" value reads as true through
     * Boolean.valueOf on its text, so Boolean true or the text "true" in any case both qualify.
     * Each of background, title and content becomes a rule scoped by " .field_" plus the component
     * type. With type "abc" and a title style, for example, the rule starts " .field_abc
     * .weapp-form-widget-title-flowpage ". With no custom style the method returns
     * "<style></style>".
     */
    public String getStyleHtml(LayoutComponentEntity layoutComponentEntity){
        Map<String, Object> fdCustomConfig = layoutComponentEntity.getConfigMap();
        String compType = layoutComponentEntity.getType();
        String fieldClass = " .field_" + compType;
        String backgroundStyle = "";
        String titleStyle = "";
        String contentStyle = "";
        // The config map must not be null, since containsKey is called on it. The casts below
        // throw ClassCastException if the stored values are not lists and maps of the expected
        // shape.
        if(fdCustomConfig.containsKey("styles")){
            List<Map<String, Object>> styles = (List<Map<String, Object>>)fdCustomConfig.get("styles");
            if(!CollectionUtils.isEmpty(styles)){
                Map<String, Object> firstStyle = styles.get(0);
                if(firstStyle.get("useCustom") != null && Boolean.valueOf(String.valueOf(firstStyle.get("useCustom")))){
                    if(firstStyle.containsKey("customStyle") && firstStyle.get("customStyle") != null){
                        Map<String, Object> customStyle = (Map<String, Object>)firstStyle.get("customStyle");
                        if(customStyle.containsKey("background")){
                            String background = HtmlUtil.getStyleContent((Map<String, Object>)customStyle.get("background"));
                            if(StringUtils.isNotEmpty(background)){
                                backgroundStyle = fieldClass + " " + background;
                            }
                        }
                        if(customStyle.containsKey("title")){
                            String title = HtmlUtil.getStyleContent((Map<String, Object>)customStyle.get("title"));
                            if(StringUtils.isNotEmpty(title)){
                                titleStyle = fieldClass + " .weapp-form-widget-title-flowpage " + title;
                            }
                        }
                        if(customStyle.containsKey("content")){
                            String content = HtmlUtil.getStyleContent((Map<String, Object>)customStyle.get("content"));
                            if(StringUtils.isNotEmpty(content)){
                                contentStyle = fieldClass + " .weapp-form-widget-content-container " + content;
                            }
                        }
                    }
                }
            }
        }
        return "<style>"+backgroundStyle+titleStyle+contentStyle+"</style>";
    }


    /**
     * Returns nothing for Excel layouts or when the config's isHideTitle entry is true. Otherwise
     * it returns the configured title, HTML-escaped, in a span inside the flow-page title div.
     */
    public String getHeaderHtml(LayoutComponentEntity layoutComponentEntity, ExporterContext exporterContext){
        LayoutType layoutType = exporterContext.getPageLayoutEntity().getLayoutType();
        if(LayoutType.EXCEL.equals(layoutType)){
            return "";
        }else{
            Map<String, Object> fdCustomConfig = layoutComponentEntity.getConfigMap();
            boolean isHideTitle = false;
            if(fdCustomConfig.containsKey(ComponentProperty.isHideTitle.toString())){
                // The stored isHideTitle value must be a Boolean: any other type throws
                // ClassCastException, and a null value throws NullPointerException on unboxing.
                isHideTitle = (boolean)fdCustomConfig.get(ComponentProperty.isHideTitle.toString());
            }

            if(isHideTitle){
                return "";
            }else{
                //  标题处理
                String title = (String) HtmlUtil.findKeyValueByMap(fdCustomConfig, ComponentProperty.title.toString());
                title = this.findTitle(fdCustomConfig, StringEscapeUtils.escapeHtml4(title));

                return "<div class='weapp-form-widget-title weapp-form-widget-title-flowpage'>"+title+"</div>";
            }
        }
    }

    /**
     * Picks the system field entity that matches the component type from the
     * "wfFieldValueEntityMap" extra parameter and reads a display value from it. Some cases use
     * getRealValue, others use getValue, and workflow type uses buildShowName with an empty
     * argument. When the map is absent the value stays empty and the method returns an empty
     * string, which is what getCompHtml checks for.
     */
    public String getContentHtml(LayoutComponentEntity layoutComponentEntity, ExporterContext exporterContext){
        Map<String, Object> extParams = exporterContext.getExtParams();
        Map<SystemContext, WfFieldValueEntity> wfFieldValueEntityMap = (Map<SystemContext, WfFieldValueEntity>)extParams.get("wfFieldValueEntityMap");
        String value = "";
        Map<String, Object> fdCustomConfig = layoutComponentEntity.getConfigMap();
        String compType = layoutComponentEntity.getType();
        WfFormDesignerCompType formDesignerCompType = WfFormDesignerCompType.getDesignerCompType(compType);
        WfFieldValueEntity wfFieldValueEntity = null;
        if(wfFieldValueEntityMap != null){
            // Each case calls a method on the looked-up entity without a null check, so the map
            // must hold an entry for every system key that a rendered component type uses, or a
            // NullPointerException follows.
            switch (formDesignerCompType){
                case FlowPageSysFieldCreateTime:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_DATETIME);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldCreator:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_USER);
                    value = wfFieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldCreatorDept:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_DEPT);
                    value = wfFieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldCreatorSubCompany:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.CREATE_SUB);
                    value = wfFieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldFinishTime:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.FINISH_TIME);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldMarkReserved:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQUEST_NO);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldReqName:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQ_REQUEST_NAME);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldRequestlevel:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQUEST_LEVEL);
                    value = wfFieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldSeclevel:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.REQUEST_SECRET_LEVEL);
                    value = wfFieldValueEntity.getValue();
                    break;
                case FlowPageSysFieldPrintCount:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.PRINT_COUNT);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldWorkflowName:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.WORKFLOW_NAME);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldWorkflowDesc:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.WORKFLOW_DESC);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                case FlowPageSysFieldWorkflowType:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.WORKFLOW_TYPE);
                    value = wfFieldValueEntity.buildShowName("");
                    break;
                case FlowPageFlowStatus:
                    // Flow status is built from other extra parameters, not from the entity map,
                    // and comes back already as markup.
                    value = this.getFlowStatus(exporterContext);
                    break;
                case FlowPageSysFieldExpiryTime:
                    wfFieldValueEntity = wfFieldValueEntityMap.get(SystemContext.LIMIT_TIME);
                    value = wfFieldValueEntity.getRealValue();
                    break;
                default:
                    value = "";
                    break;
            }
            // Flow status markup is left as it is because getFlowStatus escapes its own parts.
            // Every other value is escaped here, so a value such as A&B is written as A&amp;B.
            if(formDesignerCompType != WfFormDesignerCompType.FlowPageFlowStatus){
                value = StringEscapeUtils.escapeHtml4(DataTransUtil.null2String(value));
            }
        }

        StringBuilder contentHtml = new StringBuilder();
        // With a "size" entry of, say, "small" the class is "weapp-form-widget-size--small";
        // without one no size class is added.
        String sizeClass = fdCustomConfig.containsKey("size")?"weapp-form-widget-size--" + fdCustomConfig.get("size").toString():"";
        String textClass = " weapp-form-input-wrapper ";

        // Only a non-empty value gets a wrapper div, so an empty value yields an empty string.
        if(StringUtils.isNotEmpty(DataTransUtil.null2String(value))){
            contentHtml.append("<div class='"+sizeClass+textClass+"'>"+DataTransUtil.null2String(value)+"</div>");
        }

        return contentHtml.toString();
    }


    /**
     * Static helper that wraps an already escaped title in a span unless the config's isHideTitle
     * entry is true. A missing entry counts as false, and a hidden title yields an empty string. A
     * stored value that is not a Boolean throws ClassCastException.
     */
    public static String findTitle(Map<String,Object> config, String title) {
        StringBuilder head = new StringBuilder();
        Boolean isHideTitle = (Boolean) config.getOrDefault(ComponentProperty.isHideTitle.toString(), false);
        if(!isHideTitle){
            head.append("<span>").append(title).append("</span>");
        }
        return head.toString();
    }


    /**
     * Renders the "statusName" and "currentNodeName" extra parameters as nested spans, each passed
     * through DataTransUtil.null2String and then escaped. With status "Approved" and node
     * "Review", the output reads Approved, then a colon, then Review inside the current-node span.
     */
    private String getFlowStatus(ExporterContext exporterContext){
        Map<String, Object> extParams = exporterContext.getExtParams();
        String statusName = StringEscapeUtils.escapeHtml4(DataTransUtil.null2String(extParams.get("statusName")));
        String currentNodeName = StringEscapeUtils.escapeHtml4(DataTransUtil.null2String(extParams.get("currentNodeName")));
        //实现流程状态功能
        StringBuilder builder = new StringBuilder();
        builder.append("<span class=\"wf-flowpage-flow-status-flowstatus\">").append(statusName).append("<span>:<span class=\"wf-flowpage-flow-status-currentnode\">")
                .append(currentNodeName).append("</span></span></span>");
        return builder.toString();
    }
}
