/*
 * Reads, saves, restores, promotes to default and syncs a user's request-list custom settings.
 * Each entry list is split three ways: tab show-and-order entries, button show-and-order entries,
 * and everything else. Each group goes to its own command through the inherited commandExecutor,
 * always on behalf of the inherited user. Reads merge the tab, button and normal results into one
 * list, which getCustomSet turns into a map. mkDefSet and syncCustomSet first save the entries as
 * the caller's own settings, then run the default or sync commands.
 */
package com.zalmevel.workflow.list.customset.services.impl;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.MkDefSetParams;
import com.zalmevel.workflow.common.entity.list.customset.RecoverCustomSetParams;
import com.zalmevel.workflow.common.entity.list.customset.SaveCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.SyncSetParams;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflThreadPoolUtil;
import com.zalmevel.workflow.list.customset.cmd.customset.GetButtonSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.GetCustomSetValueCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.GetTabSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.GetTabsForMobileCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.MkDefCustomSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.RecoverBtnDefSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.RecoverDefCustomSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.RecoverTabDefSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.SaveButtonSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.SaveCustomSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.SaveTabSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.SyncBtnSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.SyncCustomSetCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.SyncTabSetCmd;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.services.RequestCustomSetService;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * commandExecutor and user are inherited from WeaService, so every command below acts for
 * whichever user this service instance was obtained for.
 */
public class RequestCustomSetServiceImpl extends WeaService implements RequestCustomSetService {
    @Autowired
    CustomSetDao customSetDao;
    /**
     * Hook runner fired after defaults are restored in the personal-settings dimension. It
     * receives a map holding the acting user under "weaUser" and the re-read settings under
     * "customSet".
     */
    @Autowired
    WfCommonBackHookUtil<Map<String, Object>> recoverDefCustomSetAfterHandler;
    private static Logger logger = LoggerFactory.getLogger(RequestCustomSetServiceImpl.class);

    @Override
    public Boolean saveCustomSet(SaveCustomSetParamsEntity saveParamEntity) {
        List<CustomSetSaveParamEntity> btnSets = saveParamEntity.getCustomSetParams().stream().filter(child -> CustomSetTypeEnum.BUTTONSHOWANDORDER.getSetName().equals(child.getSetName())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(btnSets)) {
            commandExecutor.execute(new SaveButtonSetCmd(btnSets, user));
        }
        List<CustomSetSaveParamEntity> tabSets = saveParamEntity.getCustomSetParams().stream().filter(child -> CustomSetTypeEnum.TABSHOWANDORDER.getSetName().equals(child.getSetName())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(tabSets)) {
            commandExecutor.execute(new SaveTabSetCmd(tabSets, user));
        }
        // Keeps every entry whose code is neither the tab code nor the button code. For example,
        // codes [tab, 5, 7] leave entries 5 and 7 for SaveCustomSetCmd.
        List<CustomSetSaveParamEntity> normalSets = saveParamEntity.getCustomSetParams().stream().filter(child -> !new ArrayList<>(Arrays.asList(CustomSetTypeEnum.TABSHOWANDORDER.getCode(), CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode())).contains(child.getSetCode())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(normalSets)) {
            commandExecutor.execute(new SaveCustomSetCmd(normalSets, user));
        }
        return true;
    }

    @Override
    public Map<String, Object> getCustomSet(GetCustomSetParamsEntity paramsEntity) {
        // Raw entries come from getUserCustomSetValueOrgin for the same params, so the map holds
        // only what that method selected for the dimension and set codes.
        Map<String, Object> customsetMap = CustomSetUtil.convertCustomSetsToResult(getUserCustomSetValueOrgin(paramsEntity), user, paramsEntity);
        // The extra "more settings" buttons are added only when the settings page asks for a
        // dimension other than personal settings. Because putAll is used, they replace any
        // existing keys with the same names.
        if (paramsEntity.isFromSetPage() && !RequestListDimensionEnum.PERSONSET.getDimension().equals(paramsEntity.getDimension())) {
            customsetMap.putAll(CustomSetUtil.getMoreCustomSetButton(user));
        }
        return customsetMap;
    }

