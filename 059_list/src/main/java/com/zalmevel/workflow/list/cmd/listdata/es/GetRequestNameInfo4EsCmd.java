/*
 * Looks up name information for a list of request ids in one tenant. It queries the DAO in slices
 * of 500 ids and concatenates the results in slice order.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.zalmevel.workflow.common.entity.core.flow.es.Flow4EsNameInfo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRequestNameInfo4EsCmd extends AbstractCommand<List<Flow4EsNameInfo>> {

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    //入参
    private List<Long> requestIds;
    private String tenantKey;
    private final Logger logger = LoggerFactory.getLogger(GetRequestNameInfo4EsCmd.class);


    public GetRequestNameInfo4EsCmd(List<Long> requestIds, WeaUser user, String tenantKey) {
        this.requestIds = requestIds;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public List<Flow4EsNameInfo> execute(CommandContext commandContext) {
        //接收的参数
        logger.info("接收的参数requestIds：{},tenantKey:{}", requestIds, tenantKey);

        List<Flow4EsNameInfo> baseInfoList = new ArrayList<>();

        // Number of ids per DAO call. For example, 1200 ids give three calls covering indexes
        // 0–499, 500–999 and 1000–1199, with the last slice bounded by Math.min. An empty list
        // makes no call and returns an empty result.
        int size = 500;

        for (int i = 0; i < requestIds.size(); i += size) {
            List<Long> subRequestIds = requestIds.subList(i, Math.min(i + size, requestIds.size()));
            baseInfoList.addAll(baseInfoDao.getBaseNameInfo(subRequestIds, tenantKey));

        }
        return baseInfoList;
    }
}
