/*
 * Collects a request's operate entries whose remark belongs to a chosen set of unoperator types,
 * within one tenant. Node operators and OTHER are always included, and four receiver types are
 * added when isNeedCc is set. OperateRemarkEnum maps these types to remark values, and only those
 * with a code under 100 are kept. The operate DAO is then queried by request id and the kept
 * remarks.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.UnOperaterTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllUnOperatorCmd extends AbstractCommand<List<OperateEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetAllUnOperatorCmd.class);
    private long requestId;
    private String tenantKey;
    /**
     * When true, the CC, CY, FORWARD and TAKOUT receiver types join the two base types.
     */
    private boolean isNeedCc;

    @Autowired
    OperateDao operateDao;

    public GetAllUnOperatorCmd(long requestId, boolean isNeedCc, String tenantKey, WeaUser user) {
        this.requestId = requestId;
        this.isNeedCc = isNeedCc;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        // Reads user.getUserId() for logging, so the user given to the constructor must not be
        // null.
        logger.info("----GetAllUnOperatorCmd----requestId:{},userId:{},tenantKey:{}-----", requestId, user.getUserId(), tenantKey);
        List<UnOperaterTypeEnum> unOperatorTypeEnumList = new ArrayList<>();
        unOperatorTypeEnumList.add(UnOperaterTypeEnum.NODE_OPERATOR);
        unOperatorTypeEnumList.add(UnOperaterTypeEnum.OTHER);
        // With isNeedCc true the list holds six types; with false, only two.
        if (isNeedCc) {
            unOperatorTypeEnumList.add(UnOperaterTypeEnum.CC_RECEIVER);
            unOperatorTypeEnumList.add(UnOperaterTypeEnum.CY_RECEIVER);
            unOperatorTypeEnumList.add(UnOperaterTypeEnum.FORWARD_RECEIVER);
            unOperatorTypeEnumList.add(UnOperaterTypeEnum.TAKOUT_RECEIVER);
        }
        List<OperateRemarkEnum> remarkEnumList = OperateRemarkEnum.getUnoperatorRemarkList(unOperatorTypeEnumList);
        // Remarks with code 100 or above are dropped before the query; for example, codes 0, 2 and
        // 100 leave only 0 and 2.
        List<OperateRemarkEnum> queryRemarkEnumList = remarkEnumList.stream()
                .filter(item -> item.getCode() < 100)
                .collect(Collectors.toList());
        List<OperateEntity> operateEntityList = operateDao.findOperateByRemarkList(requestId, queryRemarkEnumList, tenantKey);
        logger.info("----GetAllUnOperatorCmd----requestId:{},userId:{},tenantKey:{},size:{}-----", requestId, user.getUserId(), tenantKey, operateEntityList.size());
        return operateEntityList;
    }
}
