/*
 * Pushes one request's list data to the SDK for a set of receiving users, and sends deletion data
 * for users who have none. The DAO is read in pages of 500 rows. Each page is converted into
 * message data and sent through FlowSendMsgUtil, and the users seen on that page are recorded.
 * When a page comes back empty, the users never seen are sent as deletions in batches. One msgDto
 * is reused for every send, with its data list replaced each time.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.builddata.dao.flowsend4sdk.RequestSDKFLowSendDao;
import com.zalmevel.workflow.list.builddata.util.FlowSendMsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 流程发送到sdk实现
 */
public class RequstSDKFlowDataCmd extends AbstractCommand<List<RequestIutDataDto>> {

    /**
     * 接受的用户id
     */
    private List<Long> needUserIds;
    /**
     * 租户唯一标识
     */
    private String tenantKey;
    /**
     * 请求id
     */
    private Long requestId;

    /**
     * sdk基础信息
     */
    private RequestSdkBaseEntity baseInfoEntity;

    @Autowired
    RequestSDKFLowSendDao sdkFlowSendDao;

    /**
     * Shared message envelope whose data list is overwritten before each send, so each message
     * carries only the current page or batch.
     */
    private RequestIutMessageDto msgDto;

    @Resource
    private AsyncClient asyncClient;


    public RequstSDKFlowDataCmd(List<Long> needUserIds,
                                String tenantKey,
                                Long requestId,
                                RequestSdkBaseEntity baseInfoEntity,
                                RequestIutMessageDto msgDto) {
        this.needUserIds = needUserIds;
        this.tenantKey = tenantKey;
        this.requestId = requestId;
        this.baseInfoEntity = baseInfoEntity;
        this.msgDto = msgDto;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequstSDKFlowDataCmd.class);

    @Override
    public List<RequestIutDataDto> execute(CommandContext commandContext) {
        // With no users there is nothing to query, send or delete.
        if (CollectionUtils.isEmpty(needUserIds)) return new ArrayList<>();

        logger.info("sdk数据推送:::cmd拿到的参数为:requestid:{}, needUserIds:{}", requestId, JSONObject.toJSONString(needUserIds));

        // 记录查到数据的用户，这些用户不参与删除
        List<Long> todoAndDoneuserIds = new ArrayList<>();
        int pageNo = 1;
        int pageSize = 500;
        // The loop ends only on an empty page, and every non-empty page advances pageNo, so it
        // runs once per page of data plus one final query.
        while (true) {
            Page<RequestListDataEntity> page = new Page(pageNo, pageSize);
            // The same user list is passed on every page, so it must stay unchanged until paging
            // is over.
            List<RequestListDataEntity> orginUserDatas = sdkFlowSendDao.selFlowDataByUserIds(needUserIds, tenantKey, requestId, ModuleUtil.getModule(), page);
            // 如果数据为空
            if (CollectionUtils.isEmpty(orginUserDatas)) {
                // 数据查询完了，剩下的需要全部删除掉
                needUserIds.removeIf(todoAndDoneuserIds::contains);
                // removeIf above has edited the list handed to the constructor, so the caller's
                // list now holds only the users to delete.
                if (!CollectionUtils.isEmpty(needUserIds)) {
                    // 按每批500个用户分批发送删除数据
                    DataListSplit<Long> curNeedDelUserIds = new DataListSplit(needUserIds, 500);
                    // Each chunk overwrites the envelope's data list and is sent before the next
                    // chunk is built.
                    curNeedDelUserIds.forEach(child -> {
                        msgDto.setIutDataDtoList(FlowSendMsgUtil.generateDeletedUserDatas(child, tenantKey, requestId, baseInfoEntity));
                        FlowSendMsgUtil.sendSdkMsg(msgDto);
                    });
                }
                break;
            }
            // Master ids are made distinct per page only; a user may appear on several pages,
            // which the contains check later tolerates.
            todoAndDoneuserIds.addAll(orginUserDatas.stream().map(RequestListDataEntity::getUserMasterId).distinct().collect(Collectors.toList()));
            List<RequestIutDataDto> results = FlowSendMsgUtil.convertUserDataToMsg(orginUserDatas, tenantKey);
            msgDto.setIutDataDtoList(results);
            FlowSendMsgUtil.sendSdkMsg(msgDto);
            pageNo++;
        }
        // The data is delivered through the sends, so the caller always gets an empty list.
        return new ArrayList<>();
    }
}
