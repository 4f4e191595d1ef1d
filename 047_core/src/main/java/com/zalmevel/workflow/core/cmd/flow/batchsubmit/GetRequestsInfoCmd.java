/*
 * Looks up base info for a list of request ids in the caller's tenant and returns it as a map
 * keyed by request id.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;

public class GetRequestsInfoCmd extends AbstractCommand<Map<Long, RequestBaseInfoEntity>> {

    @Resource
    private RequestBaseDao requestBaseDao;

    private List<Long> requestList;

    public GetRequestsInfoCmd(List<Long> requestList, WeaUser user) {
        this.user = user;
        this.requestList = requestList;
    }

    @Override
    public Map<Long, RequestBaseInfoEntity> execute(CommandContext commandContext) {
        // A null or empty id list returns an empty map without querying the DAO.
        if (CollectionUtils.isEmpty(requestList)) {
            return new HashMap<>(1);
        }
        // A null DAO result becomes an empty map, and ids with no entity are simply absent from
        // the map; Collectors.toMap throws IllegalStateException if two entities share a request
        // id.
        return Optional.ofNullable(requestBaseDao.findByRequestIds(requestList, user.getTenantKey())).orElse(new ArrayList<>()).stream()
                .collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, item -> item));
    }
}
