/*
 * Manages workflow-path type records: listing, building forms, adding, editing, deleting, sorting,
 * moving workflows between types, and checking menu permissions. Most methods wrap their arguments
 * and the inherited user in a command object and run it through commandExecutor. Every method that
 * adds, changes, deletes, sorts or moves types first clears the "WORKFLOW_TYPE" cache entry for
 * the user's lower-cased tenant key. saveTypeInfoForm is the main write path: it checks names for
 * duplicates, adds or updates through the commands, writes an operation log through writeLog,
 * syncs multi-language values, sends a message, and reports all of it in a result map.
 */
package com.zalmevel.workflow.pathdef.type.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.pathdef.type.WfpTypeSetFormDTO;
import com.zalmevel.workflow.common.dto.type.WfpTypeInfoRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeCondition;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.cmd.BatchDeleteTypeSettingCmd;
import com.zalmevel.workflow.pathdef.type.cmd.DeleteTypeSettingCmd;
import com.zalmevel.workflow.pathdef.type.cmd.DoAddTypeSettingCmd;
import com.zalmevel.workflow.pathdef.type.cmd.DoUpdateTypeSettingCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetBatchDeleteListCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeInfoByConditionCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeNameCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingByCusCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingFormCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingListCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingListTreeCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingSearchCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingTreeCmd;
import com.zalmevel.workflow.pathdef.type.cmd.SortTypeInfoListCmd;
import com.zalmevel.workflow.pathdef.type.cmd.UpdateBaseInfoTypeCmd;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;
import com.zalmevel.workflow.pathdef.type.services.TypeSetService;
import com.zalmevel.workflow.pathdef.type.util.WfpTypeInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类型设置
 */
public class TypeSetServiceImpl extends WeaService implements TypeSetService {

    /**
     * Only saveTypeInfoForm uses this logger, to record the exception behind a failed save.
     */
    private static Logger log = LoggerFactory.getLogger(TypeSetServiceImpl.class);

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private BaseCache baseCache;

    /**
     * getWfpTypeInfoByIds tries the cache only when it has at most this many distinct ids. With 11
     * distinct ids it goes straight to the database query.
     */
    private static final int MAX_CACHE_ID_SIZE = 10;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    private WfpMultiLangUtil multiLangUtil;

    @Autowired
    private WfpTypeInfoUtil wfpTypeInfoUtil;

    /**
     * 流程路径—获取流程类型(获取所有，不进行权限过滤)
     * @return
     */
    @Override
    public List<WfpTypeInfoEntity> getTypeInfoList(String tenantKey) {
        // Returns company-level, non-deleted types for the given tenant and the current module,
        // with labels in the user's language, and then appends one extra entry. Because that entry
        // is added after the query, it is always last.
        List<WfpTypeInfoEntity> allTypeInfoList = this.typeInfoDao.getAllTypeInfoList(getQueryWrapper(tenantKey), user.getLanguageId(), tenantKey);
        // 添加一个 其他 类型
        WfpTypeInfoEntity other = new WfpTypeInfoEntity();
        // The appended entry is built in memory and never read from or written to storage, so it
        // exists only in this returned list.
        other.setId(-1L);
        other.setIconId(25);
        // The display name comes from SystemEnv, with the given text as the fallback.
        other.setTypeName(SystemEnv.getHtmlLabelName(57628L, "其他"));
        other.setBelongType(WfpBelongType.COMPANY);
        allTypeInfoList.add(other);
        return allTypeInfoList;
    }

    /**
     * 获取一下流程类型查询条件
     *
     * @return 流程类型查询条件
     */
    private QueryWrapper<WfpTypeInfoEntity> getQueryWrapper(String tenantKey) {
        // Filters on the tenant key passed in, not the user's, and matches only company-level rows
        // with delete_type 0. Column names are unqualified here, unlike the "a."-prefixed ones
        // used with GetTypeSettingByCusCmd.
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.eq("module", ModuleUtil.getModule());
        int code = WfpBelongType.COMPANY.getCode();
        queryWrapper.eq("belong_type", code);
        queryWrapper.eq("delete_type", 0);
        return queryWrapper;
    }

