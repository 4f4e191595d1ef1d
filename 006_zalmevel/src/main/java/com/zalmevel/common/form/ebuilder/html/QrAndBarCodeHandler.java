/*
 * Renders a QR-code or barcode layout component into static export HTML, with the image inlined as
 * a Base64 PNG. generateHtml wraps getContentHtml, which reads codeType from the component config
 * and delegates to getQrCode or getBarCode. Both read their content template from the config and
 * resolve placeholders in three steps: system variables, then <field> tags from form data details,
 * then $name$ tags from a business-module lookup or the workflow map in the export context. The
 * resolved text then goes to QrAndBarUtil for encoding.
 */
package com.zalmevel.common.form.ebuilder.html;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.util.SystemVariableUtil;
import com.zalmevel.ebuilder.coms.handler.qrAndBarCode.handler.QrAndBarUtil;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 二维码、条形码解析
 */
@Component
public class QrAndBarCodeHandler implements EBComponentExportHandler {
    private static final Logger log = LoggerFactory.getLogger(QrAndBarCodeHandler.class);

    // 用于获取业务模块数据
    @Autowired
    private FormRestFactory formRestFactory;

    /**
     * bufferedImage转Base64字符串
     *
     * @param image
     * @return
     * @throws IOException
     */
    public static String imageToString(BufferedImage image) throws IOException {
        // Writes the image as PNG into memory and returns plain Base64 with no
        // "data:image/png;base64," prefix, unlike the QrAndBarUtil generators, which return a
        // ready-made data URI.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(image, "png", os);
        return Base64.encodeBase64String(os.toByteArray());
    }

    @Override
    public String getComponentType() {
        // Identifies the layout component type that this export handler renders.
        return "QrAndBarCode";
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        StringBuilder compHtml = new StringBuilder();
        try {
            String contentHtml = getContentHtml(layoutComponent, context);
            compHtml.append("<div id=\"").append(layoutComponent.getId()).append("\"")
                    .append(" class=\"ebcom ebcom-simpletext ebcom-flow ebcom-view standalone\">")
                    .append(contentHtml).append("</div>");
        } catch (Exception e) {
            // Failures are only logged; the node is then returned with empty HTML.
            log.error("generateHtml 二维码生成异常：{}", e.toString());
        }
        // System variables are substituted once more across the whole assembled HTML; if an
        // exception was caught above, the builder is still empty and the node carries an empty
        // string.
        return new ComponentNode(SystemVariableUtil.replace(compHtml.toString()), "");
    }

    // 当期组件的生成逻辑
    private String getContentHtml(LayoutComponentEntity layoutComponent, ExporterContext context) throws Exception {
        StringBuilder contentHtml = new StringBuilder();

        Map<String, Object> configMap = layoutComponent.getConfigMap();
        // Only "qr" and "bar" are handled; a missing or other codeType leaves qrCode empty, so the
        // wrapper divs are emitted with no image.
        String codeType = (String) configMap.get("codeType");
        String qrCode = "";
        if ("qr".equals(codeType)) {//二维码
            qrCode = getQrCode(layoutComponent, context);
        } else if ("bar".equals(codeType)) {//条形码
            qrCode = getBarCode(layoutComponent, context);
        }

        contentHtml.append("<div class=\"ebcoms-html-content content\">")
                .append("<div class=\"weapp-portalcoms-ui-qrcode-content\">")
                .append("<div class=\"ui-qrcode\">").append(qrCode).append("</div></div>");

        return contentHtml.toString();
    }

