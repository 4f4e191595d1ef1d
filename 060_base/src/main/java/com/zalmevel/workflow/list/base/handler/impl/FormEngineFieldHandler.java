/*
 * Renders form-engine field values as display strings according to the component type. The
 * raw-value method only translates Switch values. The DTO method chooses between plain text, rich
 * text, option labels joined by spaces, or a general content lookup, depending on the component
 * type. Both methods map Switch values "1" and "0" to localized labels using the user's language
 * and tenant. Both catch any exception, log it and return the text computed so far; for the DTO
 * method that text starts as an empty string.
 */
package com.zalmevel.workflow.list.base.handler.impl;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.formhandler.FormEngineFieldHandlerDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.handler.FormFieldHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FormEngineFieldHandler implements FormFieldHandler<FormEngineFieldHandlerDto> {

    private static Logger logger = LoggerFactory.getLogger(FormEngineFieldHandler.class);

    @Override
    public String handlerShowValue(String componentKey, String orignValue, WeaUser user) {
        String showValue = DataTransUtil.null2String(orignValue);
        try {
            // Only Switch is translated; every other component key gets back the value produced by
            // null2String, unchanged.
            if (ComponentType.Switch.name().equals(componentKey)) {
                //字段类型为Switch 返回开启和关闭
                showValue = getSwitchShowValue(showValue, user);
            }
        } catch (Exception ex) {
            logger.error("error", ex);
        }
        return showValue;
    }

    @Override
    public String handlerShowValue(FormEngineFieldHandlerDto engineFieldHandlerDto, WeaUser user) {
        String showValue = "";
        try {
            FormDataDetail formDataDetail = engineFieldHandlerDto.getFormDataDetail();
            // valueOf throws for an unknown or null key, the outer catch logs the error, and the
            // method returns an empty string.
            ComponentType componentKey = ComponentType.valueOf(engineFieldHandlerDto.getComponetKey());
            switch (componentKey) {
                case Text:
                    showValue = formDataDetail.getContent();
                    break;
                case TextArea:
                    // Rich content is used whenever it is non-null, even if empty; plain content
                    // is used only when rich content is null.
                    if (formDataDetail.getRichContent() != null) {
                        showValue = formDataDetail.getRichContent();
                    } else {
                        showValue = formDataDetail.getContent();
                    }
                    break;
                case RadioBox:
                case CheckBox:
                    // A null option list makes the loop throw, and the outer catch leaves the
                    // empty string as the result; options A and B become "A B".
                    List<FormDataOption> formDataOptions = formDataDetail.getDataOptions();
                    List<String> optionValues = new ArrayList<>();
                    for (FormDataOption formDataOption : formDataOptions) {
                        optionValues.add(formDataOption.getContent());
                    }
                    showValue = StringUtils.join(optionValues.toArray(), " ");
                    break;
                case Switch:
                    // Switch content comes from getDetailContent, so data text or options, when
                    // present, take precedence over the plain content before the on/off mapping.
                    showValue = getSwitchShowValue(getDetailContent(formDataDetail), user);
                    break;
                case FileComponent:
                case ImageComponent:
                case SignatureComponent:
                case Document:
                case Workflow:
                case CustomerComponent:
                case ContactComponent:
                case ChanceComponent:
                case ProductionComponent:
                case ContractComponent:
                case AgendaComponent:
                case ModuleComponent:
                case ClueComponent:
                case OrderComponent:
                case ActivityComponent:
                case WorkreportComponent:
                case CompetitorComponent:
                case KpiFlowComponent:
                case PaaS:
                case Ebuilder:
                case QuoteComponent:
                case AttendComponent:
                case DataSource:
                case Task:
                case Mainline:
                case Employee:
                case Department:
                case FormComponent:
                case Select:
                case ImageRadioBox:
                case ImageCheckBox:
                case TreeSelect:
                case Subcompany:
                    // For these components only option labels are shown, and the result stays
                    // empty when the list is null or empty; an error here is logged along with the
                    // field ids and does not reach the outer catch.
                    try {
                        if (!CollectionUtils.isEmpty(formDataDetail.getDataOptions())) {
                            showValue = formDataDetail.getDataOptions().stream().map(FormDataOption::getContent).collect(Collectors.joining(" "));
                        }
                    } catch (Exception ex) {
                        logger.error("err", ex);
                        logger.error("附件信息获取失败：" + formDataDetail.getFieldIds());
                    }
                    break;
                default:
                    showValue = getDetailContent(formDataDetail);
                    break;
            }
        } catch (Exception ex) {
            logger.error("error", ex);
        }
        return showValue;
    }

    /**
     * The result is built by overwriting in order: plain content first, then data text content,
     * then option labels joined by spaces. A detail that has both text and options therefore shows
     * the options. A null detail gives an empty string, while a data text whose content is null
     * can make the result null.
     */
    private String getDetailContent(FormDataDetail dataDetail) {
        String content = "";
        if (dataDetail != null) {
            content = dataDetail.getContent() == null ? "" : dataDetail.getContent();
            FormDataText formDataText = dataDetail.getDataText();
            if (formDataText != null) {
                content = formDataText.getContent();
            }
            if (!CollectionUtils.isEmpty(dataDetail.getDataOptions())) {
                content = dataDetail.getDataOptions().stream().map(FormDataOption::getContent).collect(Collectors.joining(" "));
            }
        }
        return content;
    }

    /**
     * "1" and "0" map to label ids 126969 and 126970, with the Chinese strings as fallbacks; any
     * other value, including null, is returned as is. The user must be non-null for the two mapped
     * values.
     */
    private String getSwitchShowValue(String switchValue, WeaUser user) {
        if ("1".equals(switchValue)) {
            return SystemEnv.getHtmlLabelName(126969L, user.getLanguageId(), user.getTenantKey(), "开启");
        } else if ("0".equals(switchValue)) {
            return SystemEnv.getHtmlLabelName(126970L, user.getLanguageId(), user.getTenantKey(), "关闭");
        } else {
            return switchValue;
        }
    }
}
