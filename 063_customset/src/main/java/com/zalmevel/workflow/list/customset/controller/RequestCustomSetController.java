/*
 * REST endpoints for workflow list personal settings. They serve the button menu and form
 * definitions, read and save a user's custom settings, restore defaults, make settings the
 * default, sync them to other people, and initialise default tabs. Each handler looks up its
 * service for the current user through ServiceUtil on every call. It wraps the result in
 * WeaResult.success, or, when the try block catches an exception, logs it and returns
 * WeaResult.fail. The sync and make-default endpoints first check a menu permission through
 * RequestListAuthService. Handlers that take a body entity check it before calling the service and
 * answer bad input with a localized parameter error.
 */
package com.zalmevel.workflow.list.customset.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.MkDefSetParams;
import com.zalmevel.workflow.common.entity.list.customset.RecoverCustomSetParams;
import com.zalmevel.workflow.common.entity.list.customset.SaveCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.SyncSetParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.customset.services.RequestCustomSetService;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api("流程列表个性化设置相关接口")
@RestController
public class RequestCustomSetController {

    private static Logger logger = LoggerFactory.getLogger(RequestCustomSetController.class);

    /**
     * Used only for the menu-permission checks on the sync and make-default endpoints.
     */
    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * Fetched per request and bound to the current user, then cast to the service interface the
     * save, get, recover, make-default and sync calls use.
     */
    private RequestCustomSetService getCustomSetService() {
        return (RequestCustomSetService) ServiceUtil.getService(RequestCustomSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * Same per-request lookup for the personal-set implementation, which serves the form, menu and
     * read-only preference endpoints.
     */
    private PersonalSetServiceImpl getPersonalSetService() {
        return ServiceUtil.getService(PersonalSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    @ApiOperation("获取设置-功能设置-顶部按钮显示设置")
    @PostMapping("/getPersonalSetButtons")
    public WeaResult<Menu> getPersonalSetButtons(@RequestBody Map<String, Object> params) {

        Menu personalButtons = getPersonalSetService().getPersonalButtons(params);
        try {
            return WeaResult.success(personalButtons);
        } catch (Exception e) {
            // These read endpoints report failure with the fixed message "err"; the body-entity
            // endpoints below pass e.getMessage() instead.
            logger.error("err", e);
            return WeaResult.fail("err", e);
        }
    }

    @ApiOperation("获取设置-功能设置-全部设置项")
    @PostMapping("/getPersonalSetItem")
    public WeaResult<WeaForm> getPersonalSetItem(@RequestBody Map<String, Object> params) {

        WeaForm personalSetItem = getPersonalSetService().getPersonalSetItem(params);
        try {
            return WeaResult.success(personalSetItem);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("err", e);
        }
    }

    @ApiOperation("获取设置-功能设置-更多-同步设置中的设置项")
    @PostMapping("/GetSyncSetItem")
    public WeaResult<WeaForm> GetSyncSetItem(@RequestBody Map<String, Object> params) {

        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // PERSONSET_SYNC is checked before the form is built. Denial returns the localized
            // no-permission text with true as the second argument, while the parameter errors
            // below pass false.
            if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_SYNC, currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, currentUser.getLanguageId(), currentUser.getTenantKey(), "暂无权限！"), true);
            }

            WeaForm weaForm = getPersonalSetService().GetSyncSetItem(params);
            return WeaResult.success(weaForm);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("err", e);
        }
    }

