/*
 * Reads and saves custom level records and three per-level settings: list title, list display and
 * detail page. Database work is sent as command objects through the inherited commandExecutor, or
 * to customLevelUtil, and is scoped by the inherited user. Most writes follow one sequence:
 * resolve the belong type, reject a non-positive level id, look up an existing row, then add or
 * update it, and finally delete the matching baseCache entry so the next read rebuilds it. A cache
 * entry is addressed by the module cache key, one of three string names, and an index, which is
 * either customLevelUtil.getCacheIndex(user) or, for path-set list titles, the workflow id. Only
 * saveLevelList wraps its writes in an explicit transaction.
 */
package com.zalmevel.workflow.pathdef.applyset.service.impl.level;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelDetailPageFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelListDisplayFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelListTitleFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelDetailPageEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListDisplayEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListTitleEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.AddCustomLeveListTitleCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.AddCustomLevelDetailPageCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.AddCustomLevelListDisplayCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.BatchAddCustomLevelCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.BatchDeleteCustomLevelCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.BatchUpdateCustomLevelCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.CleanRepeatedCodeCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetCustomLeveMoreBtnCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetCustomLevelCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetCustomLevelDetailPageCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetCustomLevelListCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetCustomLevelListDisplayCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetDetailPageFormCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetListDisplayFormCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetListTitleFormCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.GetTitleCustomLevelListCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.UpdateCustomLeveListTitleCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.UpdateCustomLevelDetailPageCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.level.UpdateCustomLevelListDisplayCmd;
import com.zalmevel.workflow.pathdef.applyset.service.CustomLevelService;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Every method reads the inherited user field for tenant and cache scope, so one instance serves
 * whichever user WeaService holds at call time.
 */
public class CustomLevelServiceImpl extends WeaService implements CustomLevelService
{
   
    private static Logger log = LoggerFactory.getLogger(CustomLevelServiceImpl.class);

    /**
     * Splits comma-joined id lists in changeRows and levelIds; for example "12,34" gives the ids
     * 12 and 34.
     */
    private static final String SEPARATOR = ",";

    /**
     * Supplies default names, the per-user cache index, list-title lookups, the RPC list loaders
     * and init.
     */
    @Autowired
    private CustomLevelUtil customLevelUtil;

    /**
     * Shared cache for the three level settings; writes here only delete entries, and the two RPC
     * list getters refill them.
     */
    @Autowired
    private BaseCache baseCache;


    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Used together with transactionDefinition, and only in saveLevelList, to open, commit or roll
     * back one transaction.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Builds the grid rows for all custom levels and adds elapsed-millisecond entries plus three
     * cache-presence flags to the same result map. It then runs CleanRepeatedCodeCmd, so any
     * duplicate cleanup changes the database but not the rows already built for this response.
     */
    @Override
    public Map<String, Object> getLevelList()
    {

        Map<String, Object> result = new HashMap();
        List<Map<String, Object>> datas = new ArrayList<>();
        result.put("datas", datas);

        long start = System.currentTimeMillis();

        start = System.currentTimeMillis();

        // Passes false as the second argument, while getCustomLevelList passes true for the same
        // command.
        List<WfpCustomLevelEntity> levelList = commandExecutor.execute(new GetCustomLevelListCmd(user, false));

        result.put("第二步查询耗时", System.currentTimeMillis() - start + "ms");

        start = System.currentTimeMillis();
        // Collectors.toMap throws IllegalStateException if two entities share an id; the map feeds
        // the batch multilang lookup below.
        Map<Long, String> customNameMap = levelList.stream().collect(Collectors.toMap(WfpCustomLevelEntity::getId, entity -> DataTransUtil.null2String(entity.getCustomName())));

        // The returned map is keyed by level id, and the loop reads each row's displayed custom
        // name from it.
        Map<Long, WfpMultilangInputValueEntity> multiLangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(customNameMap, WfpMultiLangTableFieldConfEnum.wfp_customlevel, user);

        for (WfpCustomLevelEntity wfpCustomLevelEntity : levelList) {

            Map<String, Object> data = new HashMap<>();

            // The id is sent as a string and is also reused as the multilang key when
            // multilangData is built for this row.
            String levelId = wfpCustomLevelEntity.getId() + "";
            //节点类型id
            data.put("id", levelId);

            //内部编码
            data.put("code", wfpCustomLevelEntity.getCode());

            //默认名称
            data.put("defaultName", customLevelUtil.getDefaultName(wfpCustomLevelEntity.getCode(), user));

            //自定义名称
            WfpMultilangInputValueEntity wfpMultilangInputValueEntity = multiLangMap.get(wfpCustomLevelEntity.getId());
            // The shown custom name comes from the multilang entry's input value, not directly
            // from the entity's customName.
            data.put("customName", wfpMultilangInputValueEntity.getInputValue());
            data.put("customNameOtherParams", wfpMultilangInputValueEntity.getOtherParams());

            //禁用
            data.put("closed", BoolTransUtil.toBool(wfpCustomLevelEntity.getClosed()));

            //是否系统
            boolean isSys = BoolTransUtil.toBool(wfpCustomLevelEntity.getIsSys());

            //是否默认
            boolean isDefault = BoolTransUtil.toBool(wfpCustomLevelEntity.getIsDefault());

            data.put("isSys", isSys);

            data.put("isDefault", isDefault);

            //启用
            boolean used = true;
            // used is a constant true for every row; it does not depend on the closed flag.
            data.put("used", used);

            //排序
            data.put("orderid", wfpCustomLevelEntity.getOrderid());

            //多语言
            WfpMultilangCommonParam wfpMultilangCommonParam = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_customlevel, levelId);
            data.put("multilangData", wfpMultilangCommonParam);

            datas.add(data);
        }
        result.put("第三步循环耗时", System.currentTimeMillis() - start + "ms");