    /**
     * 流程路径—新增流程类型
     * @param wfpTypeInfoEntity
     * @return
     */
    @Override
    public WfpTypeInfoEntity addWfpTypeInfo(WfpTypeInfoEntity wfpTypeInfoEntity) {
        // The cache entry is cleared before the command runs, so it stays cleared even if the add
        // fails, and the next read reloads it.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
        return commandExecutor.execute(new DoAddTypeSettingCmd(wfpTypeInfoEntity,user));
    }


    /**
     * 流程路径—根据流程类型id获取流程类型实体
     * @param typeid
     * @return
     */
    @Override
    public WfpTypeInfoEntity getWfpTypeInfo(long typeid) {
        return commandExecutor.execute(new GetTypeSettingCmd(typeid,user));
    }

    /**
     * 流程路径—更新流程类型
     * @param wfpTypeInfoEntity
     * @return
     */
    @Override
    public WfpTypeInfoEntity updateWfpTypeInfo(WfpTypeInfoEntity wfpTypeInfoEntity) {
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
        return commandExecutor.execute(new DoUpdateTypeSettingCmd(wfpTypeInfoEntity,user));
    }

    /**
     * 流程路径—删除流程类型
     * @param id
     * @param belongType
     * @param src
     * @param toId
     * @return
     */
    @Override
    public Map<String, Object> deleteWfpTypeInfo(String id, int belongType, String src, String toId) {
        // Cache clearing and logging both happen before the delete command runs.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
        // 删除类型日志
        WfpTypeInfoEntity typeInfo = this.typeInfoDao.getTypeInfo(Util.getLongValue(id), user.getTenantKey(), ModuleUtil.getModule());
        // Logged with the pre-delete record as the old value and an empty entity as the new value.
        // Because this runs before the command, the entry is written whether or not the delete
        // succeeds.
        writeLog(typeInfo, null, WfLogOperateType.DELETE);
        return commandExecutor.execute(new DeleteTypeSettingCmd(id, belongType, src, toId, user));
    }

    /**
     * 流程路径—获取流程类型分页数据
     * @param paramsMap
     * @return
     */
    @Override
    public WeaTable getTypeInfoList(Map<String, Object> paramsMap) {
        return commandExecutor.execute(new GetTypeSettingListCmd(paramsMap, user));
    }

    /**
     * 流程路径—获取流程类型树
     * @param request
     * @return
     */
    @Override
    public WeaTree getTypeInfoTree(HttpServletRequest request) {
        return commandExecutor.execute(new GetTypeSettingTreeCmd(request, user));
    }

    /**
     * 流程路径—获取流程类型名称
     * @param typeId
     * @return
     */
    @Override
    public String getTypeName(long typeId) {
        return commandExecutor.execute(new GetTypeNameCmd(typeId, user));
    }

    /**
     * 流程路径—获取搜索条件
     * @return
     */
    @Override
    public WeaSearchCondition getSearchCondition() {
        return commandExecutor.execute(new GetTypeSettingSearchCmd(user));
    }