    @ApiOperation("获取设置-功能设置-更多-设为默认设置中的设置项")
    @PostMapping("/GetMakeDefaultSetItem")
    public WeaResult<WeaForm> GetMakeDefaultSetItem(@RequestBody Map<String, Object> params) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Checks the same make-default permission that mkDefSer checks before saving, so the
            // form and the save are gated alike.
            if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, currentUser.getLanguageId(), currentUser.getTenantKey(), "暂无权限！"), true);
            }
            WeaForm weaForm = getPersonalSetService().GetMakeDefaultSetItem(params);
            return WeaResult.success(weaForm);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("err", e);
        }
    }

    /**
     * 获取流程详情页面打开方式
     *
     * @param params
     * @return
     */
    @ApiOperation("获取流程详情页面打开方式")
    @GetMapping(value = "/flowOpenType")
    public WeaResult<String> flowOpenType(@RequestParam Map<String, Object> params) {
        String flowOpenType = getPersonalSetService().flowOpenType();
        try {
            return WeaResult.success(flowOpenType);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("err", e);
        }
    }

    @ApiOperation("获取连续处理设置")
    @GetMapping(value = "/continuousHandle")
    public WeaResult<Map<String,String>> continuousHandle(@RequestParam Map<String, Object> params) {
        Map<String,String> continuousHandle = getPersonalSetService().continousHandle();
        try {
            return WeaResult.success(continuousHandle);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("err", e);
        }
    }

    @ApiOperation("获取是否默认显示未操作者")
    @GetMapping(value = "/getShowNoUnoperator")
    public WeaResult<Boolean> getShowNoUnoperator() {
        // The boolean comes straight from the service and is wrapped with no further mapping.
        boolean result = getPersonalSetService().showNoUnoperator();
        try {
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err", e);
            // Unlike the other read endpoints, this one passes the exception message as the
            // failure text.
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    @ApiOperation("保存个性化设置")
    @PostMapping(value = "/saveCustomSet")
    public WeaResult<Boolean> saveCustomSet(@RequestBody SaveCustomSetParamsEntity saveParamEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // A null body and an empty customSetParams collection are both rejected, because
        // CollectionUtils.isEmpty treats null as empty.
        if (saveParamEntity == null || CollectionUtils.isEmpty(saveParamEntity.getCustomSetParams())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(95296L, currentUser.getLanguageId(), currentUser.getTenantKey(), "参数异常"), false);
        }
        try {
            return WeaResult.success(getCustomSetService().saveCustomSet(saveParamEntity));
        } catch (Exception e) {
            logger.error("saveCustomSet:", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    @ApiOperation("获取个性化设置")
    @PostMapping(value = "/getCustomSet")
    public WeaResult<Map<String, Object>> getCustomSet(@RequestBody GetCustomSetParamsEntity paramsEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Only a null entity is rejected here. Unlike saveCustomSet, an entity with empty contents
        // still reaches the service.
        if (paramsEntity == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(95296L, currentUser.getLanguageId(), currentUser.getTenantKey(), "参数异常"), false);
        }
        try {
            // Set on the request before the service reads it, so the service knows the call came
            // from the settings page.
            paramsEntity.setFromSetPage(true);
            return WeaResult.success(getCustomSetService().getCustomSet(paramsEntity));
        } catch (Exception e) {
            logger.error("getCustomSet:", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    @ApiOperation("恢复默认设置")
    @PostMapping(value = "/recoverDefaultSet")
    public WeaResult<Map<String, Object>> recoverDefaultSet(@RequestBody RecoverCustomSetParams customSetParams) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // As with getCustomSet, only a null body is rejected before the service call.
        if (customSetParams == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(95296L, currentUser.getLanguageId(), currentUser.getTenantKey(), "参数异常"), false);
        }
        try {
            return WeaResult.success(getCustomSetService().recoverDefSet(customSetParams));
        } catch (Exception e) {
            logger.error("recoverDefaultSet", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    @ApiOperation("设为默认设置")
    @PostMapping(value = "/mkDefSet")
    public WeaResult<Boolean> mkDefSer(@RequestBody MkDefSetParams setParams) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Permission is checked before the parameters, so a user without PERSONSET_MKDEFAULT gets
        // the no-permission message even when the body is empty or null.
        if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, currentUser)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, currentUser.getLanguageId(), currentUser.getTenantKey(), "暂无权限！"), true);
        }
        // Both defSet and customSetParams must be non-empty. Either one empty, or a null body,
        // returns the parameter error with false.
        if (setParams == null || CollectionUtils.isEmpty(setParams.getDefSet()) || CollectionUtils.isEmpty(setParams.getCustomSetParams())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(95296L, currentUser.getLanguageId(), currentUser.getTenantKey(), "参数异常"), false);
        }
        try {
            return WeaResult.success(getCustomSetService().mkDefSet(setParams));
        } catch (Exception e) {
            logger.error("mkDefSer", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    @ApiOperation("同步个性化设置")
    @PostMapping(value = "/syncCustomSet")
    public WeaResult<Boolean> syncCustomSet(@RequestBody SyncSetParams syncSetParams) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Permission comes first here too, using PERSONSET_SYNC, the same code GetSyncSetItem
        // checks.
        if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_SYNC, currentUser)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, currentUser.getLanguageId(), currentUser.getTenantKey(), "暂无权限！"), true);
        }
        // syncSet, syncBrowserSet and customSetParams must all be non-empty. Any single empty
        // collection returns the parameter error.
        if (syncSetParams == null || CollectionUtils.isEmpty(syncSetParams.getSyncSet()) ||
                CollectionUtils.isEmpty(syncSetParams.getSyncBrowserSet()) || CollectionUtils.isEmpty(syncSetParams.getCustomSetParams())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(95296L, currentUser.getLanguageId(), currentUser.getTenantKey(), "参数异常"), false);
        }
        try {
            return WeaResult.success(getCustomSetService().syncCustomSet(syncSetParams));
        } catch (Exception e) {
            logger.error("syncCustomSet:", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    @ApiOperation("初始化租户维度信息")
    @GetMapping(value = "/initTab")
    public WeaResult<Boolean> initTab() {
        try {
            // Takes no parameters and checks no permission. It runs CustomSetUtil.initDefTab for
            // the current user and returns true whenever that call does not throw.
            CustomSetUtil.initDefTab(OrgUtil.getCurrentUser());
            return WeaResult.success(true);
        } catch (Exception e) {
            logger.error("handleOperaterTypeSet", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }
}
