/*
 * Builds the form for the dialog that syncs personal list settings to other people: a required
 * custom item listing the setting types that can be synced, and a required multi-select types
 * browser for choosing who they are synced to. execute puts the two items into the form under the
 * keys "needSyncSet" and "syncObject". generateLayout then places each item in its own layout
 * group, found by that key. The setting types start from the user's supported personal-set types,
 * which an SDK hook picked by the request's pageUid may replace before two types are filtered out.
 * The constructor must set params and user before execute runs, because every label and lookup
 * reads them.
 */
package com.zalmevel.workflow.list.customset.cmd.customset.personset;

import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.component.CustomSyncSetFormItem;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookParamsDto;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookResultDto;
import com.zalmevel.workflow.common.entity.list.usersetting.PersonalSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetSyncSetItemCmd extends AbstractCommand<WeaForm> {

    /**
     * Setting types offered for sync. It is filled lazily from CustomSetUtil.getSupPersonSetEnums
     * when null or empty, and the SDK hook result can replace its contents in place.
     */
    private List<PersonalSetTypeEnum> psets;

    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Key that selects the SDK hook. It is the empty string when params is null or empty;
     * otherwise it is the "pageUid" value passed through null2String.
     */
    private String pageUid;

    private static final Logger logger = LoggerFactory.getLogger(GetSyncSetItemCmd.class);

    public GetSyncSetItemCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.pageUid = CollectionUtils.isEmpty(this.params) ? "" : DataTransUtil.null2String(this.params.get("pageUid"));
    }


    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        CustomSyncSetFormItem syncSetItem = new CustomSyncSetFormItem(WeaFormItemType.CUSTOM);
        // The data list always starts with an "all" entry, followed by the filtered setting types;
        // see getSyncTypeList.
        syncSetItem.setData(getSyncTypeList());
        // The key "needSyncSet" has to match the item key named by the first layout group in
        // generateLayout.
        weaForm.getItems().put("needSyncSet", syncSetItem);
        syncSetItem.setRequired(true);
        //同步对象
        WeaFormItem syncObjectItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        syncObjectItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
        syncObjectItem.setRequired(true);
        syncObjectItem.setVisible(true);
        List<WeaFormOption> opts = new ArrayList<>();
        opts.add(new WeaFormOption("user", SystemEnv.getHtmlLabelName(58759L, user.getLanguageId(), "人员")));
        opts.add(new WeaFormOption("dept", SystemEnv.getHtmlLabelName(58719L, user.getLanguageId(), "部门")));
        opts.add(new WeaFormOption("group", SystemEnv.getHtmlLabelName(68058L, user.getLanguageId(), "群组")));
        // When the tenant supports subcompanies the list has five options, otherwise four: user,
        // dept, group, the optional subcompany, then all, in that order.
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        if (subCompanySupport) {
            opts.add(new WeaFormOption("subcompany", SystemEnv.getHtmlLabelName(58721L, user.getLanguageId(), "分部")));
        }
        opts.add(new WeaFormOption("all", SystemEnv.getHtmlLabelName(58881L, user.getLanguageId(), "所有人")));
        syncObjectItem.setOptions(opts);
        WeaTypesBrowserBean browserBean = new WeaTypesBrowserBean("hrm", "hrmcombination");
        // Multiple selection is enabled, so more than one sync object can be chosen at a time.
        browserBean.setMultiple(true);
        syncObjectItem.setTypesBrowserBean(browserBean);
        weaForm.getItems().put("syncObject", syncObjectItem);
        // The layout groups refer to the two item keys added above.
        generateLayout(weaForm, user);
        return weaForm;

    }

    /**
     * 获取可选列表
     *
     * @return
     */
    private List<PersonalSetEntity> getSyncTypeList() {
        // Each type adds one entity, keyed by its first items element and labelled in the user's
        // language. Example: psets [X, PSET_CH_LN, Y] yields [all, X, Y].
        List<PersonalSetEntity> sets = new ArrayList<>();
        sets.add(new PersonalSetEntity("all", SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), "全部")));
        if(CollectionUtils.isEmpty(psets)){
            psets = CustomSetUtil.getSupPersonSetEnums(user);
        }

        try {
            // A null bridge skips the hook, and psets stays as the supported defaults.
            BridgeServiceEnum bridge = BridgeServiceEnum.getBridge(this.pageUid);
            if (bridge != null) {
                WflCustomSetHookParamsDto paramsDto = new WflCustomSetHookParamsDto();
                // The hook receives the list through RequestListUtil.deepCopyList instead of the
                // psets field itself.
                paramsDto.setOrginSupPersonSetType(RequestListUtil.deepCopyList(psets));
                WflCustomSetHookResultDto wflCustomSetHookResultDto = bridgeWfEngineServiceDispatchUtil.handleSdkCustomSet(bridge, paramsDto);
                // Only a non-null result with a non-empty type list replaces psets. A null or
                // empty result keeps the defaults.
                if (wflCustomSetHookResultDto != null && !CollectionUtils.isEmpty(wflCustomSetHookResultDto.getSdkSupPersonSetType())) {
                    // clear followed by addAll replaces the contents of the same list object, so
                    // later calls on this command see the SDK list.
                    psets.clear();
                    psets.addAll(wflCustomSetHookResultDto.getSdkSupPersonSetType());
                }
            }
        }catch (Exception e){
            // A failing hook is logged, and the list is still built from psets as it stands.
            logger.error("个人设置，sdk钩子执行异常");
        }
        for (PersonalSetTypeEnum setTypeEnum : psets) {
            // These two types are left out of the sync list whatever the hook returns.
            if(setTypeEnum == PersonalSetTypeEnum.PSET_COMMONWORKFLOWTAB || setTypeEnum == PersonalSetTypeEnum.PSET_CH_LN){
                continue;
            }
            // Element 0 of getItems is used as the entity key, so each offered type needs at least
            // one item.
            sets.add(new PersonalSetEntity(setTypeEnum.getItems()[0],
                    SystemEnv.getHtmlLabelName(setTypeEnum.getLabel(), user.getLanguageId(), setTypeEnum.getDefaultLabel())));
        }
        return sets;
    }

    /**
     * Adds two single-item groups in order, id "1" for needSyncSet and id "2" for syncObject, each
     * with a localized title.
     */
    private static void generateLayout(WeaForm weaForm, WeaUser user) {
        List<WeaFormLayout> layoutsSetItem = new ArrayList<>();
        List<WeaFormLayout> layoutsSyncObject = new ArrayList<>();
        layoutsSetItem.add(new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(90507L, user.getLanguageId(), "选择需要同步的设置项"),
                new String[]{"needSyncSet"}
        ));
        layoutsSyncObject.add(new WeaFormLayout("2",
                SystemEnv.getHtmlLabelName(90509L, user.getLanguageId(), "同步对象"),
                new String[]{"syncObject"}
        ));
        weaForm.getLayout().add(layoutsSetItem);
        weaForm.getLayout().add(layoutsSyncObject);
    }
}