    /**
     * 流程路径—保存/添加流程类型表单
     * @param wfpTypeSetFormDTO
     * @return
     */
    @Override
    public Map<String, Object> saveTypeInfoForm(WfpTypeSetFormDTO wfpTypeSetFormDTO) {
        // On every return path the map carries "result" and "msg". A save that reaches the end
        // also carries "typeId", "showName" and "doMsg", and a caught failure adds an empty
        // "showName".
        Map<String, Object> result = new HashMap<>();
        // A null form returns a failure at once, before the cache is touched.
        if (wfpTypeSetFormDTO == null) {
            result.put("result", false);
            result.put("msg", SystemEnv.getHtmlLabelName(107370L, "参数异常！"));
            return result;
        }
        try {
            WfpBelongType belongType = WfpBelongType.getBelongType(wfpTypeSetFormDTO.getBelongType());
            // The id lookup, limited to the user's tenant and the current module, decides the
            // branch: no stored record means add, otherwise update.
            WfpTypeInfoEntity oldEntity = this.typeInfoDao.getTypeInfo(wfpTypeSetFormDTO.getId(), user.getTenantKey(), ModuleUtil.getModule());
            long typeId = -1;
            String typeName = "";
            // This clear runs before the duplicate-name checks, so a save later rejected for a
            // duplicate name still clears the cache.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
            WfpTypeInfoEntity wfpTypeInfoEntity = new WfpTypeInfoEntity();
            // Spring copies the properties that have matching names and compatible types from the
            // DTO onto the new entity.
            BeanUtils.copyProperties(wfpTypeSetFormDTO, wfpTypeInfoEntity);
            if (oldEntity == null) {
                // The add branch always checks the name. checkRepeatName matches the exact name
                // within the same tenant, module and belong type, and also the same creator for
                // personal types.
                if (checkRepeatName(belongType, wfpTypeInfoEntity.getTypeName())) {
                    result.put("result", false);
                    result.put("msg", SystemEnv.getHtmlLabelName(66549L, "类型名称不允许重复！"));
                    return result;
                }
                // The belong type is set from the enum resolved above instead of relying on the
                // property copy.
                wfpTypeInfoEntity.setBelongType(belongType);
                //类型名称多语言处理
                Map<String, Object> multiMap = wfpTypeSetFormDTO.getTypeNameMultiLang();
                // If the map holds no flag, false is used. If the map itself is missing, the
                // exception is caught below and the caller gets the generic "save failed" result.
                boolean needRecodInputValue = (Boolean) multiMap.getOrDefault("needReplaceTargetId", false);
                long targetId = DataTransUtil.getLongValue(multiMap.get("targetId"));
                // When the flag is set, the entity's id is preset to the supplied targetId before
                // the add command runs.
                if (needRecodInputValue){
                    wfpTypeInfoEntity.setId(targetId);
                }

                //多语言初始化
                WfpTypeInfoEntity newEntity = this.commandExecutor.execute(new DoAddTypeSettingCmd(wfpTypeInfoEntity, user));
                // 写入类型设置，日志
                writeLog(null, wfpTypeInfoEntity, WfLogOperateType.ADD);

                // From here on, the id and name come from the entity returned by the add command.
                typeId = newEntity.getId();
                typeName = newEntity.getTypeName();
                // The description takes a different route from the name. Its id is not preset.
                // Instead, once the add has produced typeId, replaceTargetId is called with the
                // description field, the supplied targetId and that typeId.
                Map<String, Object> typeDescMultiMap = wfpTypeSetFormDTO.getTypeDescMultiLang();
                boolean needReplaceTargetId = (Boolean) typeDescMultiMap.getOrDefault("needReplaceTargetId", false);
                long typeDescTargetId = DataTransUtil.getLongValue(typeDescMultiMap.get("targetId"));
                if (needReplaceTargetId) {
                    multiLangUtil.replaceTargetId(WfpMultiLangTableFieldConfEnum.wfp_type_desc, typeDescTargetId, typeId, user);
                }

                // The name and description typed in the form are synced to multi-language storage
                // under the saved typeId, and the edit branch does the same.
                multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_type_name), typeId, typeName, user);
                multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_type_desc), typeId, wfpTypeInfoEntity.getTypeDesc(), user);


            } else {
                // The duplicate check runs only when the name changed. Otherwise the record would
                // match its own stored name and could never be saved unchanged. A null incoming
                // name throws here and ends in the generic failure result.
                if (!wfpTypeInfoEntity.getTypeName().equals(oldEntity.getTypeName())) {
                    if (checkRepeatName(belongType, wfpTypeSetFormDTO.getTypeName())) {
                        result.put("result", false);
                        result.put("msg", SystemEnv.getHtmlLabelName(66549L, "类型名称不允许重复！"));
                        return result;
                    }
                }
                // After the update, the record is reloaded so the log compares the stored state
                // before and after. The reloaded record is used as the new value, not the
                // submitted form.
                this.commandExecutor.execute(new DoUpdateTypeSettingCmd(wfpTypeInfoEntity, user));
                WfpTypeInfoEntity newTypeInfo = typeInfoDao.getTypeInfo(wfpTypeInfoEntity.getId(), user.getTenantKey(), ModuleUtil.getModule());
                writeLog(oldEntity, newTypeInfo, WfLogOperateType.UPDATE);

                // In the edit branch the id comes from the form, not from the update command's
                // return value.
                typeId = wfpTypeInfoEntity.getId();
                typeName = wfpTypeInfoEntity.getTypeName();
                //多语言保存
                multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_type_name), typeId, typeName, user);
                multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_type_desc), typeId, wfpTypeInfoEntity.getTypeDesc(), user);

            }
            // The message is sent after either branch. Its WeaResult is returned under "doMsg"
            // whatever its outcome, and "result" is set to true independently of it.
            WeaResult<Long> doMsg = wfpTypeInfoUtil.doSendMsg(typeId, typeName, user);
            result.put("doMsg", doMsg);

            result.put("result", true);
            // The id is returned as a string, for example 42 becomes "42".
            result.put("typeId", typeId + "");
            result.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
            //多语言处理
            String showName = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_type_name, typeId + "", user);
            if (showName == null || "".equals(showName)) {
                showName = typeName;
            }
            result.put("showName", showName);
        } catch (Exception e) {
            // Any exception in the block produces a failure result. Nothing in this method undoes
            // steps that finished before the exception, such as a completed add or an already
            // cleared cache.
            log.error("Exception", e);
            result.put("result", false);
            result.put("msg", SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
            result.put("showName", "");
        }
        return result;
    }

    /**
     * 流程路径—批量删除（按ids）
     * @param params
     * @return
     */
    @Override
    public boolean deleteBatchByIds(Map<String, Object> params) {
        return commandExecutor.execute(new BatchDeleteTypeSettingCmd(params, user));
    }

    /**
     * 流程路径—获取流程类型表格树
     * @param request
     * @return
     */
    @Override
    public WeaTable getTypeInfoListTree(javax.servlet.http.HttpServletRequest request) {
        return commandExecutor.execute(new GetTypeSettingListTreeCmd(request, user));
    }

    /**
     * 流程路径—将该分类下的流程归并至另一个分类下
     * @param typeId
     * @param workflowIds
     * @return
     */
    @Override
    public Boolean updateBaseInfoType(long typeId, List<String> workflowIds) {
        // Moving workflows to another type clears the type cache first, like the other write
        // operations.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
        return commandExecutor.execute(new UpdateBaseInfoTypeCmd(typeId, workflowIds, user));
    }

    /**
     * 流程路径—获取该分类下下级分类数据串
     * @param typeId
     * @return
     */
    @Override
    public String getAllSubTypeIdString(long typeId) {
        return wfpTypeInfoUtil.getAllSubTypeIdString(typeId);
    }

    /**
     * 流程路径—获取该分类下下级分类数据列表
     * @param typeId
     * @return
     */
    @Override
    public List<Long> getAllSubTypeIdList(long typeId) {
        return wfpTypeInfoUtil.getAllSubTypeIdList(typeId);
    }

    /**
     * 流程路径—获取可批量删除到的列表
     * @param request
     * @return
     */
    @Override
    public WeaTable getBatchDeleteList(HttpServletRequest request) {
        return commandExecutor.execute(new GetBatchDeleteListCmd(request, user));
    }

    /***
     * 流程路径—流程类型排序
     * @param objectMap
     * @return
     */
    @Override
    public Boolean sortTypeInfoList(Map<String, Object> objectMap) {
        // Reordering clears the type cache first, like the other write operations.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
        return commandExecutor.execute(new SortTypeInfoListCmd(objectMap, user));
    }

    @Override
    public Long isExitOther(Long id) {
        // Counts base-info records for this type in the user's tenant and module, with 1 passed as
        // the second argument. The raw count is returned as a Long.
        long count = this.baseInfoDao.getCountByType(id, 1, ModuleUtil.getModule(), user.getTenantKey());
        return count;
    }

    /**
     * 流程路径—根据id列表获取流程类型实体
     * @param typeIds
     * @return
     */
    @Override
    public List<WfpTypeInfoEntity> getWfpTypeInfoByIds(List<Long> typeIds) {
        // A null or empty list returns a new empty list without any cache or database access.
        if (typeIds == null || typeIds.size() == 0) return new ArrayList<WfpTypeInfoEntity>();
        List<WfpTypeInfoEntity> result = null;
        // id去重
        typeIds = typeIds.stream().distinct().collect(Collectors.toList());
        // 优先走缓存
        if (typeIds.size() <= MAX_CACHE_ID_SIZE) {
            // The ids are copied into a List<Object> because that is the element type the cache
            // utility takes.
            List<Object> ids = new ArrayList<>();
            for (Long workflowId : typeIds) {
                ids.add(workflowId);
            }

            List<WfpTypeInfoEntity> cacheList = wfpComInfoUtil.getWfpTypeComInfoList(ids, user);
            // The cache result is used only when it holds one entry per distinct id. A null result
            // or a partial hit, such as 1 of 2, falls through to a full query for all the ids.
            if (cacheList != null && cacheList.size() == typeIds.size()) {
                result = cacheList;
            }
        }
        // 走正常查询流程
        if (result == null) {
            QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
            // Columns are qualified with alias a, the same alias getTypeListByPage uses with this
            // command.
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.module", ModuleUtil.getModule());
            queryWrapper.eq("a.delete_type", 0);
            WfGlobalUtil.wrapperIn(queryWrapper, "a.id", typeIds);
            // A null page means no paging. The trailing true is also passed by getTypeListByPage
            // but not by checkRepeatName.
            result = commandExecutor.execute(new GetTypeSettingByCusCmd(queryWrapper, null, user, true));

        }
        return result;
    }

    @Override
    public Boolean haveTypeSetPermission(WeaUser user) {
        // Checks the TYPESET menu code and sub-code for the user passed in, not the inherited user
        // field.
        return pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET.getCode(), WorkflowPermissionCode.TYPESET.getSubCode(), user);
    }

    @Override
    public Boolean haveApplySetPermission(WeaUser user) {
        // Same check as haveTypeSetPermission, but for the APPLYSET code and sub-code.
        return pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET.getCode(), WorkflowPermissionCode.APPLYSET.getSubCode(), user);
    }

    /**
     * 流程路径—添加流程类型表单
     * @param belongType
     * @return
     */
    @Override
    public WeaForm getAddForm(int belongType) {
        // The add form passes -1 as the type id and 1 as the second argument. getEditForm passes
        // the real id and 0.
        return commandExecutor.execute(new GetTypeSettingFormCmd(-1L, 1, belongType, user));
    }

    /**
     * 流程路径—编辑流程类型表单
     * @param belongType
     * @param typeId
     * @return
     */
    @Override
    public WeaForm getEditForm(int belongType, long typeId) {
        return commandExecutor.execute(new GetTypeSettingFormCmd(typeId, 0, belongType, user));
    }

    /**
     * 流程路径—获取、处理流程路径—分页获取流程类型数据
     * @param belongType 类型归属
     * @param currentPage 当前页
     * @param pageSize 每页数量
     * @param user 用户
     * @param otherParams 其他参数
     * @return
     */
    @Override
    public WfpTypeInfoRpcDto getTypeListByPage(WfpBelongType belongType, int currentPage, int pageSize, WeaUser user, Map<String, Object> otherParams) {
        WfpTypeInfoRpcDto result = new WfpTypeInfoRpcDto();
        // Invalid input returns an empty DTO with no data, page values or total set, and no query
        // is run.
        if (belongType == null || currentPage <= 0 || pageSize <= 0 || user == null) {
            return result;
        }
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.eq("a.delete_type", 0);
        // PERSONAL limits results to the user's own personal types. ALL_PERSONAL uses the same
        // belong code without the creator filter, so it returns every user's personal types.
        // COMPANY and CLOUD filter by their own codes. Any other value adds no belong-type
        // condition, so all belong types are returned.
        switch (belongType) {
            case PERSONAL:
                queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
                queryWrapper.eq("a.creator", user.getUserId());
                break;
            case COMPANY:
                queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
                break;
            case CLOUD:
                queryWrapper.eq("a.belong_type", WfpBelongType.CLOUD.getCode());
                break;
            case ALL_PERSONAL:
                queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
                break;
            default:
                break;
        }
        // 支持类型名称查询过滤
        String typeName = DataTransUtil.null2String(otherParams.get("typeName")).trim();
        if (!"".equals(typeName)) {
            // The conditions are nested in and(...) so the OR applies only between the two LIKE
            // tests. MyBatis-Plus like() matches the text anywhere in the column, checking both
            // the stored typename and the joined b.fieldvalue.
            queryWrapper.and(wrapper -> wrapper.like("a.typename", typeName).or().like("b.fieldvalue", typeName));
        }
        // Rows are ordered by orderid, with ties broken by creation time.
        queryWrapper.orderByAsc("a.orderid,a.create_time");

        // The command fills in the page's total, which is read back into the DTO after the call.
        Page<WfpTypeInfoEntity> page = new Page<>(currentPage, pageSize);
        List<WfpTypeInfoEntity> datas = commandExecutor.execute(new GetTypeSettingByCusCmd(queryWrapper, page, user, true));
        result.setDatas(datas);
        result.setCurrentPage(currentPage);
        result.setPageSize(pageSize);
        result.setTotal(page.getTotal());
        return result;
    }

    private void writeLog(WfpTypeInfoEntity oldValue, WfpTypeInfoEntity newValue, WfLogOperateType type) {
        // The initial empty entity is always replaced below.
        WfpTypeInfoEntity currentValue = new WfpTypeInfoEntity();
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_TYPE);
        logEntity.setOperateType(type);
        // The target id and name come from the new value when present, otherwise from the old one.
        // An ADD (old null) uses the new record, and a DELETE (new null) uses the old one.
        if (null != newValue) {
            currentValue = newValue;
        } else {
            currentValue = oldValue;
        }
        logEntity.setTargetId(currentValue.getId() + "");
        String desc = currentValue.getTypeName();
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(desc);
        // A missing side is logged as an empty entity rather than null.
        logEntity.setOldValues(oldValue == null ? new WfpTypeInfoEntity() : oldValue);
        logEntity.setNewValues(newValue == null ? new WfpTypeInfoEntity() : newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }

    /**
     * 流程路径—获取、处理流程路径—获取流转类型列表筛选部分（单条）
     * @param condition
     * @return
     */
    @Override
    public WfpTypeInfoEntity getTypeInfoByCondition(WfpTypeCondition condition) {
        return commandExecutor.execute(new GetTypeInfoByConditionCmd(condition, user));
    }

    /**
     * 监测名称重复性
     * @param belongType
     * @param typeName
     * @return
     */
    private boolean checkRepeatName(WfpBelongType belongType, String typeName) {
        // Personal types must be unique per creator. Other belong types must be unique across the
        // tenant within the module. Only rows with delete_type 0 count, and the name must match
        // exactly.
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("belong_type", belongType.getCode());
        if (belongType == WfpBelongType.PERSONAL) {
            queryWrapper.eq("creator", user.getUserId());
        }
        queryWrapper.eq("typename", typeName);
        List<WfpTypeInfoEntity> oldList = this.commandExecutor.execute(new GetTypeSettingByCusCmd(queryWrapper, null, user));
        // Returns true when at least one such row exists. The record being edited is not excluded,
        // which is why the edit path calls this only after the name has changed.
        return oldList.size() > 0;
    }
}
