/*
 * Builds the form shown on the limit-time settings screen of one workflow. The constructor takes
 * the workflow id from the request params and the language and tenant from the user. execute then
 * fills a new WeaForm in three steps: one custom item, a hasData flag and a single layout group
 * that shows that item. It returns the form under "formData" in a success result. No stored
 * setting values go into the form, only whether any setting rows exist.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.LimitTimeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLimitTimeConfigFormCmd extends AbstractCommand<WeaResult<Object>> {
    private long workflowId;
    /**
     * Default that the constructor always replaces with the user's language id.
     */
    private int languageid = 7;
    private String tenantKey = "";
    @Autowired
    private LimitTimeDao limitTimeDao;

    /**
     * Kept on the instance, so running execute again on the same command writes over its
     * "formData" entry.
     */
    Map<String, Object> apiResult = new HashMap<>();

    public GetLimitTimeConfigFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        // The raw param is turned into a string first, so the value may arrive as a number or as
        // text.
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        this.languageid = user.getLanguageId();
        this.tenantKey = user.getTenantKey();

    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaForm limitTimeWeaForm = new WeaForm();
        //js版的表单项，友好的展示内容
        addFormItem(limitTimeWeaForm);
        //初始化表单值
        addFormData(limitTimeWeaForm);
        //表单布局
        addFromLayout(limitTimeWeaForm);

        apiResult.put("formData", limitTimeWeaForm);
        return WeaResult.success(apiResult);
    }
    
    private void addFormItem(WeaForm weaForm) {
        WeaFormItem limitTimeSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The key "limitTimeSet" must match the name listed in the layout built below, or the
        // group would not show this item.
        weaForm.getItems().put("limitTimeSet", limitTimeSetItem);
    }

    /**
     * 初始化表单值
     * @param weaForm
     */
    private void addFormData(WeaForm weaForm) {
        boolean hasData = false;
        // Only the size of the result matters here: hasData becomes true when at least one row
        // comes back, and stays false for a null or empty list.
        List<LimitTimeSetEntity> limitTimeSetEntities = limitTimeDao.getLimitTimeSetByWorklflowIdIsUsed(workflowId,tenantKey);

        if (!CollectionUtils.isEmpty(limitTimeSetEntities)){
            hasData = true;
        }
        weaForm.getData().put("hasData", hasData);
    }

    private void addFromLayout(WeaForm weaForm) {
        //表单布局
        List<WeaFormLayout> limitTimeSetLaypout = new ArrayList<>();
        // Label 236993 is looked up for the user's language and tenant, and the Chinese text is
        // the fallback; the group holds only the custom item.
        limitTimeSetLaypout.add(new WeaFormLayout("limitTimeSetLaypout", SystemEnv.getHtmlLabelName(236993L,languageid,tenantKey,"限时办理设置"),
                new String[]{"limitTimeSet"}));

        weaForm.getLayout().add(limitTimeSetLaypout);
    }

}
