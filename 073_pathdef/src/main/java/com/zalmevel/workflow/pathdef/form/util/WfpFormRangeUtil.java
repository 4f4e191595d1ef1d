/*
 * Helpers for a form browser field and for system field permissions. formatBrowser sends the
 * related forms' keys as form ids to the engine's form RPC and returns the matching forms, and
 * formatBrowserToString joins those forms' names with commas. hasSysPermissionSet reports whether
 * any system field permission row has its relevant flag set.
 */
package com.zalmevel.workflow.pathdef.form.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Title: WfpFormRangeUtil
 * @Description: 表单适用范围工具
 */
@Component
public class WfpFormRangeUtil {
    private static final Logger logger = LoggerFactory.getLogger(WfpFormRangeUtil.class);
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * 格式化浏览框内容
     *
     * @param relateFormList
     * @return
     */
    public List<WfFormEntity> formatBrowser(List<WfpRelateFormEntity> relateFormList, WeaUser user) {
        List<WfFormEntity> result = new ArrayList<>();
        // Null or empty input returns an empty list without making an RPC call.
        if (relateFormList == null || relateFormList.size() == 0) {
            return result;
        } else {
            // Any exception from the mapping or the RPC is logged and swallowed, which leaves an
            // empty list. Together with the null check below, this means callers always receive a
            // non-null list.
            try {
                List<Long> formIdList = relateFormList.stream().map(item -> item.getRelateKey()).collect(Collectors.toList());
                WfFormCondition condition = new WfFormCondition();
                condition.setFormIdList(formIdList);
                // Every key is queried as a WEA_FORM form, whatever relate type the input entries
                // carry.
                condition.setRelateType(WfpRelateFormType.WEA_FORM);
                result = wfcFormRest.getFormListByCondition(condition, user.getUserId());
            } catch (Exception e) {
                logger.error(ExceptionUtil.stackToString(e));
            }
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 格式化浏览框内容
     *
     * @param relateFormList
     * @return
     */
    public String formatBrowserToString(List<WfpRelateFormEntity> relateFormList, WeaUser user) {
        // Returns "" when no forms come back. Otherwise each name goes through null2String before
        // joining, so forms named A and B give "A,B".
        String result = "";
        List<WfFormEntity> entityList = this.formatBrowser(relateFormList, user);
        if (entityList.size() == 0) {
            return result;
        }
        result = entityList.stream().map(item -> DataTransUtil.null2String(item.getName())).collect(Collectors.joining(","));
        return result;
    }

    /**
     * 判断系统权限是否被设置过
     * 只要设置了一个，返回ture
     *
     * @param sysFieldPermissionEntityList
     * @return
     */
    public boolean hasSysPermissionSet(List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList) {
        boolean hasSet = false;
        // A null or empty list returns false.
        if (null == sysFieldPermissionEntityList || sysFieldPermissionEntityList.isEmpty()) {
            return hasSet;
        }
        for (WfpSysFieldPermissionEntity fieldPermissionEntity : sysFieldPermissionEntityList) {
            // Secret-level fields count as set when their edit flag converts to true; every other
            // field type counts when its view flag does. The loop keeps going after the first
            // match, but the result stays true.
            if (fieldPermissionEntity.getFieldType() == WfpSysFieldType.SECLEVEL) {
                if (BoolTransUtil.toBool(fieldPermissionEntity.getIsedit())) {
                    hasSet = true;
                }
            } else {
                if (BoolTransUtil.toBool(fieldPermissionEntity.getIsview())) {
                    hasSet = true;
                }
            }
        }
        return hasSet;
    }
}
