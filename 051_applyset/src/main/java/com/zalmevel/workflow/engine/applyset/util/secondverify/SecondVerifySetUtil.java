/*
 * Builds the applicable-operation select field for second verification and decides whether the
 * second verification and data transfer settings are shown. Visibility comes from the WORKFLOW
 * encryption module config, fetched per tenant from EncryptCommonService; a failed lookup or a
 * null config counts as disabled. getIsViewBatchMaintain adds the saved setting from
 * SecondVerifySetServiceImpl on top of that flag. applySecondVerfiySetDefaultValue supplies a
 * fully populated default setting.
 */
package com.zalmevel.workflow.engine.applyset.util.secondverify;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.entity.EncryptMouldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.GetEncryptShareCmd;
import com.zalmevel.workflow.engine.applyset.service.impl.SecondVerifySetServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 二次验证Util
 *
 */
@Component
public class SecondVerifySetUtil {
    private static Logger log = LoggerFactory.getLogger(SecondVerifySetUtil.class);

    @Autowired
    private EncryptCommonService encryptCommonService;

    /**
     * 适用操作-下拉框
     */
    public WeaFormItem getVerfiyOperationItem(WeaUser user) {
        // The select's options come from the enum values registered for the applySecondVerify
        // operation type.
        WeaFormItem verfiyoperationItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> operateTypeOption = getViewTypeOptions(user);
        verfiyoperationItem.setOptions(operateTypeOption);
        return verfiyoperationItem;
    }

    /**
     * 适用操作-下拉框选项
     */
    private List<WeaFormOption> getViewTypeOptions(WeaUser user) {

        //下拉项
        List<WeaFormOption> optionList = new ArrayList<>();

        for (WfpSignShowViewTypeEnum item : WfpSignShowViewTypeEnum.getOperationType("applySecondVerify")) {
            // The option value is the enum code as a string, and the label is localized for the
            // user's language, with the enum name passed as the default text.
            WeaFormOption option = new WeaFormOption(item.getCode() + "", SystemEnv.getHtmlLabelName(item.getLabelId(),
                    user.getLanguageId(), item.getName()));
            optionList.add(option);
        }

        return optionList;
    }

    /**
     * 从上面接口获取隐藏数据传输功能是否隐藏的参数
     */
    public boolean getIsViewPathEncryptShare(WeaUser user) {
        //流程数据传输功能的显示与隐藏
        boolean isViewPathEncryptSet = false;
        boolean totalEncryptShare = false;
        // Starts from an empty config so the catch block has an object on which to set
        // encryptShare to false when the lookup throws.
        EncryptMouldConfig encryptMouldConfig = new EncryptMouldConfig();
        try {
            encryptMouldConfig = encryptCommonService.getEncryptMouldConfig("WORKFLOW", user.getTenantKey());
        } catch (Exception e) {
            encryptMouldConfig.setEncryptShare(false);
            log.error("getEncryptMouldConfig exception set encryptshare false", e);
        }
        // A null config from the service leaves the flag false.
        if (null != encryptMouldConfig) {
            isViewPathEncryptSet = encryptMouldConfig.getEncryptShare();
            log.info("getEncryptMouldConfig not empty");
        }
        // The share command runs only when the module allows encrypt share; if it throws, the
        // error is logged and false is returned.
        if (isViewPathEncryptSet) {
            try {
                //流程数据传输设置返回false隐藏设置
                totalEncryptShare = CommandExecutorUtil.execute(new GetEncryptShareCmd(user.getTenantKey()));
            } catch (Exception e) {
                log.error("getTotalEncryptShare exception", e);
            }
            return totalEncryptShare;
        } else {
            return false;
        }
    }

    /**
     * 从上面接口获取隐藏二次验证设置的参数
     */
    public boolean getIsViewApplySecondVerifySet(WeaUser user) {
        boolean isViewSecondVerifySet = false;

        // As above, a failed lookup leaves a config with second auth set to false, and a null
        // result keeps the default false.
        EncryptMouldConfig encryptMouldConfig = new EncryptMouldConfig();
        try {
            encryptMouldConfig = encryptCommonService.getEncryptMouldConfig("WORKFLOW", user.getTenantKey());
        } catch (Exception e) {
            encryptMouldConfig.setIsSecondAuth(false);
            log.error("getIsSecondAuth exception set isSecondAuth false", e);
        }
        if (null != encryptMouldConfig) {
            isViewSecondVerifySet = encryptMouldConfig.getIsSecondAuth();
        }

        return isViewSecondVerifySet;
    }

    /**
     * 获取是否查看二次验证设置-批量维护
     */
    public boolean getIsViewBatchMaintain(WeaUser user) {
        // The saved setting is loaded only when second auth is enabled in the encryption config.
        boolean isView = getIsViewApplySecondVerifySet(user);

        if (isView) {
            // The service is resolved per user through ServiceUtil rather than injected.
            SecondVerifySetServiceImpl service = ServiceUtil.getService(SecondVerifySetServiceImpl.class, user);
            WfpApplySecondVerifySetEntity secondVerifySetInfo = service.getSecondVerifySetInfo(user);

            // Either switch being on, as BoolTransUtil reads it, makes batch maintenance visible;
            // e.g. view 0 and handle 1 gives true.
            boolean viewAuth = BoolTransUtil.toBool(secondVerifySetInfo.getEnableViewAuth());
            boolean handleAuth = BoolTransUtil.toBool(secondVerifySetInfo.getEnableHandleAuth());

            return viewAuth || handleAuth;
        }

        return false;
    }


    /**
     * 二次验证设置默认值
     */
    public WfpApplySecondVerifySetEntity applySecondVerfiySetDefaultValue(){
        //默认值
        WfpApplySecondVerifySetEntity wfpApplySecondVerifySet = new WfpApplySecondVerifySetEntity();
        // View and handle auth start off (0) with verify type 0, and every server id and mode
        // starts at -1.
        wfpApplySecondVerifySet.setEnableViewAuth(0);//是否启用查看权限
        wfpApplySecondVerifySet.setViewVerifyType(0); //适用类型
        wfpApplySecondVerifySet.setEnableHandleAuth(0);//是否启用操作权限
        wfpApplySecondVerifySet.setVerifyType(0); //适用类型
        // Handle and data verify operations both default to the same code list.
        wfpApplySecondVerifySet.setVerifyOperation("0,1,11,4,5");
        wfpApplySecondVerifySet.setHandleQysServer(-1L);
        wfpApplySecondVerifySet.setEnableDataProtect(0);//是否启用数据保护
        wfpApplySecondVerifySet.setDataProtectMode(-1);
        wfpApplySecondVerifySet.setDataInteractMode(-1);
        wfpApplySecondVerifySet.setQysServer(-1L);
        // Data protection and encrypt share both default to off.
        wfpApplySecondVerifySet.setEncryptShare(0);//是否启用数据传输
        wfpApplySecondVerifySet.setDataVerifyOperation("0,1,11,4,5");


        return wfpApplySecondVerifySet;
    }
}
