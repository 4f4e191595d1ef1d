/*
 * Fetches one page of base rows after a given request id within one tenant and packages them for
 * the search side. buildQueryWrappers assembles a query of id greater than, tenant equal and
 * ascending id with a limit clause, and its SQL segment is logged. The rows themselves come from
 * RequestListEsDataUtil.getFlowBaseInfo4Es. Because buildQueryWrappers also fills null paging
 * fields with defaults, it runs before that call so the defaults reach it.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.util.es.RequestListEsDataUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRequestDataPageEsCmd extends AbstractCommand<List<ProcessFlowDataDetail4Es>> {

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Resource
    private RequestListOperateDao requestListOperateDao;

    //入参
    private Long requestId;
    private Integer pageNum;
    private Integer pageSize;
    private String tenantKey;
    private final Logger logger = LoggerFactory.getLogger(GetRequestDataPageEsCmd.class);


    public GetRequestDataPageEsCmd(Long requestId, WeaUser user, Integer pageNum, Integer pageSize, String tenantKey) {
        this.requestId = requestId;
        this.user = user;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.tenantKey = tenantKey;
    }

    @Override
    public List<ProcessFlowDataDetail4Es> execute(CommandContext commandContext) {

        //接收的参数
        logger.info("接收的参数requestId：{},tenantKey:{},current:{},size{}", requestId, tenantKey, pageNum, pageSize);

        //先拼装where条件
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = buildQueryWrappers();

        // 查询单据基本数据
        List<RequestBaseInfo4Es> baseInfoList = RequestListEsDataUtil.getFlowBaseInfo4Es(requestId, pageNum, pageSize, tenantKey);
        logger.info("执行的sql片段：{}", queryWrapper.getCustomSqlSegment());
        List<Long> requestIdList = baseInfoList.stream().map(RequestBaseInfo4Es::getRequestId).collect(Collectors.toList());
        logger.info("requestIdList:{}", StringUtils.join(requestIdList, ","));

        //必要的数据处理并封装在es对象里
        return RequestListEsDataUtil.packageResData4Es(baseInfoList, requestIdList, Collections.singletonList(tenantKey));
    }


    /**
     * The requestid condition is added only when requestId is not null, while the tenant condition
     * and ascending order are always added.
     */
    private QueryWrapper<RequestBaseInfoEntity> buildQueryWrappers() {
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        //id大于传入的requestId
        if (!org.springframework.util.StringUtils.isEmpty(requestId)) {
            queryWrapper.gt("requestid", requestId);
        }
        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.orderByAsc("requestid");
        pageNum = Optional.ofNullable(pageNum).orElse(0);
        pageSize = Optional.ofNullable(pageSize).orElse(10);
        // pageNum is zero-based and the offset is pageNum times pageSize. For example, pageNum 2
        // with pageSize 10 gives "limit 20,10", which means rows 21 to 30 in requestid order.
        queryWrapper.last("limit " + pageNum * pageSize + "," + pageSize);

        return queryWrapper;

    }


}
