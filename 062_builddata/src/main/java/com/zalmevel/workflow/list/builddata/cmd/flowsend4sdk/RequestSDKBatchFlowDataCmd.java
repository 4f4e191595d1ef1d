/*
 * Loads flow rows for a list of request ids within the user's tenant and the given module,
 * converts them into message DTOs with FlowSendMsgUtil, and groups those messages by request id.
 * Each key is the numeric form of a message's request code, and its value lists that request's
 * messages in conversion order. When the conversion yields no messages, execute returns null
 * rather than an empty map.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.builddata.dao.flowsend4sdk.RequestSDKFLowSendDao;
import com.zalmevel.workflow.list.builddata.util.FlowSendMsgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName RequestSDKBatchFlowDataCmd
 */
public class RequestSDKBatchFlowDataCmd extends AbstractCommand<Map<Long,List<RequestIutDataDto>>> {

    @Autowired
    private RequestSDKFLowSendDao sdkfLowSendDao;
    /**
     * Request ids to load; passed straight to the DAO together with the user's tenant key and the
     * module.
     */
    private List<Long> requestId;
    private int module;
    public RequestSDKBatchFlowDataCmd(List<Long> requestId, WeaUser user,int module){
        this.requestId = requestId;
        this.user = user;
        this.module = module;
    }

    @Override
    public Map<Long, List<RequestIutDataDto>> execute(CommandContext commandContext) {
        List<RequestListDataEntity> userDatas = sdkfLowSendDao.selFlowDataByRequestIds(user.getTenantKey(),requestId,module);
        List<RequestIutDataDto> userMsgDatas = FlowSendMsgUtil.convertUserDataToMsg(userDatas,user.getTenantKey());
        if(!CollectionUtils.isEmpty(userMsgDatas)){
            Map<Long, List<RequestIutDataDto>> userMsgDataMap = new HashMap<>();
            // A request code seen for the first time gets a new mutable list, and later messages
            // for the same request are appended to it. The put after the add stores the same list
            // again.
            userMsgDatas.forEach(child -> {
                long requestId = DataTransUtil.getLongValue(child.getRequestCode());
                List<RequestIutDataDto> curUserMsgDataList = userMsgDataMap.get(requestId);
                if(!CollectionUtils.isEmpty(curUserMsgDataList)){
                    curUserMsgDataList.add(child);
                    userMsgDataMap.put(DataTransUtil.getLongValue(child.getRequestCode()), curUserMsgDataList);
                }else{
                    userMsgDataMap.put(requestId, new ArrayList<>(Arrays.asList(child)));
                }
            });
            return userMsgDataMap;
        }
        return null;
    }

}
