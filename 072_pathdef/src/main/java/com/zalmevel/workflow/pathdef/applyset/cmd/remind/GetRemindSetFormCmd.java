/*
 * Builds the reminder-settings form for the current user by loading the stored setting through
 * ApplyRemindSetUtil and adding switch items and layout rows only for the channels the user's
 * tenant has purchased. Email purchase adds the email switch and its follow-up switch, and SMS
 * purchase adds the SMS switch. Initial data is filled for all three switches in every case, taken
 * from the stored setting or set to false when none exists. When SMS is purchased, it also calls
 * the remote SMS cost service for balance parameters to decide whether an SMS count is shown.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.remind;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.sms.api.rest.SmsApiCostRest;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能：催办设置-表单构造
 *
 */
public class GetRemindSetFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Only used to log RPC failures from the SMS balance lookup.
     */
    private static Logger log = LoggerFactory.getLogger(GetRemindSetFormCmd.class);
    @Autowired
    private BaseCache baseCache;
    @Autowired
    ApplyRemindSetDao applyRemindSetDao;
    @RpcReference
    private SmsApiCostRest smsApiCostRest;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    public GetRemindSetFormCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The result may be null, and that case is handled when the initial data is filled below.
        WfpApplyRemindSetEntity wfpApplyRemindSetEntity = applyRemindSetUtil.getRemindSet(user, false);

        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        Map<String, Object> weaFormData = weaForm.getData();
        List<List<WeaFormLayout>> weaFormLayout = weaForm.getLayout();
        //获取是否开通邮件，短信权限
        ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
        // Decides whether the two email switches and their layout rows are added.
        boolean auth = ModulePurchasedEnum.isPurchased(emailMPEnum);
        //短信决定是否显示空间数量和余额
        ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
        // Controls both the SMS switch row here and the balance lookup near the end of the method.
        boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);
        //没开通权限则不拼接表单项
        if(auth){
            //通过邮件提醒
            WeaFormItem emailRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("emailRemind",emailRemindItem);
            //流程超时后继续催办
            WeaFormItem emailRemindDelayItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("emailRemindDelay",emailRemindDelayItem);

           // Each layout row is its own list holding a single cell, so the email switch and its
           // follow-up switch show as two rows in group "g1".
           List<WeaFormLayout> layout1 = new ArrayList<>();
            WeaFormLayout weaFormLayout1 = new WeaFormLayout("emailRemind",
                    SystemEnv.getHtmlLabelName(61071L, "通过邮件提醒"), "g1",
                    new String[]{"emailRemind"});
            weaFormLayout1.setLabelSpan(24);
            weaFormLayout1.setHide(false);
            layout1.add(weaFormLayout1);

            List<WeaFormLayout> layout2 = new ArrayList<>();
            // This row has an empty label because it sits directly under the labelled email row in
            // the same group.
            WeaFormLayout weaFormLayout2 = new WeaFormLayout("emailRemindDelay", "", "g1",
                    new String[]{"emailRemindDelay"});
            weaFormLayout2.setLabelSpan(24);
            weaFormLayout2.setHide(false);
            layout2.add(weaFormLayout2);

            weaFormLayout.add(layout1);
            weaFormLayout.add(layout2);
        }
        if(smsPurchased){
            //通过短信提醒
            WeaFormItem smsRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("smsRemind", smsRemindItem);
            List<WeaFormLayout> layout3 = new ArrayList<>();
            // SMS uses a separate group, "g2", so its row stays apart from the email rows.
            WeaFormLayout weaFormLayout3 = new WeaFormLayout("smsRemind",
                    SystemEnv.getHtmlLabelName(61072L, "通过短信提醒"), "g2",
                    new String[]{"smsRemind"});
            weaFormLayout3.setLabelSpan(24);
            weaFormLayout3.setHide(false);
            layout3.add(weaFormLayout3);
            weaFormLayout.add(layout3);
        }

        //初始数据
        if(null == wfpApplyRemindSetEntity){
            //没有查到信息,默认都是无勾选
            weaFormData.put("emailRemind",false);
            weaFormData.put("emailRemindDelay",false);
            weaFormData.put("smsRemind",false);
        }else {
            // Stored flag values are turned into booleans by BoolTransUtil so the values match the
            // switch items.
            weaFormData.put("emailRemind", BoolTransUtil.toBool(wfpApplyRemindSetEntity.getEmailRemind()));
            weaFormData.put("emailRemindDelay",BoolTransUtil.toBool(wfpApplyRemindSetEntity.getEmailRemindDelay()));
            weaFormData.put("smsRemind",BoolTransUtil.toBool(wfpApplyRemindSetEntity.getSmsRemind()));
        }
        //开通短信才获取余额
        if(smsPurchased){
            //初始化余额和短信数量
            int smsCount = 0;
            //是否展示短信数量和余额，底层是否有配置自己的渠道
            boolean isShow = false;
            try {
                WeaverSentinelContext.setDowngradeType(false);
                // Balance parameters are looked up per tenant.
                Map<String, Object> balanceParams = smsApiCostRest.getBalanceParams(user.getTenantKey());
                //是否展示短信数量和余额，底层是否有配置自己的渠道
                isShow = !(Boolean) balanceParams.getOrDefault("isSelfChannel",false);
                //有配置自己的平台，不需要展示余额
                smsCount = isShow ? (int)balanceParams.getOrDefault("balanceCount",0) : 0;
            } catch (RpcException e) {
                if(!WeaverDubboSentinelUtil.isRpcNoProviderException(e)){
                    if(WeaverDubboSentinelUtil.isRpcNetWorkException(e)){

                    }
                }
                // Every RpcException ends up logged and swallowed, so the form is still returned
                // with the default count and flag. Other exception types are not caught here.
                log.error("Exception", e);
            }

            // These two keys are present only when SMS is purchased.
            weaFormData.put("smsCount", smsCount);
            weaFormData.put("isShow", isShow);
        }
        return weaForm;

    }
}
