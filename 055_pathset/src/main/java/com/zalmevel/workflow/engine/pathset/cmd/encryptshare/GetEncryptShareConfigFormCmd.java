/*
 * Builds the settings form for one encryption-share config held by the entity given to the
 * constructor. The form has one group, a switch bound to enabledEncrypt and a select bound to
 * encryptRange with options "0" and "1". Each item sits on its own layout row, and the form is
 * then passed through layoutFiterUtil for the advanced-encrypt card before it is returned. Labels
 * come from SystemEnv, with the Chinese text as the fallback.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程加密转发配置表单的命令类
 * 该类用于构建和返回流程加密转发配置的表单，表单中包含了加密转发的开关和加密范围等设置项。
 * 继承自 AbstractCommonCommand 类，返回类型为 WeaForm 表单对象。
 * 
 */
public class GetEncryptShareConfigFormCmd extends AbstractCommonCommand<WeaForm> {
    // 存储流程加密转发的相关信息
    private WfpEncryptShareEntity wfpEncryptShareEntity;
    // 注入表单布局过滤工具类
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * 构造函数
     * 
     * @param wfpEncryptShareEntity 流程加密转发实体类
     * @param user                  当前操作用户信息
     */
    public GetEncryptShareConfigFormCmd(WfpEncryptShareEntity wfpEncryptShareEntity, WeaUser user) {
        // The entity must not be null, because execute reads it without a check.
        // GetEncryptShareConfigCmd always returns a non-null entity, so its result can be passed
        // here.
        this.wfpEncryptShareEntity = wfpEncryptShareEntity;
        this.user = user;
    }

    /**
     * 获取日志上下文信息
     * 
     * @return 日志上下文信息，当前为 null
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 执行方法，用于构建和返回流程加密转发配置的表单
     * 
     * @param commandContext 命令上下文信息
     * @return 构建好的表单对象
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        // 创建表单对象
        WeaForm encryptShareForm = new WeaForm();
        // 添加表单分组
        encryptShareForm.getGroups().add(new WeaFormGroup(
                SystemEnv.getHtmlLabelName(253308L, "加密分享设置")
        ));
        // 获取表单项集合
        Map<String, WeaFormItem> items = encryptShareForm.getItems();
        // 获取表单数据集合
        Map<String, Object> data = encryptShareForm.getData();
        // 构建是否加密转发的表单项
        WeaFormItem enableEncryptItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("enabledEncrypt", enableEncryptItem);
        // The switch value is stored in its raw form, for example 1 or 0, as the entity holds it.
        data.put("enabledEncrypt", wfpEncryptShareEntity.getEnabledEncrypt());
        // 构建加密范围的表单项
        WeaFormItem encryptRangeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> shareOptins = new ArrayList<>();
        // Option "0" means every item must be encrypted, and "1" lets each person choose;
        // DoBatchSaveEncryptShareConfig always writes 0.
        shareOptins.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(115423L, "全部需要加密")));
        shareOptins.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(115424L, "允许个人选择是否加密")));
        encryptRangeItem.setOptions(shareOptins);
        items.put("encryptRange", encryptRangeItem);
        // The range is turned into a string so that it matches the option keys. For example, a
        // stored range of 1 becomes "1" and selects the personal-choice option.
        data.put("encryptRange", DataTransUtil.null2String(wfpEncryptShareEntity.getEncryptRange()));
        // 构建表单布局
        WeaFormLayout enabledEncryptLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(253311L, "事项分享需要加密"), new String[]{"enabledEncrypt"});
        WeaFormLayout encryptRangeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(115421L, "加密范围"), new String[]{"encryptRange"});
        // Each list added to the layout forms one row, so the switch row comes first and the range
        // row second, in the order they are added.
        encryptShareForm.getLayout().add(Arrays.asList(enabledEncryptLayout));
        encryptShareForm.getLayout().add(Arrays.asList(encryptRangeLayout));
        // 过滤表单布局并返回
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW,  FormCardEnum.ADVANCED_ENCRYPT_SET,encryptShareForm);
}
    
}