    private String getQrCode(LayoutComponentEntity layoutComponent, ExporterContext context) throws Exception {
        StringBuilder contentHtml = new StringBuilder();
        // 二维码内容
        String qrContentForm = SystemVariableUtil.replace(QrAndBarUtil.null2String(layoutComponent.getConfigMap().get("qrContentForm")));
        Map<String, Object> configMap = layoutComponent.getConfigMap();
        Integer qrBarSize = QrAndBarUtil.getIntValue(configMap.get("qrBarSize"), 150);
        // Enforces a 150-pixel minimum: a configured 100 becomes 150, while 200 is kept, and a
        // missing or non-numeric value falls back to 150 through getIntValue.
        if (qrBarSize < 150) qrBarSize = 150;
        Integer logoSizeLabel = QrAndBarUtil.getIntValue(configMap.get("logoSizeLabel"), 0);
        // 二维码内容解析表单字段
        qrContentForm = handleFormField(qrContentForm, layoutComponent, context);
        qrContentForm = handleSysField(qrContentForm, layoutComponent, context);
        // logoSizeLabel is passed as both logo width and height, but the logo URL is empty, so
        // generateQRCode skips logo insertion and only the square code is drawn.
        String qrCode = QrAndBarUtil.generateBase64QRCode(qrContentForm, qrBarSize, qrBarSize, "", logoSizeLabel, logoSizeLabel);
        contentHtml.append("<div class=\"ui-qrcode\">")
                .append("<img src=\"").append(qrCode).append("\">")
                .append("</div>");

        return contentHtml.toString();
    }

    private String getBarCode(LayoutComponentEntity layoutComponent, ExporterContext context) throws Exception {
        StringBuilder contentHtml = new StringBuilder();
        Map<String, Object> configMap = layoutComponent.getConfigMap();

        String barContentForm = SystemVariableUtil.replace(QrAndBarUtil.null2String(configMap.get("barContentForm")));
        Integer barHeightC = QrAndBarUtil.getIntValue(configMap.get("barHeightC"), 0);
        // True only when the config holds a Boolean TRUE; a string "true" or a missing key gives
        // false. The value goes to the noInsertWords parameter, so true yields bare bars and false
        // adds the content as a caption below them.
        Boolean barShowLabel = Boolean.TRUE.equals(configMap.get("barShowLabel"));

        barContentForm = handleFormField(barContentForm, layoutComponent, context);
        barContentForm = handleSysField(barContentForm, layoutComponent, context);
        // The barcode is encoded at a fixed 600-pixel width, with height taken from barHeightC,
        // which defaults to 0 when the key is absent or not numeric.
        String barCode = QrAndBarUtil.generateBarCodeBase64(barContentForm, 600, barHeightC, barShowLabel);

        contentHtml.append("<div class=\"ui-qrcode\">")
                .append("<img style=\"width: 100%; height: " + barHeightC + "px;\" src=\"").append(barCode).append("\">")
                .append("</div>");

        return contentHtml.toString();
    }

    //处理业务模块内自定义字段信息
    private String handleFormField(String showContent, LayoutComponentEntity layoutComponent, ExporterContext context) throws Exception {
        String result = showContent;
        String input = "This is an <example> of a <string> containing <multiple> tag <elements>.";

        // Lazy match between angle brackets, so "<a>-<b>" yields "<a>" and "<b>" rather than one
        // span "<a>-<b>".
        String regex = "\\<(.+?)\\>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(showContent);

        List<String> fieldList = new ArrayList<>();
        while (matcher.find()) {
            fieldList.add(matcher.group());
        }

        for (String field : fieldList) {
            // The brackets are stripped, so "<a>" looks up form data details for the key "a".
            List<FormDataDetail> formDataDetailList = HtmlUtil.findFormDataDetailList(context, field.substring(1, field.length() - 1));
            String fieldContent = "";
            // When several details match, the content of the last one is used; when none match,
            // the tag is replaced by an empty string and disappears from the encoded text.
            for (FormDataDetail formDataDetail : formDataDetailList) {
                fieldContent = QrAndBarUtil.null2String(formDataDetail.getContent());
            }

            // String.replace substitutes every occurrence, so a tag repeated in the template is
            // filled everywhere on its first pass.
            result = result.replace(field, fieldContent);
        }

        return result;
    }

