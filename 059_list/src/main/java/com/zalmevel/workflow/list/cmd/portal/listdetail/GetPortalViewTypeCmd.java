/*
 * Builds the portal view types offered to a user, one entry per remaining dimension tab. execute
 * starts from the portal tabs and drops two fixed tabs and any tab whose key is in the user's
 * unpurchased list. It also drops the attention tabs when the user lacks watch authority. Each
 * remaining tab gets a localized name, a "more" address from getMoreAddress, two condition flags,
 * its columns from supportedFields and, except for the feedback tab, its sub-type checks. The
 * external-data setting is resolved once before the loop and shared by every supportedFields call.
 */
package com.zalmevel.workflow.list.cmd.portal.listdetail;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.portal.PortalFieldEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalSubTypeEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalViewTypeEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Command run with a CommandContext; the user set in the constructor supplies the purchase checks,
 * the label language and the tenant for every lookup.
 */
public class GetPortalViewTypeCmd extends AbstractCommand<List<PortalViewTypeEntity>> {

    public GetPortalViewTypeCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public List<PortalViewTypeEntity> execute(CommandContext commandContext) {
        List<PortalViewTypeEntity> results = new ArrayList<>();

        List<RequestListInitDimensionTabEnum> portalTab = RequestListInitDimensionTabEnum.getPortalTabs();
        // PORTAL_COMING and PORTAL_ADD are never offered as portal view types, so they go before
        // any other filtering; every later step only narrows the list further.
        portalTab.remove(RequestListInitDimensionTabEnum.PORTAL_COMING);
        portalTab.remove(RequestListInitDimensionTabEnum.PORTAL_ADD);
// 	    判断被隐藏的（未购买模块）tab
        List<String> unPurchaseTabList = RequestListPurchaseModuleUtil.getUnPurchaseTabList(user);
//  过滤掉未购买的模块
        List<String> attentionTabKey = RequestListInitDimensionTabEnum.getAttentionTabKey();
        // A tab is kept when its key is absent from the unpurchased list; validTab is the list all
        // later steps read and build from.
        List<RequestListInitDimensionTabEnum> validTab = portalTab.stream().filter(child -> !unPurchaseTabList.contains(child.getTabkey())).collect(Collectors.toList());
        // Watch authority is only checked when at least one attention tab is still present; with
        // none present the authority lookup is skipped.
        if (!CollectionUtils.isEmpty(validTab.stream().filter(child -> attentionTabKey.contains(child.getTabkey())).collect(Collectors.toList()))) {
            if (!RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName())) {
//  	    	把关注相关的过滤掉
                validTab.removeIf(child -> attentionTabKey.contains(child.getTabkey()));
            }
        }
        // The SDK setting and the user are packed into one DTO so judgeOfs decides once per call
        // which external-data columns supportedFields may add; supportedFields checks the result
        // for null before using it.
        RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
        judgeOfsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
        judgeOfsDto.setUser(user);
        RequestIutSettingEntity iutSettingEntity = OfsDataUtil.judgeOfs(judgeOfsDto);
        for (RequestListInitDimensionTabEnum dimensionEntity : validTab) {
            PortalViewTypeEntity portalViewTypeEntity = new PortalViewTypeEntity();
            // The int tab id is stored as a string, while the same id is resolved again through
            // getTabByTabId for the address and both condition flags.
            portalViewTypeEntity.setId(dimensionEntity.getTabid() + "");
            portalViewTypeEntity.setName(SystemEnv.getHtmlLabelName(dimensionEntity.getTablabel(), user.getLanguageId(), user.getTenantKey(), dimensionEntity.getDefaultLabel()));
            portalViewTypeEntity.setAddress(getMoreAddress(RequestListInitDimensionTabEnum.getTabByTabId(dimensionEntity.getTabid())));
            portalViewTypeEntity.setSubChecks(new ArrayList<>());
            // The node-condition flag and the operate/receive-time flag come from two separate
            // portal lists, so a tab may have either, both or neither.
            portalViewTypeEntity.setNeedNodeCondition(RequestListInitDimensionTabEnum.getPortalSupNodeConditionEnumList().contains(RequestListInitDimensionTabEnum.getTabByTabId(dimensionEntity.getTabid())));
            portalViewTypeEntity.setNeedOptAndRecTime(RequestListInitDimensionTabEnum.getPortalSupOptAndRecTimeConditionEnumList().contains(RequestListInitDimensionTabEnum.getTabByTabId(dimensionEntity.getTabid())));
            portalViewTypeEntity.setSupportedFields(new ArrayList<>());
            // Fields go into a fresh list built for this tab, so each view type holds its own
            // field entities.
            portalViewTypeEntity.getSupportedFields().addAll(supportedFields(dimensionEntity.getTabid(), iutSettingEntity));


            // The feedback tab gets no sub-type checks and keeps its empty subChecks; other tabs
            // take every sub-type registered under their id as a string, so a tab id of 3 is
            // looked up as "3".
            if (RequestListInitDimensionTabEnum.PORTAL_FEEDBACK.getTabid() != dimensionEntity.getTabid()) {
                List<PorDimensionSubEnum> subTypeList = PorDimensionSubEnum.getSubTypeList(dimensionEntity.getTabid() + "");
                if (!CollectionUtils.isEmpty(subTypeList)) {
                    for (PorDimensionSubEnum porDimensionSubEnum : subTypeList) {
                        PortalSubTypeEntity subTypeEntity = new PortalSubTypeEntity();
                        subTypeEntity.setId(porDimensionSubEnum.getId());
                        // Name and help tip are localized separately, each with its own default
                        // text passed in.
                        subTypeEntity.setName(SystemEnv.getHtmlLabelName(porDimensionSubEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(), porDimensionSubEnum.getDefaultName()));
                        subTypeEntity.setHelpTips(SystemEnv.getHtmlLabelName(porDimensionSubEnum.getTipLabelId(), user.getLanguageId(), user.getTenantKey(), porDimensionSubEnum.getTipDefaultName()));
                        subTypeEntity.setDefaultShow(porDimensionSubEnum.isDefaultShow());
                        portalViewTypeEntity.getSubChecks().add(subTypeEntity);
                    }
                }
            }

            results.add(portalViewTypeEntity);
        }
        return results;
    }

    /**
     * Maps a tab to the list page its "more" link opens, going through the tab's portal dimension;
     * any dimension without a case here yields an empty address.
     */
    private static String getMoreAddress(RequestListInitDimensionTabEnum tabEnum) {
        RequestListDimensionEnum portalDimension = RequestListInitDimensionTabEnum.getPortalDimension(tabEnum);
        String address = "";
        switch (portalDimension) {
            case TODO:
                address = "/workflow/list/todo";
                break;
            case DONE:
                address = "/workflow/list/done";
                break;
            case MINE:
                address = "/workflow/list/mine";
                break;
            case DRAFT:
                address = "/workflow/list/draft";
                break;
            case ATTENTION:
                address = "/workflow/list/attention";
                break;
            case SHARE:
                address = "/workflow/list/share";
                break;
            case SUBORDINATE:
                address = "/workflow/list/subordinates";
                break;
            case SUPERVISE:
                address = "/workflow/list/supervise";
                break;
            case ALL:
                address = "/workflow/list/all";
                break;
            default:
                break;
        }
        return address;
    }

    private List<PortalFieldEntity> supportedFields(int tabid, RequestIutSettingEntity iutSettingEntity) {
        List<PortalFieldEntity> results = new ArrayList<>();
        List<RequestListSystemColumnEnum> oldResults = new ArrayList<>();
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabid);
        if (tabEnum == null) {
            return results;
        }
        RequestListDimensionEnum curDimension = RequestListInitDimensionTabEnum.getPortalDimension(tabEnum);
        if (curDimension == null) {
            return results;
        }
        // Dimensions that support operate and receive time take the fuller portal field set; the
        // rest take the base set.
        if (RequestListDimensionEnum.getSupportedOptAndRecTimeDimension().contains(curDimension)) {
            oldResults.addAll(RequestListSystemColumnEnum.getPortalSupportedField());
        } else {
            oldResults.addAll(RequestListSystemColumnEnum.getBasePortalSupportedField());
        }

        if (RequestListDimensionEnum.SUPERVISE == curDimension) {
            oldResults.add(RequestListSystemColumnEnum.RECEIVEDATETIME);
        }
        if (RequestListDimensionEnum.TODO == curDimension) {
            oldResults.add(RequestListSystemColumnEnum.STAYTIME);
        }
        // MODULENAME needs three things together: a dimension that supports SDK data, a resolved
        // setting and isNeedSdk.
        if (RequestListDimensionEnum.getSupportedSdkDataDimension().contains(curDimension) && iutSettingEntity != null && iutSettingEntity.isNeedSdk()) {
            oldResults.add(RequestListSystemColumnEnum.MODULENAME);
        }
        // SYSTEMNAME needs an IUT-capable dimension and both the need-IUT and need-system-name
        // flags. DONE also needs isShowDone, so DONE with isShowDone false gets no system-name
        // column, while any other qualifying dimension ignores that flag.
        if (RequestListDimensionEnum.getSupportedIutDataDimension().contains(curDimension) && iutSettingEntity != null && iutSettingEntity.isNeedIut() &&
                iutSettingEntity.isNeedSysNameCol() && (curDimension != RequestListDimensionEnum.DONE || (curDimension == RequestListDimensionEnum.DONE && iutSettingEntity.isShowDone()))) {
            oldResults.add(RequestListSystemColumnEnum.SYSTEMNAME);
        }
        for (RequestListSystemColumnEnum field : oldResults) {
            // Each column starts with its data index as id and its own localized label; the switch
            // then overrides the id, the name or both for four columns to match the table data's
            // naming.
            PortalFieldEntity portalFieldEntity = new PortalFieldEntity(field.getDataIndex(), SystemEnv.getHtmlLabelName(field.getLabelid(), user.getLanguageId(), user.getTenantKey(), field.getDefaultLabel()));
//			根据表格数据的参数设置名称和id
            switch (field) {
                case REQUESTNAME:
                    // REQUESTNAME is the only column here whose id and label are both replaced.
                    portalFieldEntity.setId("requestname");
                    portalFieldEntity.setName(SystemEnv.getHtmlLabelName(56186L, user.getLanguageId(), user.getTenantKey(), "名称"));
                    break;
                case CREATEDATETIME:
                    // For the creation time and creator columns only the label changes; their id
                    // stays the data index.
                    portalFieldEntity.setName(SystemEnv.getHtmlLabelName(114274L, user.getLanguageId(), user.getTenantKey(), "创建时间"));
                    break;
                case CREATER:
                    portalFieldEntity.setName(SystemEnv.getHtmlLabelName(58923L, user.getLanguageId(), user.getTenantKey(), "提交人"));
                    break;
                case FEEDBACK_DATE:
                    // FEEDBACK_DATE keeps its label and only its id changes.
                    portalFieldEntity.setId("lastCommonDateTime");
                    break;
                default:
                    break;
            }
            results.add(portalFieldEntity);
        }
        return results;
    }

}