        start = System.currentTimeMillis();
        // Runs after the rows are built and is timed separately under its own result key.
        commandExecutor.execute(new CleanRepeatedCodeCmd(user));
        result.put("第四步修复耗时", System.currentTimeMillis() - start + "ms");

        // Each of these three booleans reports whether the matching cache entry exists for the
        // user's cache index at this moment.
        result.put("缓存1", baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTTITLE", customLevelUtil.getCacheIndex(user)));

        result.put("缓存2", baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", customLevelUtil.getCacheIndex(user)));

        result.put("缓存3", baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", customLevelUtil.getCacheIndex(user)));

        return result;
    }






    /**
     * Saves edits from the level grid. params.datas holds row maps; params.changeRows is a comma
     * list of existing ids that changed. A row whose id contains "rowId" is new, and the number
     * after the first underscore becomes its id. Any other row is updated only if its id is in
     * changeRows. result.datas maps each row that was not skipped from the submitted id to
     * resultId.
     */
    @Override
    public Map<String, Object> saveLevelList(Map<String, Object> params)
    {

        Map<String, Object> result = new HashMap<>();
        List<Map<String, String>> idMappingList = new ArrayList<>();
        result.put("datas", idMappingList);


        if (params.get("datas") != null) {
            List<WfpCustomLevelEntity> newDataList = new ArrayList<>();
            List<WfpCustomLevelEntity> updateDataList = new ArrayList<>();
            List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("datas");

            String changeRows = DataTransUtil.null2String(params.get("changeRows"));

            List<Long> changeIds = new ArrayList<>();

            if (!"".equals(changeRows)) {
                // Long.parseLong throws NumberFormatException on any empty or non-numeric segment,
                // for example "1,,2", and this happens before anything is written.
                changeIds = Arrays.stream(changeRows.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
            }

            for (Map<String, Object> data : datas) {

                //节点id
                String idStr = DataTransUtil.null2String(data.get("id"));

                //默认名称
                String defaultName = DataTransUtil.null2String(data.get("defaultName"));

                //自定义名称
                String customName = DataTransUtil.null2String(data.get("customName"));
                // A blank or whitespace-only custom name falls back to the submitted default name,
                // and that fallback value is also what the multilang sync receives.
                if ("".equals(customName.trim())) {
                    customName = defaultName;
                }

                //禁用
                String closed = DataTransUtil.null2String(data.get("closed"));

                //排序
                int orderid = DataTransUtil.getIntValue(data.get("orderid"));


                //是否默认
                String isDefault = DataTransUtil.null2String(data.get("isDefault"));

                //新建保存
                Map<String, String> idMapping = new HashMap<>();
                idMapping.put("id", idStr);
                // Stays -1 only until one of the branches below assigns the id or skips the row.
                long id = -1L;

                // contains, not startsWith, decides the branch, so any id with "rowId" anywhere in
                // it takes the new-row path.
                if (idStr.contains("rowId")) {

                    WfpCustomLevelEntity newEntity = new WfpCustomLevelEntity();
                    String[] split = idStr.split("_");
                    // Takes the second "_" segment; for example "rowId_1024" gives 1024.
                    id = DataTransUtil.getLongValue(split[1]);

                    // A non-positive id skips the row entirely: no entity, no multilang sync and
                    // no mapping entry.
                    if (id <= 0) {
                        continue;
                    }

                    newEntity.setId(id);

                    // Create and update times both get the current date; deleteType 0, tenant and
                    // creator come from the user.
                    newEntity.setCreateTime(DateTimeUtil.getCurrentDate());

                    newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

                    newEntity.setDeleteType(0);

                    newEntity.setTenantKey(user.getTenantKey());

                    newEntity.setCreator(user.getUserId());

                    //默认名称
                    newEntity.setDefaultName(defaultName);

                    //自定义
                    newEntity.setCustomName(customName);

                    //禁用
                    newEntity.setClosed(BoolTransUtil.toInt("true".equals(closed)));
                    //排序
                    newEntity.setOrderid(orderid);

                    //是否默认
                    newEntity.setIsDefault(BoolTransUtil.toInt("true".equals(isDefault)));

                    //业务表增加数据
                    newDataList.add(newEntity);
                    //新的id
                    idMapping.put("resultId", id + "");

                } else {
                    // An existing row maps its id to itself in the response.
                    idMapping.put("resultId", idStr);

                    id = DataTransUtil.getLongValue(idStr);
                    // Existing rows not listed in changeRows are skipped without an update,
                    // multilang sync or mapping entry.
                    if (!changeIds.contains(id)) {
                        continue;
                    }

                    // The update entity carries only id, custom name, closed, orderid, isDefault
                    // and tenant key; defaultName and timestamps are not set here.
                    WfpCustomLevelEntity updateEntity = new WfpCustomLevelEntity();
                    updateEntity.setId(id);

                    updateEntity.setCustomName(customName);
                    //禁用
                    updateEntity.setClosed(BoolTransUtil.toInt("true".equals(closed)));

                    //排序
                    updateEntity.setOrderid(orderid);

                    //是否默认
                    updateEntity.setIsDefault(BoolTransUtil.toInt("true".equals(isDefault)));

                    updateEntity.setTenantKey(user.getTenantKey());

                    updateDataList.add(updateEntity);
                }

                //更新多语言
                wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_customlevel), id, customName, user);

                // Added only for rows that reached this point, so skipped rows are absent from the
                // response mapping.
                idMappingList.add(idMapping);

            }


            // Add, update and duplicate cleanup run in one programmatic transaction; the cache
            // deletes follow the commit. On an exception the error is logged, a rollback is tried
            // and the exception is rethrown.
            TransactionStatus transactionStatus = null;
            try {
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

                // Add and update commands run only when their lists are non-empty, but the
                // duplicate cleanup always runs once datas is present.
                if (newDataList.size() > 0) {
                    //保存操作
                    commandExecutor.execute(new BatchAddCustomLevelCmd(newDataList, user));
                }

                if (updateDataList.size() > 0) {
                    //保存操作
                    commandExecutor.execute(new BatchUpdateCustomLevelCmd(updateDataList, user));
                }

                //数据校验，重复数据处理
                commandExecutor.execute(new CleanRepeatedCodeCmd(user));

                // Commit follows the cleanup, so the adds, updates and cleanup succeed or fail
                // together.
                dataSourceTransactionManager.commit(transactionStatus);

            } catch (Exception e) {
                log.error("Exception", e);
                try {
                    // transactionStatus is still null if getTransaction itself threw, and then no
                    // rollback is attempted.
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception e1) {
                    log.error("Exception", e1);
                }
                // The original exception is wrapped, so the cache deletes below are skipped
                // whenever the save fails.
                throw new RuntimeException(e);
            }

            //删除缓存
            String cacheIndex = customLevelUtil.getCacheIndex(user);
            // The three cache entries are deleted after commit, so a later read loads the new
            // rows.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTTITLE", cacheIndex);

            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", cacheIndex);

            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", cacheIndex);
        }

        // When params has no datas, the result holds an empty datas list and nothing is written or
        // evicted.
        return result;
    }


    /**
     * Returns a freshly generated id as a string together with the multilang parameter built from
     * the same id.
     */
    @Override
    public Map<String, Object> generateId()
    {
        Map<String, Object> result = new HashMap<>();
        long id = IdGenerator.generate();
        result.put("id", id + "");

        //多语言标识
        WfpMultilangCommonParam wfpMultilangCommonParam = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_customlevel, id + "");
        result.put("multilangData", wfpMultilangCommonParam);

        return result;
    }

