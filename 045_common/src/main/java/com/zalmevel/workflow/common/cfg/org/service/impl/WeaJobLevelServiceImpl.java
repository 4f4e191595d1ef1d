/*
 * Converts job-level (grade) data from the HRM layer into WeaJobLevel and WeaUser. getJobLevelById
 * reads HrmGradeComInfo from ComInfoCache and converts it. The two user lookups call it first for
 * the tenant key, then ask HrmCommonEmployeeService for user ids and turn them into WeaUser
 * objects through OrgUtil.getUserList. transIn18WeaJobLevel replaces the level name with its
 * localized text from HrmI18nUtil.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.workflow.common.cfg.org.service.JobLevelService;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeaJobLevelServiceImpl implements JobLevelService {
    static Logger logger = LoggerFactory.getLogger(WeaJobLevelServiceImpl.class);
    @Autowired
    ComInfoCache comInfoCache;
    @Autowired
    HrmCommonEmployeeService employeeService;

    protected WeaJobLevelServiceImpl() {
    }


    /**
     * 获取指定职级下的人员
     *
     * @param jobLevel
     * @return
     */
    @Override
    public List<WeaUser> getJobLevelUsers(long jobLevel) {
        // Starts as an empty list so that if the lookup throws, the error is only logged and the
        // method returns what OrgUtil.getUserList builds from no ids. The exception is not passed
        // on to the caller.
        List<Long> userIds = new ArrayList<>();
        try {
            // getJobLevelById never returns null, so an uncached grade still yields an object
            // whose tenant key is read from a new WeaJobLevel.
            userIds = employeeService.getEmpByGradeId(getJobLevelById(jobLevel).getTenantKey(), jobLevel);
        } catch (Exception e) {
            logger.error("WeaJobLevelServiceImpl-getJobLevelUsers", e);
        }
        return OrgUtil.getUserList(userIds);
    }

    /**
     * 获取非指定职级下的人员
     *
     * @param jobLevel
     * @return
     */
    @Override
    public List<WeaUser> getNotBelongJobLevelUsers(long jobLevel) {
        List<Long> userIds = new ArrayList<>();
        try {
            // Same fallback as getJobLevelUsers: any exception leaves userIds empty.
            userIds = employeeService.queryGradeNoBelongUsers((getJobLevelById(jobLevel).getTenantKey()), jobLevel, true, false);
        } catch (Exception e) {
            logger.error("WeaJobLevelServiceImpl-getNotBelongJobLevelUsers", e);
        }
        return OrgUtil.getUserList(userIds);
    }

    /**
     * 根据id获取职级信息
     *
     * @param jobLevelId
     * @return
     */
    @Override
    public WeaJobLevel getJobLevelById(long jobLevelId) {
        return transToWeaJobLevel(comInfoCache.getCacheById(HrmGradeComInfo.class, jobLevelId));
    }

    /**
     * 翻译国际化
     *
     * @param weaJobLevel
     * @param languageId
     * @param tenantKey
     * @return
     */
    @Override
    public WeaJobLevel transIn18WeaJobLevel(WeaJobLevel weaJobLevel, int languageId, String tenantKey) {
        // The input comes back unchanged when it is null, its id is negative or its name is null;
        // otherwise the same object is updated in place and returned.
        if (weaJobLevel == null) {
            return weaJobLevel;
        }
        if (weaJobLevel != null && weaJobLevel.getJobLevelId() < 0) {
            return weaJobLevel;
        }
        if (weaJobLevel != null && weaJobLevel.getJobLevelName() == null) {
            return weaJobLevel;
        }
        try {
            Map<Long, String> targetId2Orignal = new HashMap<>();
            targetId2Orignal.put(weaJobLevel.getJobLevelId(), weaJobLevel.getJobLevelName());
            // One-entry map keyed by job-level id; GRADE_NAME selects the multilingual field.
            Map<Long, String> transIn18Wea = HrmI18nUtil.batchCovertMultiLang(targetId2Orignal, tenantKey, languageId, HrmMultiLangType.GRADE_NAME);
            if (transIn18Wea != null && transIn18Wea.size() > 0) {
                String in18Name = DataTransUtil.null2String(transIn18Wea.get(weaJobLevel.getJobLevelId()));
                // Only a non-empty translation replaces the name.
                if (!"".equals(in18Name)) {
                    weaJobLevel.setJobLevelName(in18Name);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, leaving the original name in place.
            logger.error("WeaJobLevelServiceImpl-transIn18WeaJobLevel", e.toString());
        }
        return weaJobLevel;
    }

    /**
     * Creates the result up front and returns it on both paths. Its fields are copied only when
     * the cache entry and its id are both present, so a miss yields a new WeaJobLevel, never null.
     */
    private WeaJobLevel transToWeaJobLevel(HrmGradeComInfo gradeComInfo) {
        WeaJobLevel weaJobLevel = new WeaJobLevel();
        if (gradeComInfo != null && gradeComInfo.getId() != null) {
            weaJobLevel.setJobLevelId(gradeComInfo.getId());
            weaJobLevel.setJobLevelName(gradeComInfo.getName());
            weaJobLevel.setTenantKey(gradeComInfo.getTenant_key());
            weaJobLevel.setDeleteType(DataTransUtil.getIntValue(gradeComInfo.getIsdelete()));
            return weaJobLevel;
        }
        return weaJobLevel;
    }
}
