/*
 * Resolves request security levels and screens operators against them when classified protection
 * is on for the tenant. The getRequestSecLevel overloads return 0 when protection is off and a
 * positive stored level as it is; otherwise they return the user's default resource level.
 * getSecLevelProps packs that level and its validity into a map for a request. The filter methods
 * return true when an operator should be dropped for lacking the level. The OperatorInfoEntity
 * form may instead hand the operator to the first qualifying manager in its chain, changing both
 * the operator and its manager list.
 */
package com.zalmevel.workflow.core.util.classified;

import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcClassifiedUtil {

    private static Logger logger = LoggerFactory.getLogger(WfcClassifiedUtil.class);

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * For example, with protection on, requestSecLevel 3 returns 3, while 0 or a negative value
     * returns the user's default level. The user must not be null, since its tenant key is read
     * first.
     */
    public Integer getRequestSecLevel(int requestSecLevel, WeaUser user) {
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (!isOpenClassified) {
            return 0;
        }
        if (requestSecLevel > 0) {
            return requestSecLevel;
        } else {
            return wfSecLevelUtil.getDefaultResourceSecLevel(user);
        }
    }

    /**
     * Follows the same rules as the int overload, with a null baseInfo treated like a level of 0.
     */
    public Integer getRequestSecLevel(RequestBaseInfoEntity baseInfo, WeaUser user) {
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (!isOpenClassified) {
            return 0;
        }
        if (baseInfo == null) {
            return wfSecLevelUtil.getDefaultResourceSecLevel(user);
        }
        if (baseInfo.getSecLevel() > 0) {
            return baseInfo.getSecLevel();
        } else {
            return wfSecLevelUtil.getDefaultResourceSecLevel(user);
        }
    }


    /**
     * Returns the validity of the classification for that level, or an empty string when none is
     * found or the cache lookup throws; the error is logged, not rethrown.
     */
    public String getCreateRequestSecLeveValidity(String tenantKey, Integer secLevel) {
        try {
            DSClassification dsClassification = wfSecLevelUtil.getResourceClassificationCache(tenantKey, secLevel);
            if (dsClassification == null) {
                return "";
            }
            return dsClassification.getValidity();
        } catch (Exception e) {
            logger.error("getResourceClassificationCache err", e);
            return "";
        }
    }

    /**
     * Never filters when protection is off or the user id is 0; otherwise filters exactly when the
     * looked-up user lacks the right for the request level.
     */
    public boolean filterOperatorByClassified(boolean isOpenClassified, int requestSecLevel, long userId) {
        if (!isOpenClassified) {
            return false;
        }
        if (userId == 0) {
            return false;
        }
        return !wfSecLevelUtil.hasResourceSeclevelRight(requestSecLevel, OrgUtil.getUser(userId));
    }

    public boolean filterOperatorByClassified(boolean isOpenClassified, int requestSecLevel, OperatorInfoEntity operator) {
        if (!isOpenClassified) {
            return false;
        }
        long userId = operator.getUserId();
        if (userId == 0) {
            return false;
        }
        boolean isNotConform = !wfSecLevelUtil.hasResourceSeclevelRight(requestSecLevel, OrgUtil.getUser(userId));
        // This list belongs to the operator and is changed in place. Managers lacking the level
        // are removed through the iterator, which avoids a concurrent modification error during
        // the loop.
        List<WeaUser> managerCycleOperators = operator.getManagerCycleOperators();
        if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
            Iterator<WeaUser> it = managerCycleOperators.iterator();
            while (it.hasNext()) {
                WeaUser item = it.next();
                if (!wfSecLevelUtil.hasResourceSeclevelRight(requestSecLevel, item)) {
                    logger.info("next super seclevel < resourceLevel,userId:{}", item.getUserId());
                    it.remove();
                }
            }
        }

        // If the operator fails but a qualifying manager remains, the first such manager replaces
        // the operator's user id and is taken off the list, so the operator is kept. For example,
        // an operator who fails with managers [A fails, B passes, C passes] gives [B, C], then the
        // operator becomes B, the list becomes [C] and the result is false.
        if (isNotConform && managerCycleOperators != null && managerCycleOperators.size() > 0) {
            WeaUser firstManager = managerCycleOperators.get(0);
            managerCycleOperators.remove(0);
            operator.setUserId(firstManager.getUserId());
            isNotConform = false;
        }


        return isNotConform;
    }

    /**
     * Returns an empty map when protection is off; otherwise it loads the request base info
     * through a command and fills four keys. A missing request yields the user's default level and
     * an empty validity.
     */
    public Map<String, Object> getSecLevelProps(long requestId, WeaUser user) {
        Map<String, Object> secLevelProps = new HashMap<>();
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (isOpenClassified) {
            RequestBaseInfoEntity requestBaseInfo = CommandExecutorUtil.execute(new GetRequestInfoCmd(requestId, user));
            secLevelProps.put("secretProtect", isOpenClassified);
            secLevelProps.put("secretConfim", true);
            secLevelProps.put("secretLevel", getRequestSecLevel(requestBaseInfo, user));
            secLevelProps.put("secretLevelValidity", requestBaseInfo == null ? "" : requestBaseInfo.getSecValidity());
        }
        return secLevelProps;
    }


}
