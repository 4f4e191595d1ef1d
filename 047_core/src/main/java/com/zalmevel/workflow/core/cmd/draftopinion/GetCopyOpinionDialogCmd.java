/*
 * Builds the dialog form used to record an opinion on behalf of someone (代录) or to make a clean
 * copy of it (抄清). The form has two required items: a single-person HR browser and a date-time
 * picker. The picker's minDate is the request's creation time when the request can be loaded, and
 * the current time otherwise. copyType only selects which labels the two layout rows show.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取意见代录/抄清弹窗表单
 */
public class GetCopyOpinionDialogCmd extends AbstractCommand<WeaForm> {
    public static final int EDIT_COMPONENT_WIDTH = 300;
    private long requestId;
    /**
     * "0" selects the 代录 labels; any other value, including null, selects the 抄清 labels.
     */
    private String copyType;
    @Autowired
    private RequestCommonUtil requestCommonUtil;

    public GetCopyOpinionDialogCmd(long requestId,String copyType, WeaUser user) {
        this.requestId = requestId;
        this.copyType = copyType;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        WeaFormItem personItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Multiple is off, so exactly one person can be picked.
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", "resource");
        weaBrowserBean.setMultiple(false);
        personItem.setRequired(true);
        personItem.setBrowserBean(weaBrowserBean);

        WeaFormItem dateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        // 设置最小日期 绑定流程创建日期
        Map<String, Object> otherParams = new HashMap<String, Object>();
        // The current time is the fallback, so even when no request is found a time earlier than
        // now cannot be chosen.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String minDate = dateFormat.format(new Date());
        RequestBaseInfoEntity requestBaseInfo = requestCommonUtil.getRequestByRequestId(requestId,user.getTenantKey());
        if(requestBaseInfo != null && requestBaseInfo.getCreateDateTime() != null){
            // Uses the same pattern as the fallback, so the picker receives one format in both
            // cases.
            minDate = requestBaseInfo.getCreateDateTime().format((DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        // Passed to the picker through otherParams under the key "minDate".
        otherParams.put("minDate", minDate);
        dateTimeItem.setOtherParams(otherParams);
        dateTimeItem.setRequired(true);

        // These item keys must match the field names listed in the layouts below, or the rows
        // render empty.
        weaForm.getItems().put("person", personItem);
        weaForm.getItems().put("dateTime", dateTimeItem);
        List<WeaFormLayout> layoutPerson = new ArrayList<WeaFormLayout>();
        // The label text is picked directly from copyType; the same choice is repeated for the
        // time row.
        layoutPerson.add(new WeaFormLayout("person", "0".equals(copyType) ? SystemEnv.getHtmlLabelName(-1L,"代录对象"):SystemEnv.getHtmlLabelName(-1L,"抄清对象") , new String[]{"person"}));
        List<WeaFormLayout> layoutDateTime = new ArrayList<WeaFormLayout>();
        layoutDateTime.add(new WeaFormLayout("dateTime", "0".equals(copyType) ? SystemEnv.getHtmlLabelName(-1L,"代录时间"):SystemEnv.getHtmlLabelName(-1L,"抄清时间"), new String[]{"dateTime"}));
        // Each layout is its own list, so person and time occupy two separate rows.
        weaForm.getLayout().add(layoutPerson);
        weaForm.getLayout().add(layoutDateTime);
        return weaForm;
    }
}
