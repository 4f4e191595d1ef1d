/*
 * Loads one page of base records from a given request id onward and wraps them into detail objects
 * for the search side. No tenant key is passed to RequestListEsDataUtil.getFlowBaseInfo4Es, where
 * the paged variant passes one. Both the request ids and the tenant keys for the packaging step
 * are therefore taken from the returned rows themselves.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.util.es.RequestListEsDataUtil;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRequestDataById4EsCmd extends AbstractCommand<List<ProcessFlowDataDetail4Es>> {

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Resource
    private RequestListOperateDao requestListOperateDao;

    //入参
    private Long requestId;
    private Integer pageNum;
    private Integer pageSize;
    private final Logger logger = LoggerFactory.getLogger(GetRequestDataById4EsCmd.class);


    public GetRequestDataById4EsCmd(Long requestId,WeaUser user,Integer pageNum,Integer pageSize) {
        this.requestId = requestId;
        this.user = user;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
    @Override
    public List<ProcessFlowDataDetail4Es> execute(CommandContext commandContext) {

        //接收的参数
        logger.info("接收的参数requestId：{},current:{},size{}",requestId,pageNum,pageSize);
        // 查询单据基本数据
        List<RequestBaseInfo4Es> baseInfoList = RequestListEsDataUtil.getFlowBaseInfo4Es(requestId,pageNum,pageSize,null);
        // Both lists built here hold one entry per returned row in the same order. A tenant key
        // therefore repeats once for each of its rows.
        List<Long> requestIdList = baseInfoList.stream().map(RequestBaseInfo4Es::getRequestId).collect(Collectors.toList());

        List<String> tenantKeyList = baseInfoList.stream().map(RequestBaseInfo4Es::getTenantKey).collect(Collectors.toList());
        logger.info("requestIdList:{},tenantKeyList:{}",StringUtils.join(requestIdList,","),StringUtils.join(tenantKeyList,","));

        //必要的数据处理并封装在es对象里
        return RequestListEsDataUtil.packageResData4Es(baseInfoList,requestIdList,tenantKeyList);
    }


}
