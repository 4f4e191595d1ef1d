/*
 * Builds the batch-operation buttons shown on a request list for one dimension, and the
 * per-dimension mobile quick-button settings. getUserButtonConfig reads the user's saved button
 * show-and-order setting and falls back to getSystemButtonConfig. That method reads tenant
 * defaults saved under user id 0 and, failing those, uses the built-in enum buttons for the
 * dimension. Saved settings pass through generateBtnResults, which appends the dimension's unsaved
 * enum buttons, drops buttons the user may not use and runs a post-processing hook. The static
 * methods reach the injected DAOs and hook through the shared buttonUtil instance, so they depend
 * on init() having run.
 */
package com.zalmevel.workflow.list.customset.util;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.MobileBatchBtnSetEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListMobileQuickBtnSetEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.dao.RequestListButtonDao;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring bean whose container-managed instance is published to static callers through buttonUtil;
 * the static methods work only after the container has created it.
 */
@Component
public class RequestListButtonUtil {

    @Autowired
    CustomSetDao customSetDao;

    @Autowired
    RequestListButtonDao buttonDao;

    @Autowired
    WfCommonBackHookUtil<List<RequestListButtonEntity>> wfCommonBackHookUtil;

    /**
     * The eagerly created instance has null injected fields, so static methods that touch
     * customSetDao or wfCommonBackHookUtil work only once init() has replaced it with the Spring
     * bean.
     */
    private static RequestListButtonUtil buttonUtil = new RequestListButtonUtil();

    private final static Logger logger = LoggerFactory.getLogger(RequestListButtonUtil.class);

    @PostConstruct
    public void init() {
        // Publishes the injected bean so static methods can use its DAOs and hook.
        buttonUtil = this;
    }

    /**
     * 获取系统设置的按钮 差排序及展示设置
     * @param dimension
     * @param user
     * @return
     */
    public static List<RequestListButtonEntity> getSystemButtonConfig(RequestListDimensionEnum dimension, WeaUser user, Map<String, Object> params, String pageUid) {
        List<RequestListButtonEntity> results = new ArrayList<>();
        // User id 0 selects the defaults saved for the whole tenant; the tenant key is copied so
        // the lookup stays inside the caller's tenant.
        WeaUser defUser = new WeaUser();
        defUser.setTenantKey(user.getTenantKey());
        defUser.setUserId(0L);//0的时候获取默认数据
        // 默认值没有的情况下，获取默认的按钮并首次转换
        List<CustomSetSaveParamEntity> defBtnSet = buttonUtil.customSetDao.getCustomSetByCode(defUser, Collections.singletonList(CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode()), pageUid, dimension.getDimension(), ModuleUtil.getModule());
        // 查询默认按钮并做转换
        if (!CollectionUtils.isEmpty(defBtnSet)) {
            // Saved defaults go through the same merge, permission filtering and hook as a user's
            // own setting.
            List<RequestListButtonEntity> buttonEntities = generateBtnResults(defBtnSet, user, dimension.getDimension());
            results.addAll(buttonEntities);
        } else {
            // Nothing saved: the built-in buttons for the dimension are used, filtered by params
            // inside getBtnEnumsByDimension and sorted by convertBtns; this path skips the
            // purchase, watch, no-disturb and hook steps of generateBtnResults.
            List<RequestListButtonEntity> buttonEntities = convertBtns(RequestListInitButtonEnum.getBtnEnumsByDimension(dimension.getDimension(), params), null, user);
            results.addAll(buttonEntities);
        }
        return results;
    }

    /**
     * 获取用户自定义的按钮设置
     * @param dimension
     * @param user
     * @param params
     * @return
     */
    public static List<RequestListButtonEntity> getUserButtonConfig(RequestListDimensionEnum dimension, WeaUser user, Map<String, Object> params) {
        // Empty pageUid is passed on to the query as the page key.
        return getUserButtonConfig(dimension, user, params, "");
    }

