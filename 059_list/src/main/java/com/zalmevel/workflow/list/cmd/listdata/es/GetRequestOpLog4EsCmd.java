/*
 * Returns operator log entries for the given requests, tenants and users through
 * RequestListEsDataUtil.findOpLogByReqIdsWithPage. It logs the inputs and the result for the
 * search callback that updates operator information.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.util.es.RequestListEsDataUtil;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRequestOpLog4EsCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

    @Resource
    private RequestListOperateDao requestListOperateDao;

    //入参
    private List<Long> requestIds;
    /**
     * Tenant keys are held as a list here, unlike the single tenantKey of the other commands. They
     * are passed on unchanged together with requestIds and userIdList.
     */
    private List<String> tenantKeys;
    private List<Long> userIdList;
    private final Logger logger = LoggerFactory.getLogger(GetRequestOpLog4EsCmd.class);


    public GetRequestOpLog4EsCmd(List<Long> requestIds, WeaUser user, List<Long> userIdList, List<String> tenantKeys) {
        this.requestIds = requestIds;
        this.user = user;
        this.tenantKeys = tenantKeys;
        this.userIdList = userIdList;
    }

    @Override
    public List<RequestListDataVoEntity> execute(CommandContext commandContext) {
        List<RequestListDataVoEntity> opLogs = RequestListEsDataUtil.findOpLogByReqIdsWithPage(requestIds, tenantKeys, userIdList);
        // The whole result is serialized to JSON for the log, so the cost of this line grows with
        // the number of entries returned.
        logger.info("微搜数据回调-操作者信息精确更新-入参:reqids{},tk:{},userIdList:{}，返回值：{}", JSONObject.toJSONString(requestIds), tenantKeys, JSONObject.toJSONString(userIdList), JSONObject.toJSONString(opLogs));
        return opLogs;
    }


}