    /**
     * 获取列表标题的节点类型列表
     */
    @Override
    public Map<String, Object> getTitleLevelList(long workflowId)
    {
        // A non-positive workflow id returns an empty map without running the command.
        if (workflowId <= 0) {
            return new HashMap<>();
        }
        return commandExecutor.execute(new GetTitleCustomLevelListCmd(workflowId, user));
    }


    /**
     * An unrecognised belongType resolves to null and yields an empty WeaForm instead of running
     * the command.
     */
    @Override
    public WeaForm getListDisplayForm(long levelId, int belongType, long workflowId)
    {
        CustomLevelBelongTypeEnum belongTypeEnum = CustomLevelBelongTypeEnum.getBelongType(belongType);

        if (belongTypeEnum == null) {
            return new WeaForm();
        }

        return commandExecutor.execute(new GetListDisplayFormCmd(levelId, workflowId, belongTypeEnum, user));
    }


    @Override
    public WeaForm getDetailPageForm(long levelId, int belongType, long workflowId)
    {
        CustomLevelBelongTypeEnum belongTypeEnum = CustomLevelBelongTypeEnum.getBelongType(belongType);
        if (belongTypeEnum == null) {
            return new WeaForm();
        }

        return commandExecutor.execute(new GetDetailPageFormCmd(levelId, workflowId, belongTypeEnum, user));
    }