    /**
     * 获取用户自定义的按钮设置
     * @param dimension
     * @param user
     * @param params
     * @return
     */
    public static List<RequestListButtonEntity> getUserButtonConfig(RequestListDimensionEnum dimension, WeaUser user, Map<String, Object> params, String pageUid) {
        List<RequestListButtonEntity> results = new ArrayList<>();
        // Asks only for the BUTTONSHOWANDORDER setting type for this dimension and page.
        GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode()), dimension.getDimension(), pageUid);
        // 首先获取用户设置的按钮
        List<CustomSetSaveParamEntity> userBtnSets = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getUserCustomSetValueOrgin(paramsEntity);
        if (!CollectionUtils.isEmpty(userBtnSets)) {
            List<RequestListButtonEntity> buttonEntities = generateBtnResults(userBtnSets, user, dimension.getDimension());
            results.addAll(buttonEntities);
        } else { // 无用户设置,获取默认设置
            // No user setting: tenant defaults, or the built-in buttons if there are none.
            List<RequestListButtonEntity> systemButtonConfig = getSystemButtonConfig(dimension, user, params, pageUid);
            results.addAll(systemButtonConfig);
        }
        // 按按钮ID去重
        Iterator<RequestListButtonEntity> iterator = results.iterator();
        // Keeps the first entry for each button id and drops later ones; with ids 5, 3, 5 the
        // result holds 5 then 3. User-saved buttons come first in generateBtnResults, so a saved
        // entry wins over an appended default one.
        List<Long> btnIds = new ArrayList<>();
        while (iterator.hasNext()) {
            RequestListButtonEntity next = iterator.next();
            if (btnIds.contains(next.getButtonid())) {
                iterator.remove();
                continue;
            }
            btnIds.add(next.getButtonid());
        }
        return results;
    }


    /**
     * Turns saved button settings into display entities: saved buttons first in saved order, then
     * the dimension's other enum buttons in their default order. Buttons the user may not use are
     * then dropped and the hook may rewrite the list. With an empty btnSets the list stays empty
     * before the hook.
     */
    public static List<RequestListButtonEntity> generateBtnResults(List<CustomSetSaveParamEntity> btnSets, WeaUser user, String dimension) {
        List<RequestListButtonEntity> results = new ArrayList<>();

        // 获取该维度其他的按钮
        List<RequestListInitButtonEnum> btnEnums = RequestListInitButtonEnum.getBtnEnumsByDimension(dimension, Collections.emptyMap());
        List<Long> unPurchaseBatchBtnList = RequestListPurchaseModuleUtil.getUnPurchaseBatchBtnList(user);
        // Drops buttons whose ids are listed as not purchased for this user.
        if (!CollectionUtils.isEmpty(unPurchaseBatchBtnList)) {
            btnEnums.removeIf(child -> unPurchaseBatchBtnList.contains(child.getButtonid()));
        }


        if (!CollectionUtils.isEmpty(btnSets)) {
            // setValue holds the button id as text, so enum ids are turned into strings to
            // compare: setValue "12" removes the enum button with id 12 from the remaining list.
            List<String> userBtnIds = btnSets.stream().map(CustomSetSaveParamEntity::getSetValue).collect(Collectors.toList());
            Iterator<RequestListInitButtonEnum> iterator = btnEnums.iterator();
            while (iterator.hasNext()) {
                RequestListInitButtonEnum next = iterator.next();
                if (userBtnIds.contains(next.getButtonid() + "")) {
                    iterator.remove();
                }
            }
            // convertBtns takes exactly one non-null source, so saved settings and leftover enums
            // are converted in two calls; each is sorted on its own, keeping saved buttons ahead
            // of unsaved ones.
            List<RequestListButtonEntity> userBtns = convertBtns(null, btnSets, user);

            List<RequestListButtonEntity> buttonEntities = convertBtns(btnEnums, null, user);
            results.addAll(userBtns);
            results.addAll(buttonEntities);
        }
        // 判断模块使用权，如果没有模块使用权，则需要剔除关注的按钮。
        List<RequestListButtonEntity> attenBtns = results.stream().filter(child -> RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey().equals(child.getButtonKey())).collect(Collectors.toList());
        // The watch-authority check runs only when an attention button is present.
        if (!CollectionUtils.isEmpty(attenBtns)) {
            if (!RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName())) {
                results.removeIf(child -> RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey().equals(child.getButtonKey()));
            }
        }
        
        // 无免打扰权限时剔除免打扰按钮
		if (!WflNoDisturbCommonUtil.hasNoDisturbPermission(OrgUtil.getCurrentUser())) {
			results.removeIf(child -> ObjectUtil.equal(RequestListInitButtonEnum.BATCH_INTO_NO_DISTURB_TODO.getButtonKey(),child.getButtonKey()));
		}
        
        List<RequestListButtonEntity> newResults = new ArrayList<>();
        try {
            // Logs the list before and after the hook so its changes can be compared.
            logger.warn("列表button，原始值:{}", JSONObject.toJSONString(results));
            // The hook for this scene receives the filtered list and returns the list that is
            // used.
            newResults = buttonUtil.wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflGetBatchBtnAndBtnSetAfter, results);
            logger.warn("列表button，二开后的值:{}", JSONObject.toJSONString(newResults));
        } catch (Exception e) {
            logger.error("列表button，执行二开逻辑异常");
            // If the hook throws, the filtered list from before the hook is returned instead.
            return results;
        }
        return newResults;
    }

    /**
     * Builds entities from either enum buttons or saved settings; exactly one of btnEnums and
     * btnSets must be non-empty, otherwise an empty list is returned. Each branch sorts by the
     * entity's natural ordering.
     */
    private static List<RequestListButtonEntity> convertBtns(List<RequestListInitButtonEnum> btnEnums,
                                                             List<CustomSetSaveParamEntity> btnSets, WeaUser user) {
        List<RequestListButtonEntity> results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(btnEnums) && CollectionUtils.isEmpty(btnSets)) {
            for (RequestListInitButtonEnum buttonEnum : btnEnums) {
                RequestListButtonEntity buttonEntity = new RequestListButtonEntity();
                // Enum path: order and quick-show flag come from the enum defaults.
                buttonEntity.setId(buttonEnum.getButtonid());
                buttonEntity.setDimension(buttonEnum.getDimension());
                buttonEntity.setDspOrder(buttonEnum.getDsporder());
                buttonEntity.setDefaultLabel(buttonEnum.getDefaultLabel());
                buttonEntity.setLabelid(buttonEnum.getLabelid());
                buttonEntity.setButtonKey(buttonEnum.getButtonKey());
                buttonEntity.setQuickShow(buttonEnum.getQuickShow());
                buttonEntity.setIcon(buttonEnum.getIcon());
                buttonEntity.setType(buttonEnum.getType());
                buttonEntity.setButtonid(buttonEnum.getButtonid());
                // 多语言转换
                buttonEntity.setContent(SystemEnv.getHtmlLabelName(buttonEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), buttonEnum.getDefaultLabel()));
                results.add(buttonEntity);
            }
            Collections.sort(results);
            return results;
        }

        if (CollectionUtils.isEmpty(btnEnums) && !CollectionUtils.isEmpty(btnSets)) {

            for (CustomSetSaveParamEntity btnSet : btnSets) {
                // Saved value parsed as a button id; ids with no enum button are skipped.
                RequestListInitButtonEnum buttonEnum = RequestListInitButtonEnum.getBtnEnumByBtnId(DataTransUtil.getLongValue(btnSet.getSetValue()));
                if (buttonEnum == null) {// 入参错误导致
                    continue;
                }
                RequestListButtonEntity buttonEntity = new RequestListButtonEntity();
                buttonEntity.setId(buttonEnum.getButtonid());
                buttonEntity.setDimension(buttonEnum.getDimension());
                // Saved path: display order and show flag come from the saved setting, all other
                // fields from the enum.
                buttonEntity.setDspOrder(btnSet.getDsporder());
                buttonEntity.setDefaultLabel(buttonEnum.getDefaultLabel());
                buttonEntity.setLabelid(buttonEnum.getLabelid());
                buttonEntity.setButtonKey(buttonEnum.getButtonKey());
                buttonEntity.setQuickShow(btnSet.getIsshow());
                buttonEntity.setIcon(buttonEnum.getIcon());
                buttonEntity.setType(buttonEnum.getType());
                buttonEntity.setButtonid(buttonEnum.getButtonid());
                // 多语言转换
                buttonEntity.setContent(SystemEnv.getHtmlLabelName(buttonEnum.getLabelid(), user.getLanguageId(),
                        user.getTenantKey(), buttonEnum.getDefaultLabel()));
                results.add(buttonEntity);
            }
            Collections.sort(results);
            return results;
        }
        return results;
    }

    /**
     * 移动端快捷操作设置 ； 客戶端批量操作
     *
     * @param mobileQuickButtonJsonStr
     * @param user
     * @param needSubordinate
     * @return
     */
    public static List<RequestListMobileQuickBtnSetEntity> convertMobileQuickBUtton(String mobileQuickButtonJsonStr, WeaUser user, boolean needSubordinate) {
        // Empty input falls back to the default JSON of the mobile quick batch setting.
        if (StringUtils.isEmpty(mobileQuickButtonJsonStr)) {
            mobileQuickButtonJsonStr = CustomSetTypeEnum.MOBILE_QUICK_BATCH_BUTTON.getDefValue();
        }
        Map<String, Long> mobileQuickBtnSetMap = new HashMap<>();
        try {
            // Expects a JSON object that maps a dimension string to the chosen button id; on a
            // parse failure the default map is used instead.
            mobileQuickBtnSetMap.putAll(JSONObject.parseObject(mobileQuickButtonJsonStr, new TypeReference<Map<String, Long>>() {
            }));
        } catch (Exception e) {
            logger.error("移动端快捷按钮设置解析异常", e);
            mobileQuickBtnSetMap.putAll(CustomSetTypeEnum.getMobileQuickButtonDefSet());
        }

        List<RequestListMobileQuickBtnSetEntity> results = new ArrayList<>();
        // Fixed list of dimensions offered; its order is the order of the results.
        List<RequestListDimensionEnum> supportDimensions = new ArrayList<>(Arrays.asList(
                RequestListDimensionEnum.TODO,
                RequestListDimensionEnum.DONE,
                RequestListDimensionEnum.MINE,
                RequestListDimensionEnum.SHARE,
                RequestListDimensionEnum.ATTENTION,
                RequestListDimensionEnum.SUBORDINATE,
                RequestListDimensionEnum.ALL,
                RequestListDimensionEnum.DRAFT
        ));

        supportDimensions.forEach(child -> {
            // The subordinate dimension is left out unless the caller asks for it.
            if (RequestListDimensionEnum.SUBORDINATE == child && !needSubordinate) {
                return;
            }
            long buttonId = DataTransUtil.getLongValue(mobileQuickBtnSetMap.get(child.getDimension()));
            // A subordinate entry with an id of zero or less falls back to the
            // attention-subordinate button.
            if (buttonId <= 0 && RequestListDimensionEnum.SUBORDINATE == child) {
                buttonId = RequestListInitButtonEnum.BATCH_ATTENTION_SUBORDINATE.getButtonid();
            }
            List<RequestListInitButtonEnum> dimensionButtonsEnum = RequestListInitButtonEnum.getBtnEnumsByDimension(child.getDimension(), new HashMap<>());
            // Dimensions with no buttons produce no entry.
            if (CollectionUtils.isEmpty(dimensionButtonsEnum)) {
                return;
            }
            RequestListMobileQuickBtnSetEntity quickBtnSetEntity = new RequestListMobileQuickBtnSetEntity();
            quickBtnSetEntity.setBtnSets(new ArrayList<>());

            for (RequestListInitButtonEnum subChild : dimensionButtonsEnum) {
                RequestListButtonEntity listButtonEntity = new RequestListButtonEntity();
                listButtonEntity.setId(subChild.getButtonid());
                listButtonEntity.setButtonid(subChild.getButtonid());
                listButtonEntity.setButtonKey(subChild.getButtonKey());
                listButtonEntity.setButtonid(subChild.getButtonid());
                listButtonEntity.setContent(SystemEnv.getHtmlLabelName(subChild.getLabelid(), user.getLanguageId(), user.getTenantKey(), subChild.getDefaultLabel()));
                listButtonEntity.setIcon(subChild.getIcon());
                listButtonEntity.setQuickShow(buttonId == subChild.getButtonid() ? 1 : 0);
                quickBtnSetEntity.getBtnSets().add(listButtonEntity);
            }
            quickBtnSetEntity.setDimensionStr(child.getDimension());
            // Dimension label resolved for this user.
            quickBtnSetEntity.setDimensionName(RequestListDimensionEnum.getMenuDimensionName(child, user));
            results.add(quickBtnSetEntity);
        });
        return results;
    }

    /**
     * 获取默认移动端快捷按钮设置
     *
     * @param user
     * @return
     */
    public static MobileBatchBtnSetEntity getDefaultMobileBatchButton(WeaUser user) {
        // Collects all accessible subordinates only to decide whether the subordinate dimension is
        // offered.
        List<Long> subordinateIds = new ArrayList<>();
        try {
            SubordinateAcquireEntity subordinateAcquireEntity = new SubordinateAcquireEntity(true, false, false);
            subordinateAcquireEntity.setNeedSubordinate(true);
            subordinateAcquireEntity.setSubType(SubordinateTypeEnum.ALL_SUBORDINATES);
            subordinateIds.addAll(WflHrCommonUtil.getUserAccessibleSubordinateIds(user, subordinateAcquireEntity));
        } catch (Exception e) {
            // A failed lookup is logged and treated as having no subordinates.
            logger.error("获取下属ID数据异常", e);
        }
        Map<String, Long> mobileQuickButtonDefSet = CustomSetTypeEnum.getMobileQuickButtonDefSet();
        if (CollectionUtils.isEmpty(subordinateIds)) {
            // Without subordinates the subordinate entry is removed from the default map before it
            // is serialized.
            mobileQuickButtonDefSet.remove(RequestListDimensionEnum.SUBORDINATE.getDimension());
        }
        // The same string is stored and parsed, so btnSetStr and btnSet describe the same setting.
        String mobileQuickButtonSetStr = JSONObject.toJSONString(mobileQuickButtonDefSet);
        MobileBatchBtnSetEntity mobileBatchBtnSetEntity = new MobileBatchBtnSetEntity();
        mobileBatchBtnSetEntity.setBtnSetStr(mobileQuickButtonSetStr);
        // The subordinate dimension is included only when at least one subordinate was found.
        mobileBatchBtnSetEntity.setBtnSet(RequestListButtonUtil.convertMobileQuickBUtton(mobileQuickButtonSetStr, user, !CollectionUtils.isEmpty(subordinateIds)));
        return mobileBatchBtnSetEntity;
    }

}
