/*
 * Removes duplicate rows from workflow definition tables, either for a single workflow or for the
 * tenant's application-wide settings, and keeps one row per scope. Each public entry point first
 * calls needClean. needClean stores a cache marker so the cleanup runs at most once per workflow
 * id or per tenant while the marker lives. Path cleanup cleans the base tables synchronously, then
 * hands the other tables, title-format entries and page tabs to a dedicated thread pool.
 * Application cleanup runs entirely on that pool and also removes duplicate multi-language rows.
 * doClean keeps the newest row by create_time and id and deletes the rest.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.util.WfpFlowPageTabUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfpCleanRepeatDao;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTable;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.path.constant.WfpInterceptTableEnum;
import com.zalmevel.workflow.pathdef.path.constant.WfpInterceptTableHolder;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpCleanRepeatDataUtil {
    private static Logger log = LoggerFactory.getLogger(WfpCleanRepeatDataUtil.class);

    /**
     * 3600 * 24 * 3 = 259200, the number of seconds in three days; it is passed as the expiry of
     * the needClean marker.
     */
    private static final int CACHE_EXPIRE_TIME = 3600 * 24 * 3;

    /**
     * Cache keys for the markers. Path markers are indexed by workflow id, and apply markers by
     * the lower-case tenant key.
     */
    public static final String PATH_REPEAT_CHECK_DOING = "PATH_REPEAT_CHECK_DOING";
    public static final String APPLY_REPEAT_CHECK_DOING = "APPLY_REPEAT_CHECK_DOING";


    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfGlobalUtil wfGlobalUtil;
    @Autowired
    private WfpCleanRepeatDao wfpCleanRepeatDao;
    @Autowired
    private DeftitleFormatDao deftitleFormatDao;
    @Autowired
    private WfpFlowPageTabUtil wfpFlowPageTabUtil;
    /**
     * The multi-language tables scanned by doCleanMultiLang. The list is filled once in the static
     * block and afterwards only read.
     */
    private static List<String> multiLangTableNames = null;

    static {
        multiLangTableNames = new ArrayList<>();
        multiLangTableNames.add(WfpMultiLangTable.WFTYPE_TABLENAME.getStoredTableName());
        multiLangTableNames.add(WfpMultiLangTable.WFBASE_TABLENAME.getStoredTableName());
        multiLangTableNames.add(WfpMultiLangTable.NODELINK_TABLENAME.getStoredTableName());
    }

    /**
     * 清理流程数据重复数据
     *
     * @param workflowId
     * @return true-进行清理  false-不需要进行清理
     */
    public boolean cleanPathRepeatData(long workflowId, WeaUser user) {
        // Any exception from the synchronous base-table clean or from submitting the task is
        // logged, and the method still returns true.
        try {
            //1、是否需要进行清理
            if (!needClean(workflowId, false, user)) {
                return false;
            }
            //2、进行流程基础数据清理
            doClean(WfpInterceptTableHolder.pathBaseTableList, workflowId, false, user);
            //3.异步进行其他数据清理
            WfpThreadPoolUtil.getRepeatDataCleanThreadPool().execute(() -> {
                // Runs on the pool thread after this method has returned, so exceptions thrown
                // here never reach the catch block below.
                doClean(WfpInterceptTableHolder.pathOtherTableList, workflowId, false, user);
                doCleanTitleRepeatData(workflowId, user);
                wfpFlowPageTabUtil.doCleanTabRepeatData(workflowId, user);
            });
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return true;
    }

    /**
     * 清理流程应用重复数据
     *
     * @param user
     * @return true-进行清理  false-不需要进行清理
     */
    public boolean cleanApplyRepeatData(WeaUser user) {
        try {
            //1、是否需要进行清理
            if (!needClean(-1L, true, user)) {
                return false;
            }
            //2.异步进行清理
            WfpThreadPoolUtil.getRepeatDataCleanThreadPool().execute(() -> {
                doClean(WfpInterceptTableHolder.applyTableList, -1L, true, user);
                doCleanMultiLang(user);
            });


        } catch (Exception e) {
            log.error("Exception", e);
        }
        return true;
    }


    /**
     * Returns false for a null user or tenant key, or when the marker already exists. Otherwise it
     * stores the current time as the marker and returns true. The marker is therefore set before
     * any cleaning starts and stays set even if the cleaning fails.
     */
    private boolean needClean(long workflowId, boolean isApply, WeaUser user) {
        if (user == null || user.getTenantKey() == null) {
            return false;
        }
        // For path cleanup the marker index is the workflow id as text; for example, workflow 88
        // gives "88".
        String cacheIndex = workflowId + "";
        String cacheKey = PATH_REPEAT_CHECK_DOING;
        if (isApply) {
            cacheIndex = user.getTenantKeyLower();
            cacheKey = APPLY_REPEAT_CHECK_DOING;
        }
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), cacheKey, cacheIndex)) {
            return false;
        }
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), cacheKey, cacheIndex, System.currentTimeMillis(), CACHE_EXPIRE_TIME);
        return true;
    }

    /**
     * For each table, selects the ids of live rows (delete_type 0) of the tenant in the given
     * scope, oldest first, and deletes every id except the last.
     */
    public void doClean(List<WfpInterceptTableEnum> tableEnumList, long workflowId, boolean isApply, WeaUser user) {
        Thread thread = Thread.currentThread();
        log.info("当前线程类：" + thread + "==id：" + thread.getId() + "=name：" + thread.getName() + "=当前类：" + this);
        for (WfpInterceptTableEnum tableEnum : tableEnumList) {
            try {
                String tableName = tableEnum.getTableName();
                QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("delete_type", 0);
                queryWrapper.eq("tenant_key", user.getTenantKey());
                boolean sameWithApply = tableEnum.isSameWithApply();
                if (isApply) {
                    // Only is_global = 1 rows count for tables flagged sameWithApply, so
                    // per-workflow rows in those tables are left out of the apply cleanup.
                    if (sameWithApply) {
                        queryWrapper.eq("is_global", 1);
                    }
                    if (tableEnum.getSdkModule() != null) {
                        // getSdkModule holds semicolon-separated parts; the first part names the
                        // column that is matched against the current module.
                        String[] split = tableEnum.getSdkModule().split(";");
                        queryWrapper.eq(split[0], ModuleUtil.getModule());
                    }
                } else {
                    queryWrapper.eq("workflowid", workflowId);
                }
                // Ascending by create_time, then id, so the last row is the newest one and is the
                // one kept.
                queryWrapper.orderByAsc("create_time,id");
                List<Map<String, Object>> dataList = wfGlobalUtil.selectByCustom(tableName, "id", queryWrapper);
                // With ids [5, 9, 12] in that order, 5 and 9 go into deleteIds and 12 stays. A
                // single row, or none, leaves the table untouched.
                if (dataList.size() > 1) {
                    List<Long> deleteIds = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == dataList.size() - 1) {
                            continue;
                        }
                        long id = DataTransUtil.getLongValue(dataList.get(i).get("id"));
                        deleteIds.add(id);
                    }
                    if (deleteIds.size() > 0) {
                        log.error("清理表重复数据=tableName:" + tableName + "=ids:" + deleteIds);
                        wfpCleanRepeatDao.batchDeleteByIds(deleteIds, tableName, DateTimeUtil.getCurrentDate(), user.getTenantKey());
                    }
                }
            } catch (Exception e) {
                // A failure on one table is logged and the loop continues with the next table.
                log.error("Exception", e);
            }
        }
    }

    /**
     * Sorting by sort means the entry kept for each repeated system name is the one that comes
     * first in sort order.
     */
    public List<WfpDefTitleFormatEntity> doCleanTitleRepeatData(long workflowId, WeaUser user) {
        List<WfpDefTitleFormatEntity> oldEntityList = deftitleFormatDao.selectByWorkflowId(workflowId, user.getTenantKey());
        oldEntityList = oldEntityList.stream().sorted(Comparator.comparing(x -> x.getSort())).collect(Collectors.toList());
        return doCleanTitleRepeatData(workflowId, oldEntityList, user);
    }


    /**
     * Checks only entries with sysTypeAssign == 1 for a repeated contentName. The first occurrence
     * in list order is kept; later ones are deleted and dropped from the returned list. All other
     * entries pass through unchanged.
     */
    public List<WfpDefTitleFormatEntity> doCleanTitleRepeatData(long workflowId, List<WfpDefTitleFormatEntity> oldEntityList, WeaUser user) {
        List<WfpDefTitleFormatEntity> sysList = oldEntityList.stream().filter(item -> item.getSysTypeAssign() == 1).collect(Collectors.toList());
        List<String> allNameList = sysList.stream().map(WfpDefTitleFormatEntity::getContentName).collect(Collectors.toList());
        List<String> distinctNameList = allNameList.stream().distinct().collect(Collectors.toList());
        // Equal sizes mean there are no duplicates, so the input list is returned without touching
        // the store.
        if (allNameList.size() != distinctNameList.size()) {
            List<Long> deleteIds = new ArrayList<>();
            List<String> nameList = new ArrayList<>();
            List<WfpDefTitleFormatEntity> filterList = new ArrayList<>();
            for (WfpDefTitleFormatEntity entity : oldEntityList) {
                if (entity.getSysTypeAssign() == 1) {
                    // For example, A(sys), B(sys), A(sys), C(non-sys) deletes the second A and
                    // returns A, B, C.
                    if (nameList.contains(entity.getContentName())) {
                        deleteIds.add(entity.getId());
                        continue;
                    }
                    nameList.add(entity.getContentName());
                }
                filterList.add(entity);
            }
            if (deleteIds.size() > 0) {
                log.error("clean title repeat data=workflowId" + workflowId + "=tk:" + user.getTenantKey() + "==ids:" + deleteIds);
                deftitleFormatDao.deleteByIds(deleteIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
            return filterList;
        }
        return oldEntityList;
    }

    @Autowired
    private WfpMultilangSetDao multilangSetDao;

    /**
     * For each multi-language table, finds the repeated groups, keeps one id per group and deletes
     * the other ids.
     */
    private void doCleanMultiLang(WeaUser user) {
        for (String tableName : multiLangTableNames) {
            // Each returned row identifies a group by langid, tablefield and target_id; an empty
            // result skips the table.
            List<Map<String, Object>> allRepeatData = multilangSetDao.selectAllRepeatData(tableName, user.getTenantKey());
            if (allRepeatData.size() == 0) {
                continue;
            }
            List<Long> deleteIds = new ArrayList<>();
            for (Map<String, Object> repeatData : allRepeatData) {
                int langId = DataTransUtil.getIntValue(repeatData.get("langid"));
                String tableField = DataTransUtil.null2String(repeatData.get("tablefield"));
                long targetId = DataTransUtil.getLongValue(repeatData.get("target_id"));
                // Lists every id in this group. One query runs per repeated group.
                List<Long> repeatList = multilangSetDao.selectRepeatIds(langId, tableField, targetId, tableName, user.getTenantKey());
                if (repeatList.size() > 0) {
                    // The first id returned is kept and the rest are queued; for example, [40, 41,
                    // 57] deletes 41 and 57.
                    repeatList.remove(0);
                    deleteIds.addAll(repeatList);
                }
            }
            if (deleteIds.size() > 0) {
                // All ids collected for this table go through wrapperPageExecute into the batch
                // delete, and the log line is written only after the delete call.
                WorkflowPageUtil.wrapperPageExecute(deleteIds,
                        tempList -> multilangSetDao.batchDeleteByIds(tableName, user.getTenantKey(), tempList, DateTimeUtil.getCurrentDate()));
                log.error("doCleanMultiLang==tableName:" + tableName + "=tk:" + user.getTenantKey() + "=deleteIds:" + deleteIds);
            }
        }
    }
}
