/*
 * Wraps WfSecLevelUtil for request lists and message pushes. It reports whether classified
 * protection is on, reads the user's highest level and the public level, builds level options for
 * list filters, removes message entries by level and adds a level condition to list queries. Each
 * lookup is wrapped so an exception is logged and a fixed fallback value is returned. init stores
 * the bean in a static field, which the static methods read to reach the injected WfSecLevelUtil.
 */
package com.zalmevel.workflow.list.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestListSecLevelUtil {
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    private static RequestListSecLevelUtil requestListSecLevelUtil;

    @PostConstruct
    private void init() {
        requestListSecLevelUtil = this;
    }

    private static Logger logger = LoggerFactory.getLogger(RequestListSecLevelUtil.class);

    /**
     * 功能描述: 是否开启密级
     *
     * @param user
     * @return boolean true 开启
     * 列表处理需要添加密级过滤
     */
    public static boolean secLevelFlag(WeaUser user) {
        boolean openClassifiedProtection = false;
        try {
            // A null user or an unset static instance throws inside the try, so the result is
            // false and no level filter is applied.
            openClassifiedProtection = requestListSecLevelUtil.wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        } catch (Exception e) {
            logger.error("secLevelFlag判断是否开启密级异常");
            logger.error("err", e);
        }
        return openClassifiedProtection;
    }

    /**
     * 功能描述: 是否开启密级
     *
     * @param tenantKey
     * @return boolean true 开启
     * 列表处理需要添加密级过滤
     */
    public static boolean secLevelFlag4Tenant(String tenantKey) {
        boolean openClassifiedProtection = false;
        try {
            // Same check as secLevelFlag, for callers that have only a tenant key; a failure again
            // yields false.
            openClassifiedProtection = requestListSecLevelUtil.wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
        } catch (Exception e) {
            logger.error("secLevelFlag判断是否开启密级异常");
            logger.error("err", e);
        }
        return openClassifiedProtection;
    }

    /**
     * 功能描述: 过滤密级
     *
     * @param msgDataList 要过滤的数据
     * @return List<RequestFlowSendMsgDetailEntity> 过滤后的数据
     * 实现：如果流程密级值高于默认密级，则不推送
     */
    public static List<RequestFlowSendMsgDetailEntity> filterMsgDataList(RequestFlowSendMsgEntity msgEntity, List<RequestFlowSendMsgDetailEntity> msgDataList) {
        // The given list is changed in place through its iterator and the same instance is
        // returned, so it must support Iterator.remove. An empty list skips the loop, but the
        // public-level lookup still runs.
        Iterator<RequestFlowSendMsgDetailEntity> msgIter = msgDataList.iterator();
        int publicSecLevel = 999;
        try {
            // If this lookup fails, the 999 fallback applies. Entries are then kept only when the
            // message's level is 0 or 999.
            publicSecLevel = requestListSecLevelUtil.wfSecLevelUtil.getPublicResourceSecretLevel();
        } catch (Exception e) {
            logger.error("secLevelFlag判断是否开启密级异常");
            logger.error("err", e);
        }
        while (msgIter.hasNext()) {
            // The test reads the level from msgEntity, not from each detail, so one call keeps or
            // removes every entry together. All entries are removed when that level is neither 0
            // nor the public level.
            RequestFlowSendMsgDetailEntity msgDetail = msgIter.next();
            //如果不是公开级的，才能过滤
            if (msgEntity.getBaseInfoEntity().getSecLevel() != publicSecLevel
                    && msgEntity.getBaseInfoEntity().getSecLevel() != 0) {
                msgIter.remove();
                logger.info("推送密级过滤：requestid:" + msgDetail.getRequestid() + ",流程密级高于默认密级，不推送");
                continue;
            }
            logger.info("推送密级过滤：requestid:" + msgDetail.getRequestid() + ",流程密级符合默认密级，可以推送");
        }
        return msgDataList;
    }

    /**
     * 功能描述: 主要用在列表的查询条件
     *
     * @param user
     * @return int
     */
    public static int getUserSecLevel(WeaUser user) {
        // Falls back to 999 when the lookup fails. In secLevelFlagQW this narrows the query to
        // rows with level 0 or at least 999.
        int userSecLevel = 999;
        try {
            userSecLevel = requestListSecLevelUtil.wfSecLevelUtil.getMaxResourceSecLevel(user.getUserId(), user.getTenantKey());
        } catch (Exception e) {
            logger.error("secLevelFlag判断是否开启密级异常");
            logger.error("err", e);
        }
        return userSecLevel;
    }

    /**
     * 功能描述: 获取公开类型密级
     *
     * @return int
     */
    public static int getPublicSecretLevel() {
        // This fallback is 4, while filterMsgDataList falls back to 999 for the same public-level
        // lookup.
        int userSecLevel = 4;
        try {
            userSecLevel = requestListSecLevelUtil.wfSecLevelUtil.getPublicResourceSecretLevel();
        } catch (Exception e) {
            logger.error("secLevelFlag获取公开类型密级异常");
            logger.error("err", e);
        }
        return userSecLevel;
    }

    /**
     * 功能描述: 主要用在列表的查询条件
     *
     * @param user
     * @return List<WfDSFormOption>
     */
    public static List<WfDSFormOption> getUserSecLevelCondition(WeaUser user) {
        // An empty list is returned when the lookup fails, so callers get no options rather than
        // an exception.
        List<WfDSFormOption> resourceClassificationOption = new ArrayList<>();
        try {
            resourceClassificationOption = requestListSecLevelUtil.wfSecLevelUtil.getResourceClassificationOptionForList(user.getUserId(), user.getTenantKey());
        } catch (Exception e) {
            logger.error("getUserSecLevelCondition获取人员密级异常");
            logger.error("err", e);
        }
        return resourceClassificationOption;
    }
    /**
     * 功能描述: 主要用在列表的查询条件，只保留不低于指定密级的选项
     *
     * @param user
     * @param secretLevel
     * @return List<WfDSFormOption>
     */
    public static List<WfDSFormOption> getUserSecLevelCondition(WeaUser user,String secretLevel) {
        List<WfDSFormOption> resourceClassificationOption = new ArrayList<>();
        try {
            resourceClassificationOption = requestListSecLevelUtil.wfSecLevelUtil.getResourceClassificationOptionForList(user.getUserId(), user.getTenantKey());
        } catch (Exception e) {
            logger.error("getUserSecLevelCondition获取可选密级选项异常");
            logger.error("err", e);
        }
        List<WfDSFormOption> shortListedWfDSFormOption = new ArrayList<>();
        // The parse happens outside the try, so a null or non-numeric secretLevel, or a
        // non-numeric option id, throws NumberFormatException to the caller. Example: secretLevel
        // "2" with option ids "1", "2" and "3" keeps "2" and "3".
        int secLevel = Integer.parseInt(secretLevel);
        for (WfDSFormOption wfDSFormOption : resourceClassificationOption) {
            if(Integer.parseInt(wfDSFormOption.getId())>=secLevel){
                shortListedWfDSFormOption.add(wfDSFormOption);
            }
        }
        return shortListedWfDSFormOption;
    }

    /**
     * <p>
     * 功能说明：查询条件增加密级条件
     * </p>
     */
    public static <T> void secLevelFlagQW(QueryWrapper<T> queryWrapper, String alis, WeaUser user) {
        // Makes two lookups, first whether protection is on, then the user's level. The query is
        // changed only when protection is on.
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            int seclevel = RequestListSecLevelUtil.getUserSecLevel(user);
            // alis is prepended as is, so it needs its own separator: "t." gives "t.seclevel".
            // nested wraps the OR in parentheses so it is ANDed with the wrapper's other
            // conditions. Example: user level 3 adds (t.seclevel = 0 OR t.seclevel >= 3).
            queryWrapper.nested(child -> {
                child.eq(alis + "seclevel", 0);
                child.or();
                child.ge(alis + "seclevel", seclevel);
            });
        }
    }

}