    @Override
    public WeaForm getListTitleForm(long levelId, int belongType, long workflowId)
    {

        CustomLevelBelongTypeEnum belongTypeEnum = CustomLevelBelongTypeEnum.getBelongType(belongType);

        if (belongTypeEnum == null) {
            return new WeaForm();
        }

        return commandExecutor.execute(new GetListTitleFormCmd(levelId, workflowId, belongTypeEnum, user));
    }


    /**
     * Upserts the list-display setting for one level, keyed by level, workflow and belong type. It
     * returns false for an unknown belong type or a non-positive level id, otherwise true.
     */
    @Override
    public boolean saveListDisplayForm(WfpLevelListDisplayFormDTO displayFormDTO)
    {

        CustomLevelBelongTypeEnum belongTypeEnum = CustomLevelBelongTypeEnum.getBelongType(displayFormDTO.getBelongType());
        if (belongTypeEnum == null) {
            return false;
        }

        long levelId = displayFormDTO.getLevelId();
        if (levelId <= 0) {
            return false;
        }

        WfpCustomLevelListDisplayEntity displayEntity = new WfpCustomLevelListDisplayEntity();
        // Spring's copyProperties copies only same-named properties with assignable types, so
        // belongType is set explicitly from the resolved enum afterwards.
        BeanUtils.copyProperties(displayFormDTO, displayEntity);

        displayEntity.setBelongType(belongTypeEnum);

        WfpCustomLevelListDisplayEntity oldEntity = commandExecutor.execute(new GetCustomLevelListDisplayCmd(levelId, displayFormDTO.getWorkflowId(), belongTypeEnum, user));
        if (oldEntity == null) {
            commandExecutor.execute(new AddCustomLevelListDisplayCmd(displayEntity, user));
        } else {
            // The update reuses the stored id and tenant key so it targets the existing row rather
            // than whatever the DTO copy left there.
            displayEntity.setId(oldEntity.getId());
            displayEntity.setTenantKey(oldEntity.getTenantKey());
            commandExecutor.execute(new UpdateCustomLevelListDisplayCmd(displayEntity, user));
        }

        String cacheIndex = customLevelUtil.getCacheIndex(user);
        // Evicts under the user's cache index whatever the belong type, so path-set saves also
        // clear the apply-set display cache.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", cacheIndex);

        return true;
    }


