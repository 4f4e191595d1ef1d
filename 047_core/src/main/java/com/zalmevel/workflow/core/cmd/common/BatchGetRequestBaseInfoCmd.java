/*
 * Loads base info for a batch of request ids in the user's tenant and returns it keyed by request
 * id. The sharding key is switched first. Then the DAO query runs, and
 * requestCommonUtil.payShardingRequestBaseInfo receives both the ids and the loaded list before
 * the map is built.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量获取请求基本信息
 */
public class BatchGetRequestBaseInfoCmd extends AbstractCommand<Map<Long, RequestBaseInfoEntity>> {

    private List<Long> requestIds;

    public BatchGetRequestBaseInfoCmd(List<Long> requestIds, WeaUser user) {
        this.requestIds = requestIds;
        this.user = user;
    }

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private RequestCommonUtil requestCommonUtil;
    @Override
    public Map<Long, RequestBaseInfoEntity> execute(CommandContext commandContext) {
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        // user must be non-null here, since its tenant key is read directly.
        List<RequestBaseInfoEntity> nameByRequestIds = requestBaseDao.findByRequestIdsNeedDelete(requestIds, user.getTenantKey());
        requestCommonUtil.payShardingRequestBaseInfo(WfcDaoMethodEnum.BASE_NEED_DELETE, requestIds, nameByRequestIds, 0,user);
        // A null or empty result yields a new, mutable, empty HashMap rather than null.
        if (nameByRequestIds == null || nameByRequestIds.size() == 0) {
            return new HashMap<>();
        }
        // Duplicate request ids keep the first entity in list order. Without the merge function,
        // toMap would throw IllegalStateException on a duplicate key.
        Map<Long, RequestBaseInfoEntity> result = nameByRequestIds.stream().collect(Collectors.toMap(item -> {
            return item.getRequestId();
        }, item -> {
            return item;
        }, (o1,o2) -> {
            return o1;
        }));
        return result;

    }
}
