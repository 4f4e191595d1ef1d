/*
 * Exports the flow-page comment component by fetching ready-made comment list HTML and CSS from a
 * service chosen by the related form type. It reads the component config into a comment config
 * object and adds that object and a print marker to the shared parameter object in the exporter
 * context. It then calls the chosen service for the current user and also stores the result back
 * in the context for later readers.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.bridge.form.util.WfToDocEBComDataInstanceFactory;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.todoc.WfToDocCommentConfigDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FlowPageCommentExportHandler extends FlowPageBaseExportHandler implements EBComponentExportHandler {
    private static final Logger logger = LoggerFactory.getLogger(FlowPageCommentExportHandler.class);
    /**
     * Key under which generateHtml stores the service result in the exporter context's extra
     * parameters.
     */
    public static final String FLOWPAGE_REQUESTLOG_LIST_HTML_RESULT = "FLOWPAGE_REQUESTLOG_LIST_HTML_RESULT";
    @Autowired
    WfToDocEBComDataInstanceFactory wfToDocEBComDataInstanceFactory;

    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.FlowPageComment.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponentEntity, ExporterContext exporterContext) {
        Map<String, Object> extParams = exporterContext.getExtParams();
        Map<String, Object> fdCustomConfig = layoutComponentEntity.getConfigMap();
        WfToDocCommentConfigDto wfToDocCommentConfigDto = new WfToDocCommentConfigDto();
        if(fdCustomConfig != null){
            wfToDocCommentConfigDto.setShowHeader((Boolean)fdCustomConfig.get("isShowHeader"));
            // singleLoadCount defaults to 20 when the config has no such key; isShowHeader is
            // passed through as stored, which is null when the key is absent.
            wfToDocCommentConfigDto.setSingleLoadCount(fdCustomConfig.containsKey("singleLoadCount")?DataTransUtil.getIntValue(fdCustomConfig.get("singleLoadCount")):20);
        }
        //调用接口返回批注列表的html和css
        long userId = DataTransUtil.getLongValue(extParams.get("userId"));
        WeaUser user = OrgUtil.getUser(userId);
        // Without a "flowPageToHtmlParamDto" extra parameter no service is called, and only an
        // empty placeholder row is returned.
        if(extParams.containsKey("flowPageToHtmlParamDto")){
            WfFlowPageToHtmlParamDto flowPageToHtmlParamDto = (WfFlowPageToHtmlParamDto)extParams.get("flowPageToHtmlParamDto");
            // The parameter object's otherParams map is created when missing, so the puts below
            // always have a map. The object is changed in place, so anything else holding it also
            // sees fromPrint and the comment config.
            if(flowPageToHtmlParamDto.getOtherParams() == null){
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("fromPrint", 1);
                flowPageToHtmlParamDto.setOtherParams(otherParams);
            }else{
                flowPageToHtmlParamDto.getOtherParams().put("fromPrint", 1);
            }
            flowPageToHtmlParamDto.getOtherParams().put("wfToDocCommentConfigDto", wfToDocCommentConfigDto);
            // relateFormType must already be in otherParams, put there by whoever built the
            // parameter object; the factory picks the service implementation from it.
            WfpRelateFormType wfpRelateFormType = (WfpRelateFormType)flowPageToHtmlParamDto.getOtherParams().get("relateFormType");
            logger.info("wfpRelateFormType:{}", wfpRelateFormType);
            //根据关联表单类型选择对应实现
            WfFlowPageToHtmlResultDto wfFlowPageToHtmlResultDto = wfToDocEBComDataInstanceFactory.getWfcToDocEBCompDataRest(wfpRelateFormType).getRequestLogListHtml(flowPageToHtmlParamDto,user);
            extParams.put(FLOWPAGE_REQUESTLOG_LIST_HTML_RESULT, wfFlowPageToHtmlResultDto);
            return new ComponentNode("<div class='row-flowpage-comment'>"+wfFlowPageToHtmlResultDto.getHtml()+"</div>", wfFlowPageToHtmlResultDto.getCss());
        }
        return new ComponentNode("<div class='row form-item'></div>", "");
    }
}