    /**
     * Same upsert and eviction sequence as saveListDisplayForm, applied to the detail-page
     * setting.
     */
    @Override
    public boolean saveDetailPageForm(WfpLevelDetailPageFormDTO detailPageFormDTO)
    {

        CustomLevelBelongTypeEnum belongTypeEnum = CustomLevelBelongTypeEnum.getBelongType(detailPageFormDTO.getBelongType());
        if (belongTypeEnum == null) {
            return false;
        }

        long levelId = detailPageFormDTO.getLevelId();
        if (levelId <= 0) {
            return false;
        }

        WfpCustomLevelDetailPageEntity detailPageEntity = new WfpCustomLevelDetailPageEntity();
        BeanUtils.copyProperties(detailPageFormDTO, detailPageEntity);
        // enable is converted from the DTO's boolean to the entity's int form explicitly.
        detailPageEntity.setEnable(BoolTransUtil.toInt(detailPageFormDTO.isEnable()));
        detailPageEntity.setBelongType(belongTypeEnum);

        WfpCustomLevelDetailPageEntity oldEntity = commandExecutor.execute(new GetCustomLevelDetailPageCmd(levelId, detailPageFormDTO.getWorkflowId(), belongTypeEnum, user));
        if (oldEntity == null) {
            commandExecutor.execute(new AddCustomLevelDetailPageCmd(detailPageEntity, user));
        } else {
            detailPageEntity.setId(oldEntity.getId());
            detailPageEntity.setTenantKey(oldEntity.getTenantKey());
            commandExecutor.execute(new UpdateCustomLevelDetailPageCmd(detailPageEntity, user));
        }

        String cacheIndex = customLevelUtil.getCacheIndex(user);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", cacheIndex);

        return true;
    }


    /**
     * Deletes levels listed as comma-separated ids in params.levelIds. It returns false for an
     * empty string or any segment that is not all digits, and otherwise returns the command's
     * result.
     */
    @Override
    public boolean batchDelete(Map<String, Object> params)
    {

        String levelIds = DataTransUtil.null2String(params.get("levelIds"));
        if ("".equals(levelIds)) {
            return false;
        }

        // NumberUtils.isDigits is false for an empty segment and for a sign, so "1,,2" and "-5"
        // are rejected before parsing.
        if (!Arrays.stream(levelIds.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }

        List<Long> deleteteIds = Arrays.stream(levelIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());

        boolean execute = commandExecutor.execute(new BatchDeleteCustomLevelCmd(deleteteIds, user));

        // The three caches are evicted only when the delete command reports success.
        if (execute) {
            String cacheIndex = customLevelUtil.getCacheIndex(user);
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTTITLE", cacheIndex);

            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", cacheIndex);

            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", cacheIndex);
        }
        return execute;
    }


    /**
     * Stores, per level, whether one workflow uses its own list title (isCustom). New rows get the
     * PATH_SET belong type. Rows with a non-positive id are skipped, and the method returns true
     * even when nothing was saved.
     */
    @Override
    public boolean saveTitleLevelList(Map<String, Object> params)
    {

        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));

        if (workflowId > 0 && params.get("datas") != null) {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("datas");

            for (Map<String, Object> data : datas) {

                long levelId = DataTransUtil.getLongValue(data.get("id"));
                if (levelId <= 0) {
                    continue;
                }
                int isCustom = DataTransUtil.getIntValue(data.get("isCustom"));

                // Each row costs one lookup plus one add or update; an existing row keeps all its
                // other fields and changes only isCustom.
                WfpCustomLevelListTitleEntity oldEntity = customLevelUtil.getListTitleByWorkflowIdAndLevelId(levelId, workflowId, user);
                if (oldEntity == null) {
                    WfpCustomLevelListTitleEntity listTitleEntity = new WfpCustomLevelListTitleEntity();
                    listTitleEntity.setIsCustom(isCustom);
                    listTitleEntity.setLevelId(levelId);
                    listTitleEntity.setWorkflowId(workflowId);
                    listTitleEntity.setBelongType(CustomLevelBelongTypeEnum.PATH_SET);
                    commandExecutor.execute(new AddCustomLeveListTitleCmd(listTitleEntity, user));
                } else {
                    oldEntity.setIsCustom(isCustom);
                    commandExecutor.execute(new UpdateCustomLeveListTitleCmd(oldEntity, user));
                }

            }

            // Path-set list titles are cached under the workflow id, not under
            // getCacheIndex(user).
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTTITLE", workflowId + "");
        }

