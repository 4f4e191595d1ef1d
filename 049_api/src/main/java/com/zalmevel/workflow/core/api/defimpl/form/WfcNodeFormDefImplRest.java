package com.zalmevel.workflow.core.api.defimpl.form;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.form.WfcNodeFormRest;

import java.util.List;
import java.util.Map;

/**
 * All copyFieldPermission overloads return null, so unboxing their Long into a long throws. All
 * copyPermissionByFieldMapping overloads return 0 as the new permission id.
 */
public class WfcNodeFormDefImplRest implements WfcNodeFormRest {


    /**
     * 复制字段权限
     *
     * @return 返回复制之后的id
     */
    @Override
    public Long copyFieldPermission(long permissionId, long userId) {
        return null;
    }

    /**
     * 复制字段权限
     *
     * @param relateFormType 需要查询的目标明细表类型
     * @return 返回复制之后的id
     */
    @Override
    public Long copyFieldPermission(long oldPermissionId, WfpRelateFormType relateFormType, WeaUser user) {
        return null;
    }

    @Override
    public Long copyFieldPermission(long oldPermissionId, WfpRelateFormType relateFormType, Map<String, Object> otherParams, WeaUser user) {
        return null;
    }

    /**
     * 根据字段映射关系复制权限
     *
     * @return 新的权限id
     */
    @Override
    public long copyPermissionByFieldMapping(long relateFormId, long oldPermissionId, Map<Long, Long> fieldMapping, long userId) {
        return 0;
    }

    /**
     * 根据字段映射关系复制权限
     *
     * @param relateFormType 需要查询的目标明细表类型
     * @return 新的权限id
     */
    @Override
    public long copyPermissionByFieldMapping(long relateFormId, long oldPermissionId, WfpRelateFormType relateFormType, Map<Long, Long> fieldMapping, WeaUser user) {
        return 0;
    }

    @Override
    public long copyPermissionByFieldMapping(long relateFormId, long oldPermissionId, WfpRelateFormType relateFormType, Map<Long, Long> fieldMapping, Map<String, Object> otherParams, WeaUser user) {
        return 0;
    }

    /**
     * Returns null for any relate list, so the Boolean cannot be unboxed without a check.
     */
    @Override
    public Boolean dealWithLayoutRefIdHistoricalData(List<WfNodeLayoutRelateDto> relateList) {
        return null;
    }
}
