/*
 * Builds the form for the "set as default" dialog. `execute` puts one required custom item under
 * the key "needDefault", fills its data from `getMKDefTypeList`, then adds a layout row that
 * refers to that same key. The list of choices starts with an "all" entry, followed by the
 * personal set types supported for the user. A bridge hook chosen by `pageUid` may replace those
 * types, and two types are always left out of the list.
 */
package com.zalmevel.workflow.list.customset.cmd.customset.personset;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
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

/**
* @description 设为默认设置弹框
**/
public class GetMakeDefaultSetItemCmd extends AbstractCommand<WeaForm> {
    private List<PersonalSetTypeEnum> psets;
    private String pageUid;
    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;
    private static final Logger logger = LoggerFactory.getLogger(GetMakeDefaultSetItemCmd.class);

    public GetMakeDefaultSetItemCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        // `pageUid` becomes "" when `params` is null or empty; otherwise it is the null-safe
        // string form of the "pageUid" entry. It later picks the bridge hook.
        this.pageUid = CollectionUtils.isEmpty(this.params) ? "" : DataTransUtil.null2String(this.params.get("pageUid"));
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        CustomSyncSetFormItem syncSetItem = new CustomSyncSetFormItem(WeaFormItemType.CUSTOM);
        syncSetItem.setData(getMKDefTypeList());
        syncSetItem.setRequired(true);
        // The key "needDefault" must match the field name listed in `generateLayout`, or the
        // layout row would point at no item.
        weaForm.getItems().put("needDefault", syncSetItem);
        generateLayout(weaForm, this.user);

        return weaForm;
    }

    private List<PersonalSetEntity> getMKDefTypeList() {
        List<PersonalSetEntity> sets = new ArrayList<PersonalSetEntity>();
        sets.add(new PersonalSetEntity("all", SystemEnv.getHtmlLabelName(213L, this.user.getLanguageId(), "全部")));
        // `psets` is only read here, so on the first call it is filled with the types
        // `CustomSetUtil` supports for this user.
        if (CollectionUtils.isEmpty(this.psets)) {
            this.psets = CustomSetUtil.getSupPersonSetEnums(this.user);
        }

        try {
            // When no bridge is found for `pageUid`, the hook is skipped and the supported types
            // are used as they are.
            BridgeServiceEnum bridge = BridgeServiceEnum.getBridge(pageUid);
            if (bridge != null) {
                WflCustomSetHookParamsDto paramsDto = new WflCustomSetHookParamsDto();
                //深拷贝
                paramsDto.setOrginSupPersonSetType(RequestListUtil.deepCopyList(psets));

                // The hook gets a copy of the types, and its result replaces the contents of
                // `psets` only when it is non-null and non-empty, so an empty result keeps the
                // original types.
                WflCustomSetHookResultDto wflCustomSetHookResultDto = bridgeWfEngineServiceDispatchUtil.handleSdkCustomSet(bridge, paramsDto);
                if (wflCustomSetHookResultDto != null && !CollectionUtils.isEmpty(wflCustomSetHookResultDto.getSdkSupPersonSetType())) {
                    psets.clear();
                    psets.addAll(wflCustomSetHookResultDto.getSdkSupPersonSetType());
                }
            }
        } catch (Exception e) {
            // Any exception from the bridge lookup or the hook is logged, and the types as they
            // stood are still listed, so the dialog is still built.
            logger.error("个人设置，sdk钩子执行异常");
        }

        //不展示 PSET_COMMONWORKFLOWTAB 和 PSET_CH_LN
        for (PersonalSetTypeEnum setTypeEnum : psets) {
            if (setTypeEnum == PersonalSetTypeEnum.PSET_COMMONWORKFLOWTAB || setTypeEnum == PersonalSetTypeEnum.PSET_CH_LN) {
                continue;
            }
            // Each entry's key is the first element of `getItems()`, and its label comes from the
            // type's label id with its default label as fallback. For example, types [A,
            // PSET_CH_LN, B] give the entries all, A, B.
            sets.add(new PersonalSetEntity(setTypeEnum.getItems()[0], SystemEnv.getHtmlLabelName(setTypeEnum.getLabel(), this.user.getLanguageId(), setTypeEnum.getDefaultLabel())));
        }
        return sets;
    }

    private static void generateLayout(WeaForm weaForm, WeaUser user) {
        List<WeaFormLayout> layouts = new ArrayList<WeaFormLayout>();
        // Layout row "1" holds only the "needDefault" field, and its label takes a span of 8.
        WeaFormLayout weaFormLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(91554L, user.getLanguageId(), "选择需要设为默认的设置项"), new String[]{"needDefault"});
        weaFormLayout.setLabelSpan(8);
        layouts.add(weaFormLayout);
        // The whole list is added as one layout group.
        weaForm.getLayout().add(layouts);
    }
}
