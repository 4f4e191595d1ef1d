/*
 * Sends a share notice for each shared request to the users it was shared with. execute expands
 * the share targets into users, collects their ids, drops any excluded ids and picks the IM and
 * cloud bridge channels. sendMsg then loads the requests' base info for the user's tenant and
 * batch-parses their titles. For each request it filters receivers by security level when that
 * check is on, builds the localized text and sends it through the workflow engine's remote
 * service. Any exception in sendMsg is logged and swallowed, so execute returns true even when no
 * message went out.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.right.SharePermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoSendShareMsgCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(DoSendShareMsgCmd.class);

    private List<RequestShareTargetEntity> shareTargetList;

    private List<RequestShareSourceEntity> shareSourceList;

    /**
     * Optional; null or empty means no receiver is removed.
     */
    private Set<Long> excludeOperatorIds;

    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    @Autowired
    RequestBaseInfoDao baseInfoDao;

    public DoSendShareMsgCmd(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, WeaUser user) {
        this.shareTargetList = shareTargetList;
        this.shareSourceList = shareSourceList;
        this.user = user;
    }

    /**
     * Same as the three-argument constructor, plus a set of user ids that must not receive the
     * notice.
     */
    public DoSendShareMsgCmd(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, Set<Long> excludeOperatorIds, WeaUser user) {
        this(shareTargetList,shareSourceList,user);
        this.excludeOperatorIds = excludeOperatorIds;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<WeaUser> userList = SharePermissionUtil.convertShareTarget(shareTargetList, this.user);
        // Collected into a set, so a user reached through several targets is listed once per
        // request.
        Set<Long> receivers = userList.stream().map(WeaUser::getUserId).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(excludeOperatorIds)){
            receivers.removeIf(item-> excludeOperatorIds.contains(item));
        }

        Set<MessageChannelEnum> channelEnums = new HashSet<>();
        channelEnums.add(MessageChannelEnum.IM);
        channelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);

        //发送消息
        sendMsg(receivers, userList, channelEnums);
        return true;
    }

    private void sendMsg(Set<Long> receivers, List<WeaUser> userList, Set<MessageChannelEnum> channelEnums) {

        try {
            //1.获取请求ID列表
            List<Long> requestIdList = shareSourceList.stream().map(RequestShareSourceEntity::getRequestid).collect(Collectors.toList());

            //2.消息内容
            String msgContentPrefix = SystemEnv.getHtmlLabelName(83269L, user.getLanguageId(), user.getTenantKey(), "您有一条{0}共享给您的审批", Collections.singletonList(user.getUserName()));
            String msgContentSufix = SystemEnv.getHtmlLabelName(83270L, user.getLanguageId(), user.getTenantKey(), "请查看");
            String msgContent = StringUtils.EMPTY;
            //3.获取流程信息
            QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            // Exactly one id uses a plain equality condition; otherwise the id list goes through
            // WorkflowPageUtil.wrapperIn. The two flags are complementary, so only one of the two
            // conditions is added.
            queryWrapper.eq(requestIdList.size() == 1, "requestid", requestIdList.get(0));
            WorkflowPageUtil.wrapperIn(requestIdList.size() != 1, queryWrapper, "requestid", requestIdList, true);
            List<RequestBaseInfoEntity> baseInfoEntityList = baseInfoDao.getRequestInfoBatch(queryWrapper);
            // No matching requests for this tenant means nothing is sent.
            if (CollectionUtils.isEmpty(baseInfoEntityList)){
                return;
            }
            //过滤密级，过滤掉密级低于请求的人员（不发消息）
            boolean openSecLevel = RequestListSecLevelUtil.secLevelFlag(user);
            Map<Long, Integer> userSecLevelMap = new HashMap<>();
            // User security levels are looked up only when the check is on, and once per user id,
            // because the containsKey test skips users that appear more than once.
            if(openSecLevel){
                for (WeaUser weaUser : userList) {
                    if(!userSecLevelMap.containsKey(weaUser.getUserId())){
                        userSecLevelMap.put(weaUser.getUserId(),RequestListSecLevelUtil.getUserSecLevel(weaUser));
                    }
                }
            }
            List<RequestNameHtmlParseDto> titleParseDtoList = new ArrayList<>();
            for (RequestBaseInfoEntity baseInfoEntity : baseInfoEntityList) {
                RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(baseInfoEntity.getRequestId(), baseInfoEntity.getWorkflowId());
                // Flags each title for recalculation before the batch parse.
                requestNameHtmlParseDto.setReCalcRequestTitle(true);
                titleParseDtoList.add(requestNameHtmlParseDto);
            }
            Map<Long, RequestTitleParseResultVoEntity> batchTitleParseRst = this.getTitleParseHandler(this.user).batchTitleParse(titleParseDtoList);

            for (RequestBaseInfoEntity baseInfoEntity : baseInfoEntityList) {
                Integer reqSecLevel = baseInfoEntity.getSecLevel();
                Set<Long> receiversTemp = new HashSet<>();
                for (Long receiver : receivers) {
                    // A receiver is skipped for this request only when the check is on, their
                    // level is known, the request level is above zero and their level is greater
                    // than the request level. Example: request level 2 and user level 3 skips the
                    // user, while request level 0 keeps everyone.
                    if(openSecLevel && userSecLevelMap.containsKey(receiver)
                            && reqSecLevel>0 && userSecLevelMap.get(receiver)>reqSecLevel){
                        logger.info("添加审批共享数据过滤低密级人员，审批密级：{}, 人员密级:{}，过滤人员：{}",reqSecLevel,userSecLevelMap.get(receiver),receiver);
                        continue;
                    }
                    receiversTemp.add(receiver);
                }
                long requestid = baseInfoEntity.getRequestId();
                // A missing parse result falls back to an empty result entity. A null or empty
                // parsed title then falls back to the request name stored in base info.
                String listNameTitle = Optional.ofNullable(batchTitleParseRst.get(requestid)).orElse(new RequestTitleParseResultVoEntity()).getRequestNameTitle();
                // Layout is prefix, then the title inside 【】, then "，" and the suffix.
                msgContent = msgContentPrefix + "：【" + (StringUtils.isEmpty(listNameTitle) ? baseInfoEntity.getRequestName() : listNameTitle) + "】" + "，" + msgContentSufix;
                Map<String, Object> otherParams = new HashMap<>();
                // Extra flag sent with every notice from this command.
                otherParams.put("isAddShare", 1);
                // One send per request, with the current user passed as both user arguments; it
                // runs even when receiversTemp is empty.
                core4ListRest.sendMsg(receiversTemp, requestid, user.getUserId(), MessageEvent.SHARE,user.getUserId(), msgContent,  channelEnums, otherParams);
            }
        }catch (Exception ex){
            logger.error("err",ex);
        }
    }

    /**
     * Looks up the title parser through ServiceUtil for the given user on each call; sendMsg calls
     * it once per run.
     */
    private RequestTitleParseHandler getTitleParseHandler(WeaUser user){
        return ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
    }
}
