/*
 * Builds the message entity for a compensating re-push of one request's to-do and done data, one
 * page at a time. execute validates the input and creates a base entity for the current module. It
 * then loads the request's base info and converts it. Next it queries to-do and/or done rows with
 * a shared filter and page, converts those rows for compensation and attaches them as the message
 * list. Each failed check returns an empty RequestFlowSendMsgEntity rather than null.
 */
package com.zalmevel.workflow.list.builddata.cmd.iut;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.msg.send.RequestFlowMsgTypeEnum;
import com.zalmevel.workflow.common.dto.list.iut.flowsend.WflFlowSendDataConvertParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.GetFlowDatasParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.builddata.dao.iut.WflSendIutDataDao;
import com.zalmevel.workflow.list.builddata.util.iut.WflSendIutDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * ofs补偿推送，流程数据
 */
public class WflFlowSendDataCmd extends AbstractCommand<RequestFlowSendMsgEntity> {

    private long requestId;
    private GetFlowDatasParamsDto paramsDto;

    @Resource
    WflSendIutDataDao wflSendIutDataDao;

    public WflFlowSendDataCmd(long requestId,long curUserId,GetFlowDatasParamsDto paramsDto) {
        this.requestId = requestId;
        this.paramsDto = paramsDto;
        // The user comes from paramsDto's curUserId when that is positive, else from the argument;
        // e.g. 0 in the DTO and 42 as argument resolves user 42.
        this.user = OrgUtil.getUser(paramsDto != null && paramsDto.getCurUserId() > 0 ? paramsDto.getCurUserId() : curUserId);
    }

    private static final Logger logger = LoggerFactory.getLogger(WflFlowSendDataCmd.class);

    @Override
    public RequestFlowSendMsgEntity execute(CommandContext commandContext) {
        // Needs a positive request id, a resolved user with a positive id, a tenant key and a
        // positive page number and size.
        if (requestId <= 0 || user == null || user.getUserId() <= 0 || paramsDto == null || StringUtils.isEmpty(paramsDto.getTenantKey())
                || paramsDto.getPageNo() <= 0 || paramsDto.getPageSize() <= 0) {
            logger.info("WflFlowSendDataCmd,入参不满足条件，requestId:{},curUserId:{},paramsDto:{}",requestId, JSONObject.toJSONString(user), paramsDto);
            return new RequestFlowSendMsgEntity();
        }
        //构造补偿推送的基础消息对象
        int module = ModuleUtil.getModule();
        logger.info("WflFlowSendDataCmd,拿到的module为:{}",module);
        RequestFlowSendMsgEntity msgEntity = WflSendIutDataUtil.generateCompensateBaseMsgEntity(requestId,paramsDto.getTenantKey(),module);

        //获取流程基础信息
        Map<Long, RequestBaseInfoEntity> orginBaseInfoMaps = WflSendIutDataUtil.getOrginBaseInfos(new ArrayList<>(Arrays.asList(requestId)),user);
        if (CollectionUtils.isEmpty(orginBaseInfoMaps)) {
            logger.info("WflFlowSendDataCmd,根据requestId,未获取到基础信息,requestId:{}",requestId);
            return new RequestFlowSendMsgEntity();
        }
        // The raw base info is kept for convertUserData4Compensate below.
        RequestBaseInfoEntity requestBaseInfoEntity = orginBaseInfoMaps.get(requestId);

        //拼装基础信息
        List<RequestFlowBaseInfoEntity> baseInfos = WflSendIutDataUtil.getBaseInfos(new ArrayList<>(orginBaseInfoMaps.values()),user);
        if (CollectionUtils.isEmpty(baseInfos)) {
            logger.info("WflFlowSendDataCmd,基础信息转换异常,orginBaseInfoMaps:{}",JSONObject.toJSONString(orginBaseInfoMaps));
            return new RequestFlowSendMsgEntity();
        }
        // Only one request id was asked for, so the first converted entry becomes the message's
        // base info.
        msgEntity.setBaseInfoEntity(baseInfos.get(0));

        List<RequestFlowSendMsgDetailEntity> userData = new ArrayList<>();
        //拼装待办与已办信息
        //查询条件
        QueryWrapper<RequestFlowSendMsgDetailEntity> queryWrapper = new QueryWrapper<>();
        // Rows of this request and tenant, not deleted and of the current module, optionally
        // limited to the given user master ids; ordering by id keeps page boundaries stable
        // between calls.
        queryWrapper.eq("requestid",requestId);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(paramsDto.getUserMasterIds()),queryWrapper,"user_master_id",paramsDto.getUserMasterIds(),true);
        queryWrapper.eq("tenant_key",paramsDto.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        //按模块过滤
        queryWrapper.eq("module",module);
        queryWrapper.orderByAsc("id");


        // The same page and filter go to both DAO queries. A null dataType loads both to-do and
        // done rows, while WF_TODO or WF_DONE loads only that kind and any other type adds none. A
        // null DAO result counts as empty.
        Page<RequestListDataEntity> page = new Page<>(paramsDto.getPageNo(),paramsDto.getPageSize());
        userData.addAll(paramsDto.getDataType() == null || paramsDto.getDataType() == RequestFlowMsgTypeEnum.WF_TODO ?  Optional.ofNullable(wflSendIutDataDao.selTodoData4Iut(page,queryWrapper)).orElse(new ArrayList<>()) : new ArrayList<>());
        userData.addAll(paramsDto.getDataType() == null || paramsDto.getDataType() == RequestFlowMsgTypeEnum.WF_DONE ? Optional.ofNullable(wflSendIutDataDao.selDoneData4Iut(page,queryWrapper)).orElse(new ArrayList<>()) : new ArrayList<>());
        //转换为补偿推送数据
        WflFlowSendDataConvertParamsDto convertParamsDto = new WflFlowSendDataConvertParamsDto();
        convertParamsDto.setUserData(userData);
        convertParamsDto.setRequestBaseInfoEntity(requestBaseInfoEntity);
        // Its return value is not read; userData itself is then set as the message list.
        WflSendIutDataUtil.convertUserData4Compensate(convertParamsDto,user);

        msgEntity.setMsgDataList(userData);
        return msgEntity;
    }

}