    //处理系统字段信息
    private String handleSysField(String showContent, LayoutComponentEntity layoutComponent, ExporterContext context) throws Exception {
        String result = showContent;
        String input = "This is an $example$ of a <string> containing <multiple> tag <elements>.";

        // Pairs dollar signs lazily: "$a$x$b$" yields "$a$" and "$b$", and the "x" between them is
        // left as literal text.
        String regex = "\\$(.+?)\\$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(showContent);

        List<String> fieldList = new ArrayList<>();
        while (matcher.find()) {
            fieldList.add(matcher.group());
        }

        log.info("handleSysField 二维码字段list长度：{}", fieldList.size());
        List<String> fieldListNew = fieldList.stream().map(str -> str.replace("$", "")).collect(Collectors.toList());

        // 剔除包含中文的字段
        for (Iterator iterator = fieldListNew.iterator(); iterator.hasNext(); ) {
            String str = (String) iterator.next();
            Matcher m = Pattern.compile("[\u4e00-\u9fa5]").matcher(str);
            if (m.find()) {
                iterator.remove();
            }
        }

        Map<String, Object> extParams = context.getExtParams();
        Map<String, BusinessValue> valueMap = null;
        // The business lookup runs only when both sourceModule and sourceId are present and
        // non-empty; otherwise valueMap stays null and only the request-number placeholder can be
        // filled.
        if (extParams.containsKey("sourceModule") && extParams.containsKey("sourceId")) {
            String module = ObjectUtil.isNotEmpty(extParams.get("sourceModule")) ? extParams.get("sourceModule").toString() : null;
            String sourceId = ObjectUtil.isNotEmpty(extParams.get("sourceId")) ? extParams.get("sourceId").toString() : null;
            if (module != null && sourceId != null) {
                BusinessDataParam businessDataParam = new BusinessDataParam();
                businessDataParam.setTenantKey(context.getTenantKey());
                businessDataParam.setEmployeeId(context.getEmployeeId());
                businessDataParam.setDataId(sourceId);
                businessDataParam.setValueKeys(fieldListNew);
                businessDataParam.setModule(module);
                log.info("handleSysField 二维码businessDataParam-sourceId明细：{}", sourceId);
                log.info("handleSysField 二维码businessDataParam-fieldListNew明细：{}", fieldListNew);
                // The REST client is chosen per module, and the request carries the tenant, the
                // employee, the record id and the filtered key list.
                BusinessData businessData = formRestFactory.getBusinessRest(module).getBusinessData(businessDataParam);
                if (ObjectUtil.isNotEmpty(businessData)) {
                    valueMap = businessData.getValueMap();
                }
            }
        }

        log.info("handleSysField 二维码valueMap明细：{}", JSONObject.toJSONString(valueMap));

        for (String field : fieldList) {
            log.info("handleSysField 二维码字段list明细：{}", field);
            String newField = field.replace("$", "");//去掉$符号 如$流程编号$
            // A text value takes precedence over a simple name; a placeholder with neither, or
            // with no entry in the map, stays in the content unchanged.
            if (ObjectUtil.isNotEmpty(valueMap)) {
                BusinessValue businessValue = valueMap.get(newField);
                if (ObjectUtil.isNotEmpty(businessValue) && ObjectUtil.isNotEmpty(businessValue.getTextValue())) {
                    result = result.replace(field, businessValue.getTextValue());
                } else if (ObjectUtil.isNotEmpty(businessValue) && ObjectUtil.isNotEmpty(businessValue.getSimpleName())) {
                    result = result.replace(field, businessValue.getSimpleName());
                }
            }

            // Runs after the business-map step, so it only has an effect if that step left the
            // placeholder in place. With the workflow map present, the request number replaces it,
            // or an empty string does when REQUEST_NO has no entry; without the map, the
            // placeholder stays.
            if ("$流程编号$".equals(field) && extParams != null) {
                Map<SystemContext, WfFieldValueEntity> systemContextWfFieldValueEntityMap = (Map<SystemContext, WfFieldValueEntity>) extParams.getOrDefault("wfFieldValueEntityMap", null);

                if (systemContextWfFieldValueEntityMap != null) {
                    WfFieldValueEntity fieldValueEntity = systemContextWfFieldValueEntityMap.get(SystemContext.REQUEST_NO);
                    String fieldContent = "";
                    if (fieldValueEntity != null) {
                        fieldContent = QrAndBarUtil.null2String(fieldValueEntity.getRealValue());
                    }

                    result = result.replace(field, fieldContent);
                }
            }

        }

        return result;
    }
}