        return true;
    }


    /**
     * Upserts a list-title setting. APPLY_SET rows are found by level id alone, PATH_SET rows by
     * level and workflow, and a negative workflow id is rejected while 0 is accepted. For any
     * other belong type oldEntity stays null, so a new row is added.
     */
    @Override
    public boolean saveListTitleForm(WfpLevelListTitleFormDTO wfpLevelListTitleFormDTO)
    {

        CustomLevelBelongTypeEnum belongTypeEnum = CustomLevelBelongTypeEnum.getBelongType(wfpLevelListTitleFormDTO.getBelongType());

        if (belongTypeEnum == null) {
            return false;
        }

        long levelId = wfpLevelListTitleFormDTO.getLevelId();
        if (levelId <= 0) {
            return false;
        }


        WfpCustomLevelListTitleEntity oldEntity = null;
        if (belongTypeEnum == CustomLevelBelongTypeEnum.APPLY_SET) {

            oldEntity = customLevelUtil.getListTitleByLevelId(levelId, user);
        } else if (belongTypeEnum == CustomLevelBelongTypeEnum.PATH_SET) {
            long workflowId = wfpLevelListTitleFormDTO.getWorkflowId();
            if (workflowId < 0) {
                return false;
            }
            oldEntity = customLevelUtil.getListTitleByWorkflowIdAndLevelId(levelId, workflowId, user);
        }

        if (oldEntity == null) {
            WfpCustomLevelListTitleEntity listTitleEntity = new WfpCustomLevelListTitleEntity();

            BeanUtils.copyProperties(wfpLevelListTitleFormDTO, listTitleEntity);
            // The four boolean flags become ints explicitly, because copyProperties skips them
            // when the types differ.
            listTitleEntity.setEnableSpecialSet(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isEnableSpecialSet()));
            listTitleEntity.setShowPrefixImg(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isShowPrefixImg()));
            listTitleEntity.setShowPrefixTxt(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isShowPrefixTxt()));
            listTitleEntity.setModifyTitleColor(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isModifyTitleColor()));

            listTitleEntity.setBelongType(belongTypeEnum);

            // prefixImg is set only when the parsed value is positive; otherwise this method does
            // not set it.
            long prefixImg = DataTransUtil.getLongValue(wfpLevelListTitleFormDTO.getPrefixImg());
            if (prefixImg > 0) {
                listTitleEntity.setPrefixImg(prefixImg);
            }
            commandExecutor.execute(new AddCustomLeveListTitleCmd(listTitleEntity, user));
        } else {
            BeanUtils.copyProperties(wfpLevelListTitleFormDTO, oldEntity);
            oldEntity.setEnableSpecialSet(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isEnableSpecialSet()));
            oldEntity.setShowPrefixImg(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isShowPrefixImg()));
            oldEntity.setShowPrefixTxt(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isShowPrefixTxt()));
            oldEntity.setModifyTitleColor(BoolTransUtil.toInt(wfpLevelListTitleFormDTO.isModifyTitleColor()));

            long prefixImg = DataTransUtil.getLongValue(wfpLevelListTitleFormDTO.getPrefixImg());
            if (prefixImg > 0) {
                oldEntity.setPrefixImg(prefixImg);
            }
            commandExecutor.execute(new UpdateCustomLeveListTitleCmd(oldEntity, user));
        }

        // Eviction uses the same index scheme as the lookup: the user's cache index for apply-set
        // titles and the workflow id for path-set titles.
        if (belongTypeEnum == CustomLevelBelongTypeEnum.APPLY_SET) {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTTITLE", customLevelUtil.getCacheIndex(user));
        } else if (belongTypeEnum == CustomLevelBelongTypeEnum.PATH_SET) {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTTITLE", wfpLevelListTitleFormDTO.getWorkflowId() + "");
        }

        return true;
    }


    @Override
    public Map<String, Object> getMoreBtn()
    {

        return commandExecutor.execute(new GetCustomLeveMoreBtnCmd(user));
    }


    /**
     * Returns null when no level has this code. Otherwise the DTO starts from the level entity
     * with closed turned into a boolean. The workflow's own list title is used only if it exists
     * and isCustom is true; otherwise the apply-set title for the level is used.
     */
    @Override
    public WfpLevelListTitleRpcDto getCustomLevelListTitleRpc(long workflowId, int levelCode)
    {

        WfpLevelListTitleRpcDto wfpLevelListTitleRpcDTO = new WfpLevelListTitleRpcDto();

        WfpCustomLevelEntity customLevelEntity = commandExecutor.execute(new GetCustomLevelCmd(levelCode, user));

        if (customLevelEntity == null) {
            return null;
        }

        BeanUtils.copyProperties(customLevelEntity, wfpLevelListTitleRpcDTO);

        wfpLevelListTitleRpcDTO.setClosed(BoolTransUtil.toBool(customLevelEntity.getClosed()));

        WfpCustomLevelListTitleEntity listTitleEntity = customLevelUtil.getListTitleByWorkflowIdAndLevelId(customLevelEntity.getId(), workflowId, user);

        if (listTitleEntity == null || !BoolTransUtil.toBool(listTitleEntity.getIsCustom())) {
            listTitleEntity = customLevelUtil.getListTitleByLevelId(customLevelEntity.getId(), user);
        }

        if (listTitleEntity != null) {
            // Same-named properties from the list title overwrite those already copied from the
            // level entity.
            BeanUtils.copyProperties(listTitleEntity, wfpLevelListTitleRpcDTO);
        }
        return wfpLevelListTitleRpcDTO;
    }


    /**
     * For each workflow, builds one list-title entry per level. Workflow rows marked custom are
     * kept; the others are replaced by the apply-set entry, or by an empty DTO if none exists.
     * Apply-set levels the workflow has no row for are appended in HashSet order. Example: apply
     * set {1,2,3}, workflow rows level 2 custom and level 5 not custom, giving [workflow row 2,
     * empty DTO, apply 1, apply 3] in some order for 1 and 3.
     */
    @Override
    public Map<Long, List<WfpLevelListTitleRpcDto>> getCustomLevelListTitleList(List<Long> workflowIds)
    {
        Map<Long, List<WfpLevelListTitleRpcDto>> result = new HashMap<>();

        //应用设置的节点类型配置
        Map<Long, WfpLevelListTitleRpcDto> allListTitleByApply = customLevelUtil.getAllListTitleByApply(user);
        // An empty apply-set map with a non-empty tenant key triggers init once, then the map is
        // reloaded.
        if (allListTitleByApply.size() == 0 && !"".equals(user.getTenantKey())) {
            customLevelUtil.init(user);
            allListTitleByApply = customLevelUtil.getAllListTitleByApply(user);
        }

        Set<Long> keySet = allListTitleByApply.keySet();

        for (Long workflowId : workflowIds) {

            // Copied for each workflow so that removing ids here leaves keySet, and the other
            // workflows, untouched.
            Set<Long> allLevelIds = new HashSet<>(keySet);

            List<WfpLevelListTitleRpcDto> finalList = new ArrayList<>();

            //流程信息
            List<WfpLevelListTitleRpcDto> listTitleEntityList = customLevelUtil.getListTitleRpcByWorkflowId(workflowId, user);

            for (WfpLevelListTitleRpcDto listTitleRpcDTO : listTitleEntityList) {

                //default增加多语言
                String mutiLangValue = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, listTitleRpcDTO.getLevelId() + "", user);

                // A non-empty multilang value replaces the name, and a still-blank name falls back
                // to the code's default name; this happens even for rows later replaced by the
                // apply-set entry.
                if (mutiLangValue != null && !"".equals(mutiLangValue)) {
                    listTitleRpcDTO.setCustomName(mutiLangValue);
                }

                if (listTitleRpcDTO.getCustomName() == null || "".equals(listTitleRpcDTO.getCustomName().trim())) {
                    listTitleRpcDTO.setCustomName(customLevelUtil.getDefaultName(listTitleRpcDTO.getCode(), user));
                }

                long levelId = listTitleRpcDTO.getLevelId();

                if (!BoolTransUtil.toBool(listTitleRpcDTO.getIsCustom())) {
                    WfpLevelListTitleRpcDto applySet = allListTitleByApply.get(levelId);
                    if (applySet == null) {
                        applySet = new WfpLevelListTitleRpcDto();
                    }
                    finalList.add(applySet);
                } else {
                    finalList.add(listTitleRpcDTO);
                }
                // Removing the id, even for an id absent from the apply set, keeps that level from
                // being appended again below.
                allLevelIds.remove(levelId);
            }

            if (allLevelIds.size() > 0) {
                for (Long levelId : allLevelIds) {

                    // Appended entries are the same objects as in allListTitleByApply, so several
                    // workflows' lists can hold the same instance.
                    finalList.add(allListTitleByApply.get(levelId));
                }
            }
            result.put(workflowId, finalList);
        }

        return result;
    }


    @Override
    public WfpCustomLevelEntity getCustomLevel(int levelCode)
    {
        return commandExecutor.execute(new GetCustomLevelCmd(levelCode, user));
    }


    @Override
    public List<WfpCustomLevelEntity> getCustomLevelList()
    {
        // Passes true where getLevelList passes false to the same command.
        return commandExecutor.execute(new GetCustomLevelListCmd(user, true));
    }

    @Override
    public WfpLevelListDisplayRpcDto getListDisplayRpcByLevelCode(int levelCode)
    {
        return customLevelUtil.getListDisplayRpcByLevelCode(levelCode, user);
    }

    @Override
    public WfpLevelDetailPageRpcDto getDetailPageRpcByLevelCode(int levelCode)
    {
        return customLevelUtil.getDetailPageRpcByLevelCode(levelCode, user);
    }


    /**
     * Returns null for a missing or empty lowercase tenant key. Otherwise it reads the list
     * through the cache, loads it on a miss, and runs init and reloads if the load is empty. Only
     * a non-empty list is cached, and each item's customName is then set from getMultiLang on
     * every call.
     */
    @Override
    public List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList()
    {

        List<WfpLevelListDisplayRpcDto> oldList = null;
        String tenantKey = user.getTenantKeyLower();
        if (null == tenantKey || "".equals(tenantKey)) {
            return oldList;
        }

        String cacheIndex = customLevelUtil.getCacheIndex(user);

        boolean containsKey = baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", cacheIndex);
        if (containsKey) {
            // containsKey is checked first, and a null value found under the key is treated as a
            // miss.
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", cacheIndex);
            if (obj != null) {
                oldList = (List<WfpLevelListDisplayRpcDto>) obj;
            }
        }

        if (oldList == null) {

            oldList = customLevelUtil.getCustomLevelListDisplayList(user);

            if (oldList.size() == 0) {
                customLevelUtil.init(user);

                oldList = customLevelUtil.getCustomLevelListDisplayList(user);
            }

            if (oldList.size() > 0) {
                // The entry is stored together with the table name that WfpCacheKey gives for this
                // cache name.
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", cacheIndex, oldList, WfpCacheKey.getTableName("APPLYSET_CUSTOM_LEVEL_LISTDISPLAY"));
            }
        }


        // Names are set after the cache step, so each call writes the current multilang result
        // onto the returned items.
        for (WfpLevelListDisplayRpcDto listDisplayRpcDto : oldList) {

            listDisplayRpcDto.setCustomName(customLevelUtil.getMultiLang(listDisplayRpcDto.getLevelId(), listDisplayRpcDto.getCode(), user));
        }

        return oldList;
    }

    /**
     * Same cache, init and naming sequence as getCustomLevelListDisplayList, applied to
     * detail-page settings under their own cache name.
     */
    @Override
    public List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList()
    {

        List<WfpLevelDetailPageRpcDto> oldList = null;
        String tenantKey = user.getTenantKeyLower();
        if (null == tenantKey || "".equals(tenantKey)) {
            return oldList;
        }

        String cacheIndex = customLevelUtil.getCacheIndex(user);

        boolean containsKey = baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", cacheIndex);
        if (containsKey) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", cacheIndex);
            if (obj != null) {
                oldList = (List<WfpLevelDetailPageRpcDto>) obj;
            }
        }

        //走数据库
        if (oldList == null) {

            oldList = customLevelUtil.getCustomLevelDetailPageList(user);

            if (oldList.size() == 0) {
                customLevelUtil.init(user);
                oldList = customLevelUtil.getCustomLevelDetailPageList(user);
            }

            if (oldList.size() > 0) {
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", cacheIndex, oldList, WfpCacheKey.getTableName("APPLYSET_CUSTOM_LEVEL_DETAILPAGE"));
            }
        }


        for (WfpLevelDetailPageRpcDto detailPageRpcDto : oldList) {

            detailPageRpcDto.setCustomName(customLevelUtil.getMultiLang(detailPageRpcDto.getLevelId(), detailPageRpcDto.getCode(), user));
        }

        return oldList;
    }


    @Override
    public int getDefaultLevelCode()
    {
        return customLevelUtil.getDefaultLevelCode(user);
    }

}
