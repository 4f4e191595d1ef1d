/*
 * Filters a set of message receiver user ids by the classified-protection security level of a
 * workflow request and returns the ids that remain. The input comes back unchanged when the set is
 * empty, when neither a request id nor base info was given, when classified protection is off for
 * the user's tenant, or when the request's base info cannot be found. Otherwise the receivers are
 * resolved to user objects in one batch. Each user is checked against the request's level, and
 * those without the right are removed from the same set that was passed in.
 */
package com.zalmevel.workflow.core.cmd.flow.msg;

import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class MsgUserSecLevelFilterCmd extends AbstractCommand<Set<Long>> {

    private static final Logger logger = LoggerFactory.getLogger(MsgUserSecLevelFilterCmd.class);

    /**
     * The caller owns this set, and execute removes entries from it in place, so the caller's set
     * changes too.
     */
    private Set<Long> receiver;

    private RequestBaseInfoEntity baseInfo;

    private Long requestId;

    @Resource
    private RequestBaseDao requestBaseDao;

    @Resource
    private WfSecLevelUtil wfSecLevelUtil;

    @Resource
    private WfcClassifiedUtil wfcClassifiedUtil;

    public MsgUserSecLevelFilterCmd(Set<Long> receiver, Long requestId, WeaUser user) {
        this.receiver = receiver;
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * This constructor carries the base info directly, so execute skips the database lookup by
     * request id.
     */
    public MsgUserSecLevelFilterCmd(Set<Long> receiver, RequestBaseInfoEntity baseInfo, WeaUser user) {
        this.baseInfo = baseInfo;
        this.receiver = receiver;
        this.user = user;
    }

    @Override
    public Set<Long> execute(CommandContext commandContext) {

        try {
            if (CollectionUtils.isEmpty(receiver)) {
                return receiver;
            }

            if (requestId == null && baseInfo == null) {
                return receiver;
            }

            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
            if (!isOpenClassified) {
                return receiver;
            }

            if (baseInfo == null) {
                baseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
                if (baseInfo == null) {
                    return receiver;
                }
            }

            // Taken from the base info so the log lines show the request id in both constructor
            // paths.
            requestId = baseInfo.getRequestId();

            //资源密级
            int secLevel = baseInfo.getSecLevel() > 0 ? baseInfo.getSecLevel() : wfSecLevelUtil.getDefaultResourceSecLevel(user);
            // The level above is the request's own security level when it is positive, and
            // otherwise the user's default; a stored level of 0, for example, falls back to the
            // default. The map keyed by user id leaves out null users and users without an id.
            final Map<Long, WeaUser> userIdMap = OrgUtil.getUserList(receiver.stream().distinct().collect(Collectors.toList())).stream().filter(item -> item != null && item.getUserId() != null).collect(Collectors.toMap(WeaUser::getUserId, item -> item));

            Set<Long> filter = new HashSet<>();

            // Removing through the iterator lets ids be dropped while the set is walked; removing
            // during a for-each loop would throw ConcurrentModificationException.
            Iterator<Long> iterator = receiver.iterator();
            while (iterator.hasNext()) {
                Long userId = iterator.next();

                final WeaUser userObj = userIdMap.get(userId);
                if (userObj == null) {
                    filter.add(userId);
                    continue;
                }

                boolean b = wfSecLevelUtil.hasResourceSeclevelRight(secLevel, userObj);
                if (!b) {
                    filter.add(userId);
                    iterator.remove();
                }
            }

            if (filter.size() > 0) {
                logger.info("-----> AT 过滤不符合密级的人员，requestId = {}, userIds = {}", requestId, filter.stream().map(String::valueOf).collect(Collectors.joining(",")));
            }

            return receiver;
        } catch (Throwable e) {
            // Any failure, including duplicate user ids in the map built above, is logged, and the
            // receiver set is returned as it stands, so any removals already made are kept.
            logger.error("-----> AT 过滤不符合密级的人员异常：requestId = {}", requestId, e);
        }

        return receiver;
    }
}