    @Override
    public Map<String, Object> recoverDefSet(RecoverCustomSetParams customSetParams) {
        List<CustomSetTypeEnum> needRecoverDefSetCodes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(customSetParams.getNeedRecoverSets())) {//恢复指定项
            needRecoverDefSetCodes.addAll(CustomSetTypeEnum.getTypeEnumBySetCodes(customSetParams.getNeedRecoverSets()));
            // Tab and button defaults have their own restore commands. All remaining codes are
            // restored together by one RecoverDefCustomSetCmd call.
            if (customSetParams.getNeedRecoverSets().contains(CustomSetTypeEnum.TABSHOWANDORDER.getCode())) {
                commandExecutor.execute(new RecoverTabDefSetCmd(customSetParams.getPageUid(), customSetParams.getDimension(), user));
            }
            if (customSetParams.getNeedRecoverSets().contains(CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode())) {
                commandExecutor.execute(new RecoverBtnDefSetCmd(customSetParams.getPageUid(), customSetParams.getDimension(), user));
            }
            // For example, codes [tab, 3, 9] run RecoverTabDefSetCmd and then
            // RecoverDefCustomSetCmd with [3, 9].
            List<Integer> commonSetCodes = customSetParams.getNeedRecoverSets().stream().filter(child -> !new ArrayList<>(Arrays.asList(CustomSetTypeEnum.TABSHOWANDORDER.getCode(), CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode())).contains(child)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(commonSetCodes)) {
                commandExecutor.execute(new RecoverDefCustomSetCmd(customSetParams.getPageUid(), customSetParams.getDimension(), user, commonSetCodes));
            }
        } else {//恢复全部
            if (RequestListDimensionEnum.PERSONSET.getDimension().equals(customSetParams.getDimension())) {
                needRecoverDefSetCodes.addAll(CustomSetTypeEnum.getCustomSetByDimension(customSetParams.getDimension()));
                commandExecutor.execute(new RecoverDefCustomSetCmd(customSetParams.getPageUid(), customSetParams.getDimension(), user));
            }
        }
        // Reuses the requested codes for the read-back. An empty list makes
        // getUserCustomSetValueOrgin return every set the dimension supports.
        GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(customSetParams.getNeedRecoverSets(), customSetParams.getDimension(), customSetParams.getPageUid());
        // Keeps getCustomSet from merging the settings-page extra buttons into the returned
        // defaults.
        paramsEntity.setFromSetPage(false);
        // The read runs on a service instance bound to the default user built from the current
        // user, so the result shows default values, not the current user's own settings.
        Map<String, Object> customSet = ServiceUtil.getService(RequestCustomSetServiceImpl.class, CustomSetUtil.generateDefUser(user)).getCustomSet(paramsEntity);
        if (RequestListDimensionEnum.PERSONSET.getDimension().equals(customSetParams.getDimension())) {
            // The hook runs on the custom-set thread pool, so the response returns without waiting
            // for it. Hook exceptions are only logged and never reach the caller.
            WflThreadPoolUtil.getCustomSetThreadPool().execute(() -> {
                Map<String, Object> recoverDefAfterParams = new HashMap<>();
                recoverDefAfterParams.put("weaUser", user);
                recoverDefAfterParams.put("customSet", customSet);
                try {
                    recoverDefCustomSetAfterHandler.execute(WfCommonHookSceneEnum.RecoverDefCustomCmdAfter, recoverDefAfterParams);
                } catch (Exception e) {
                    logger.error(">>> RecoverDefCustomCmdAfter Has Error", e);
                }
            });
        }
        return customSet;
    }

    @Override
    public Boolean mkDefSet(MkDefSetParams setParams) {
        saveCustomSet(new SaveCustomSetParamsEntity(setParams.getCustomSetParams()));
        if (setParams.getDefSet().contains(CustomSetTypeEnum.TABSHOWANDORDER.getSetName())) {
            // Tab and button defaults are written by the same save commands through their
            // three-argument constructor with true. Only entries whose code matches are passed on.
            List<CustomSetSaveParamEntity> tabSets = setParams.getCustomSetParams().stream().filter(child -> CustomSetTypeEnum.TABSHOWANDORDER.getCode() == child.getSetCode()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(tabSets)) {
                commandExecutor.execute(new SaveTabSetCmd(tabSets, user, true));
            }
        }
        if (setParams.getDefSet().contains(CustomSetTypeEnum.BUTTONSHOWANDORDER.getSetName())) {
            List<CustomSetSaveParamEntity> btnSets = setParams.getCustomSetParams().stream().filter(child -> CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode() == child.getSetCode()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(btnSets)) {
                commandExecutor.execute(new SaveButtonSetCmd(btnSets, user, true));
            }
        }
        // Every other named set, together with the full entry list, goes to MkDefCustomSetCmd. The
        // method returns that command's result.
        List<String> commonSet = setParams.getDefSet().stream().filter(child -> !new ArrayList<>(Arrays.asList(CustomSetTypeEnum.TABSHOWANDORDER.getSetName(), CustomSetTypeEnum.BUTTONSHOWANDORDER.getSetName())).contains(child)).collect(Collectors.toList());
        return commandExecutor.execute(new MkDefCustomSetCmd(setParams.getCustomSetParams(), commonSet, user, setParams.getPageUid()));
    }

    @Override
    public Boolean syncCustomSet(SyncSetParams syncSetParams) {
        saveCustomSet(new SaveCustomSetParamsEntity(syncSetParams.getCustomSetParams()));
        if (syncSetParams.getSyncSet().contains(CustomSetTypeEnum.TABSHOWANDORDER.getSetName())) {
            List<CustomSetSaveParamEntity> tabSets = syncSetParams.getCustomSetParams().stream().filter(child -> CustomSetTypeEnum.TABSHOWANDORDER.getCode() == child.getSetCode()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(tabSets)) {
                // The dimension is taken from the first tab entry, so all tab entries in one call
                // are expected to share a dimension. The same holds for the button entries below.
                commandExecutor.execute(new SyncTabSetCmd(tabSets, syncSetParams.getSyncBrowserSet(), tabSets.get(0).getDimension(), syncSetParams.getPageUid(), user));
            }
        }
        if (syncSetParams.getSyncSet().contains(CustomSetTypeEnum.BUTTONSHOWANDORDER.getSetName())) {
            List<CustomSetSaveParamEntity> btnSets = syncSetParams.getCustomSetParams().stream().filter(child -> CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode() == child.getSetCode()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(btnSets)) {
                commandExecutor.execute(new SyncBtnSetCmd(btnSets, syncSetParams.getSyncBrowserSet(), btnSets.get(0).getDimension(), syncSetParams.getPageUid(), user));
            }
        }
        List<String> commonSet = syncSetParams.getSyncSet().stream().filter(child -> !new ArrayList<>(Arrays.asList(CustomSetTypeEnum.TABSHOWANDORDER.getSetName(), CustomSetTypeEnum.BUTTONSHOWANDORDER.getSetName())).contains(child)).collect(Collectors.toList());
        // The remaining set names are synced by SyncCustomSetCmd with the full entry list. Its
        // result is returned.
        return commandExecutor.execute(new SyncCustomSetCmd(syncSetParams.getCustomSetParams(), syncSetParams.getSyncBrowserSet(), commonSet, syncSetParams.getPageUid(), user));
    }

    @Override
    public Boolean handleHistoryData() {
        return false;
    }

    @Override
    public List<CustomSetSaveParamEntity> getUserCustomSetValueOrgin(GetCustomSetParamsEntity paramsEntity) {
        List<CustomSetSaveParamEntity> results = new ArrayList<>();
        List<CustomSetTypeEnum> supportedSets = CustomSetTypeEnum.getCustomSetByDimension(paramsEntity.getDimension());
        // Tabs are read when the codes explicitly include the tab code, or when no codes are given
        // and the dimension supports tabs. For example, codes [button] skip tabs, while an empty
        // list in a tab-supporting dimension reads them.
        if ((!CollectionUtils.isEmpty(paramsEntity.getSetCodes()) && paramsEntity.getSetCodes().contains(CustomSetTypeEnum.TABSHOWANDORDER.getCode())) || CollectionUtils.isEmpty(paramsEntity.getSetCodes()) && !CollectionUtils.isEmpty(supportedSets) && supportedSets.contains(CustomSetTypeEnum.TABSHOWANDORDER)) {//获取页签配置
            List<CustomSetSaveParamEntity> tabSets = commandExecutor.execute(new GetTabSetCmd(paramsEntity, user));
            boolean todoContainDraft = false;
            if (RequestListDimensionEnum.TODO.getDimension().equals(paramsEntity.getDimension())) {//待办中的草稿
                Map<String, Object> customSetMap = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.DRAFT_IN_TODO.getCode()), RequestListDimensionEnum.PERSONSET.getDimension(), ""));
                // The draft tab stays only when the stored value's string form is exactly "true".
                // A missing map or key leaves the flag false.
                if (!CollectionUtils.isEmpty(customSetMap) && "true".equals(DataTransUtil.null2String(customSetMap.get(CustomSetTypeEnum.DRAFT_IN_TODO.getSetName())))) {
                    todoContainDraft = true;
                }
                if (!todoContainDraft) {
                    // Removes tab entries whose value equals the draft tab's id as a string.
                    tabSets.removeIf(child -> String.valueOf(RequestListInitDimensionTabEnum.TODO_Draft.getTabid()).equals(child.getSetValue()));
                }
            }
            results.addAll(tabSets);
        }
        if ((!CollectionUtils.isEmpty(paramsEntity.getSetCodes()) && paramsEntity.getSetCodes().contains(CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode())) || CollectionUtils.isEmpty(paramsEntity.getSetCodes()) && !CollectionUtils.isEmpty(supportedSets) && supportedSets.contains(CustomSetTypeEnum.BUTTONSHOWANDORDER)) {//获取按钮配置
            List<CustomSetSaveParamEntity> btnSets = commandExecutor.execute(new GetButtonSetCmd(paramsEntity, user));
            // Buttons whose value, read as a long, appears in the unpurchased batch-button list
            // for this user are dropped.
            List<Long> unPurchaseBatchBtnList = RequestListPurchaseModuleUtil.getUnPurchaseBatchBtnList(user);
            if (!CollectionUtils.isEmpty(unPurchaseBatchBtnList)) {
                btnSets.removeIf(child -> unPurchaseBatchBtnList.contains(DataTransUtil.getLongValue(child.getSetValue())));
            }
            results.addAll(btnSets);
        }
        // Normal settings are always queried, whatever codes were asked for. GetCustomSetValueCmd
        // receives the same params to narrow its own result.
        List<CustomSetSaveParamEntity> normalSetDatas = commandExecutor.execute(new GetCustomSetValueCmd(paramsEntity, user));
        if (!CollectionUtils.isEmpty(normalSetDatas)) {
            results.addAll(normalSetDatas);
        }
        return results;
    }

    @Override
    public Map<RequestListDimensionEnum, List<RequestListDimensionEntity>> getTabsForMobile(List<RequestListDimensionEnum> dimensions) {
        return commandExecutor.execute(new GetTabsForMobileCmd(user, dimensions));
    }
}
