/*
 * Builds the PC form with one switch that turns the right-click menu on the workflow detail page
 * on or off. The switch value comes from the tenant's first saved menu extension row and defaults
 * to true when no row exists. The switch item, its group and its one-row layout are assembled into
 * a WeaForm, which then goes through the layout filter for the enable-right-menu card.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuExtDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * PC端流程右键操作菜单设置表单
 *
 */
public class GetRightMenuExtFormCmd extends AbstractCommonCommand<WeaForm> {
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private GlobalMenuExtDao globalMenuExtDao;

    public GetRightMenuExtFormCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Reads the database on every call with no cache; an empty or null list counts as "never
        // saved".
        List<WfpGlobalMenuExtEntity> wfpGlobalMenuExtEntityList = globalMenuExtDao.getGlobalMenuExt(user.getTenantKey(), ModuleUtil.getModule());
        
        //第一次设置之前数据库还没存数据，所以是null
        WfpGlobalMenuExtEntity wfpGlobalMenuExtEntity = (wfpGlobalMenuExtEntityList != null && !wfpGlobalMenuExtEntityList.isEmpty()) ? wfpGlobalMenuExtEntityList.get(0) : null;

        // 新建表单
        WeaForm enableRightMenuForm = new WeaForm();

        //是否启用右键菜单的开关
        WeaFormItem enableRightMenuItem = new WeaFormItem(WeaFormItemType.SWITCH);

        // 添加分组
        String groupId = "enableRightMenuSet";
        // The group id "enableRightMenuSet" ties this group to the layout below.
        enableRightMenuForm.getGroups().add(new WeaFormGroup(groupId,
                SystemEnv.getHtmlLabelName(233139,"右键操作菜单设置")));

        // The layout's own id differs from the field key, and its field array refers to the item
        // key "enableRightMenu", which the item and the data entry must use too.
        WeaFormLayout enableRightMenuLayout = new WeaFormLayout("enableRightMenuLayout",
                SystemEnv.getHtmlLabelName(232395,"PC端流程详情页面启用右键菜单"),
                groupId, new String[]{"enableRightMenu"});

        // 添加表单项
        enableRightMenuForm.getItems().put("enableRightMenu", enableRightMenuItem);

        // 赋值，未设置过时默认启用
        enableRightMenuForm.getData().put("enableRightMenu", wfpGlobalMenuExtEntity==null?true:BoolTransUtil.toBool(wfpGlobalMenuExtEntity.getEnableRightMenu()));

        // 添加布局
        enableRightMenuForm.getLayout().add(Arrays.asList(enableRightMenuLayout));
        // The stored flag is turned into a boolean by BoolTransUtil only when a row exists;
        // otherwise the switch shows as on. The filtered form is what the caller gets.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_ENABLERIGHTMENU_M_SET, enableRightMenuForm);
    }
}
