/*
 * Checks whether the security level given for a new request is allowed for the user, and fills in
 * a default validity period. It handles three input shapes: a raw parameter map, an open-API
 * create entity and an internal create entity. Each public checkLevel replaces null arguments with
 * empty objects and acts only when classified protection is on for the user's tenant and the level
 * is positive. It returns false only when the level is not among the user's classification
 * options, and otherwise writes the validity back into its input. checkValidity separately tests
 * that a validity string is made of digits only.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiCreateParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SecUtil {

    @Resource
    private WfSecLevelUtil wfSecLevelUtil;
    @Resource
    private ClassifiedProtectionCommonService classifiedProtectionCommonService;

    /**
     * Requires one or more digits and nothing else: "30" passes, while "-1", "3.5" and empty
     * strings fail.
     */
    public static boolean checkValidity(String secValidity) {
        if (StringUtils.isEmpty(secValidity)) {
            return false;
        }
        return Pattern.matches("\\d+", secValidity);
    }

    /**
     * @param params 入参
     * @param user   当前用户
     * @return true 继续流程，false 直接返回错误信息
     */
    public boolean checkLevel(Map<String, Object> params, WeaUser user) {
        user = Optional.ofNullable(user).orElse(new WeaUser());
        params = Optional.ofNullable(params).orElse(new HashMap<>(1));
        // The level is read through RequestPAParamHandleUtil and converted with -1 as the
        // fallback, so a missing level skips the check.
        int level = DataTransUtil.getIntValue(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(params, null, "requestSecLevel")), -1);
        boolean isOpen = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (isOpen && level > 0) {
            if (!checkLevel(level, user)) {
                return false;
            }
            String validity = DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(params, null, "requestSecValidity"));
            // The validity is written into the map that was passed in. When the caller passed
            // null, it goes into the local empty map and the caller never sees it.
            params.put("requestSecValidity", getDefaultValidity(validity, level, user));
        }
        return true;
    }

    public boolean checkLevel(OpenApiCreateParamEntity param, WeaUser user) {
        user = Optional.ofNullable(user).orElse(new WeaUser());
        param = Optional.ofNullable(param).orElse(new OpenApiCreateParamEntity());
        int level = param.getRequestSecLevel();
        boolean isOpen = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (isOpen && level > 0) {
            if (!checkLevel(level, user)) {
                return false;
            }
            param.setRequestSecValidity(getDefaultValidity(param.getRequestSecValidity(), level, user));
        }
        return true;
    }

    public boolean checkLevel(RequestCreateParamEntity createParam, WeaUser user) {
        user = Optional.ofNullable(user).orElse(new WeaUser());
        createParam = Optional.ofNullable(createParam).orElse(new RequestCreateParamEntity());
        // A null secLevel becomes -1, so no check is made.
        int level = Optional.ofNullable(createParam.getSecLevel()).orElse(-1);
        boolean isOpen = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (isOpen && level > 0) {
            if (!checkLevel(level, user)) {
                return false;
            }
            createParam.setSecValidity(getDefaultValidity(createParam.getSecValidity(), level, user));
        }
        return true;
    }

    private boolean checkLevel(int level, WeaUser user) {
        if (level <= 0) {
            return true;
        }
        // The level is allowed when any classification option offered to the user has an id equal
        // to the level's decimal string; for example, level 3 matches id "3". A null option list
        // counts as empty, so the level is rejected.
        return Optional.ofNullable(classifiedProtectionCommonService.getResourceClassificationOption(user.getUserId(), user.getTenantKey())).orElse(new ArrayList<>())
                .stream()
                .filter(item -> String.valueOf(level).equals(item.getId()))
                .count() > 0;
    }

    private String getDefaultValidity(String validity, int level, WeaUser user) {
        // An explicit non-empty validity is always kept.
        if (StringUtils.isNotEmpty(validity)) {
            return validity;
        }
        DSClassification cache = wfSecLevelUtil.getResourceClassificationCache(user.getTenantKey(), level);
        // Only a cached classification whose validity show type is 0 supplies its validity. A null
        // show type counts as -1 and so supplies nothing.
        if (cache != null &&
                Optional.ofNullable(cache.getValidityShowType()).orElse(-1) == 0) {
            return cache.getValidity();
        }
        // Otherwise the input, empty or null, is returned unchanged.
        return validity;
    }

}
