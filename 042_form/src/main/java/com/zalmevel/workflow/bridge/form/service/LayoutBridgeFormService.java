/*
 * Declares layout operations over forms. These cover default layout lookup per terminal, copying
 * multi-layouts, updating reference ids and delete flags, resolving view configs with field
 * permissions, and reading layout versions. Every method is abstract. Default-layout methods
 * identify the user as WeaUser, permission checks as FormUser, and most others as SimpleEmployee.
 */
package com.zalmevel.workflow.bridge.form.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleCopyDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public interface LayoutBridgeFormService {

    /**
     * 根据表单id获取对应当前终端默认的布局
     * @param formId
     * @return
     */
    long getDefaultByFormId(Long formId, WeaUser wuser);

    /**
     * Same lookup with an extra normalOpen flag. The primitive long return means a result can
     * never be null.
     */
    long getDefaultByFormId(Long formId, WeaUser wuser, boolean normalOpen);

    /**
     * 获取表单在所有端默认的布局
     * @param formId
     * @return
     */
    Map<WfpTerminalTypeEnum,Long> getAllTerminalDefaultLayoutId(long formId,WeaUser user);

    /**
     * Uses WeaUser, while updateRefIdById below uses SimpleEmployee.
     */
    void updateLayoutRefId(Long newDefaultLayoutId, Long id,WeaUser wuser);

    void updateRefIdById(Long formLayoutMultipleId, Long wfId, SimpleEmployee currentUser);

    /**
     * Returns only ids as Long. getFormLayoutMultipleIdListByEntity returns ids as String and
     * listFormLayoutMultipleInfoByEntity returns full objects.
     */
    List<Long> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee);

    List<FormLayoutMultiple> listFormLayoutMultipleInfoByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee);

    /**
     * Returns a HashMap-style Map<Long, Long>, so equal Long keys collapse into one entry.
     */
    Map<Long, Long> batchCopyFormLayoutMultiple(FormLayoutMultipleCopyParam param, SimpleEmployee employee);

    FormLayoutMultipleCopyDto batchCopy(FormLayoutMultipleCopyParam param,SimpleEmployee employee);

    FormLayoutMultiple getById(Long id);

    void updateIsDelete(Long id, Integer isDelete, SimpleEmployee employee);

    /**
     * IdentityHashMap compares keys by reference, so two equal Long values boxed separately can be
     * separate keys. Lookups with get succeed only for the very same Long instance. For example, a
     * freshly boxed 1000L may not find an entry stored under another 1000L object, while values
     * from -128 to 127 share cached instances.
     */
    IdentityHashMap<Long, Long> batchCopyDuplicateFormLayoutMultiple(FormLayoutMultipleCopyParam copyDto, SimpleEmployee employee);

    /**
     * 查询视图 视图实体视图信息 公共方法
     *
     * @param currentEmployeeId 人员Id
     * @param formId 表单Id
     * @param subFormId 字表ID
     * @param viewType 视图类型
     * @param viewIds 视图id
     * @param user 人员
     * @return
     */
    Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long currentEmployeeId, Long formId,
                                                                        Long subFormId, Integer viewType, List<Long> viewIds,
                                                                        SimpleEmployee user);

    /**
     * Returns a WeaResult and takes a uuid, a FormUser and a raw body map.
     */
    @Deprecated
    WeaResult<Boolean> getPermissionOrViewConfig(String uuid, FormUser user, Map<String, Object> bodyObj);

    /**
     * Overload with a typed parameter object and a plain boolean result, so there is no WeaResult
     * wrapper.
     */
    boolean getPermissionOrViewConfig(FormBaseSettingSearchParam param, FormUser templateOrNewFormUser);

    Long getVersionId(Long formId, Long layoutId, Long viewType, boolean judgeJdzhcs, SimpleEmployee user);

    FormLayoutVersion getEBFormLayoutById(Long versionId);

    /**
     * Ids come back as strings, and the passed Page is part of the query.
     */
    List<String>  getFormLayoutMultipleIdListByEntity(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultiple> page, SimpleEmployee user);
}
