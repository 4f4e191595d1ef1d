/*
 * Serves continuous-approval navigation: given the current request and an opType (pre, next, or
 * info), it finds the request's position in the user's filtered and ordered list and returns the
 * neighbouring or current request with its paging flags. The conditions come from the cache or,
 * failing that, from the defaults. The ordering is built from the cached orderList plus
 * sortParams. When the request is no longer in the list, it either replays the last cached info
 * response or falls back to the position given by current. Info responses are written back to the
 * cache under a companion key.
 */
package com.zalmevel.workflow.list.cmd.continueapprove;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueApprovalQueryDto;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueApproveDto;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueConditionDto;
import com.zalmevel.workflow.common.dto.continueapprove.res.ContinueApproveResDto;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;
import com.zalmevel.workflow.list.cmd.continueapprove.config.AbstractContinueConfig;
import com.zalmevel.workflow.list.cmd.continueapprove.config.ContinueConditionSetting;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.dao.continueapprove.ContinueApproveDao;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.continueApproval.RequestListContinueApprovalUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 继续审批
 */
public class ContinueApproveInfoCmd extends AbstractCommand<ContinueApproveResDto> {

    private static final Logger logger = LoggerFactory.getLogger(ContinueApproveInfoCmd.class);
    @Resource
    private ContinueApproveDao continueApproveDao;
    @Resource
    private RequestListOperateBaseDao listOperateBaseDao;
    /**
     * The service is looked up on each call, bound to this command's user.
     */
    private PersonalSetServiceImpl getPersonSetService() {
        return ServiceUtil.getService(PersonalSetServiceImpl.class, user);
    }
    //操作 pre:上一条，next:下一条，info:当前条
    private String opType;
    // 维度
    private RequestListDimensionEnum dimensionEnum;
    @Resource
    private BaseCache baseCache;
    // 流程Id
    private Long requestId;
    // 当前条序号
    private Integer current;
    /**
     * This String-typed map hides the inherited params field. It is read directly by execute.
     */
    private HashMap<String, String> params;
    private final ContinueConditionSetting conditionConfig;

    /**
     * opType and current are taken from the raw parameters. current is later clamped, and opType
     * may be forced to "info".
     */
    public <T extends AbstractContinueConfig> ContinueApproveInfoCmd(HashMap<String, String> params, WeaUser user, T continueConfig) {
        this.opType = params.get("opType");
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));
        this.current = DataTransUtil.getIntValue(params.get("current"));
        this.dimensionEnum = RequestListDimensionEnum.getDimensionByStr(params.get("dimension"));
        this.params = params;
        this.user = user;
        conditionConfig = new ContinueConditionSetting(continueConfig);
    }

    @Override
    public ContinueApproveResDto execute(CommandContext commandContext) {
        String continueKey = "";
        // An explicit continueKey wins. Otherwise the key is rebuilt the same way the count
        // command builds it, so both read the same cached conditions.
        if(params!=null && params.containsKey("continueKey") && !StringUtils.isEmpty(DataTransUtil.null2String(params.get("continueKey")))){
            continueKey = params.get("continueKey");
        }else{
            // The map is copied because ContinueApprovalQueryDto takes Object values.
            Map<String, Object> objParamMap = new HashMap<String, Object>(params);
            ContinueApprovalQueryDto queryDto = new ContinueApprovalQueryDto(user, dimensionEnum, objParamMap);
            continueKey = RequestListContinueApprovalUtil.getContinueCacheKey(queryDto);
        }

        // This companion key holds the last info response, which is written at the end and
        // replayed when the request is no longer found.
        String currentContinueKey = continueKey+"_current";
        //从缓存获取继续审批条件
        String userCondition = DataTransUtil.null2String(baseCache.get(ModuleUtil.getModuleName(), continueKey));

        logger.info("ContinueApproveInfoCmd:baseCache:userCondition:{}",userCondition);
        //缓存中没有时使用默认设置
        ContinueConditionDto conditionDto = JSON.parseObject(userCondition, ContinueConditionDto.class);
        if (StringUtils.isEmpty(userCondition)) {
            conditionDto = conditionConfig.getContinueSetting(user, "t1");
        }
        boolean continueSettingStatus = RequestListContinueApprovalUtil.getContinueSettingState(user);
        // When the user's continuous-approval setting is off, the command returns null before any
        // query, and callers must handle that.
        if(!continueSettingStatus)return null;
        logger.info("ContinueApproveInfoCmd:conditionDto:{}", JSON.toJSONString(conditionDto));
        List<RequestListOrderEntity> orderList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(conditionDto.getOrderList())){
            //继续审批不支持的排序字段
            List<String> notSupportOrderList = new ArrayList<>(Arrays.asList(RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey()));
            // Orders on the system-name column are dropped, because continuous approval does not
            // support sorting by it.
            orderList = conditionDto.getOrderList().stream().filter(item->!notSupportOrderList.contains(item.getOrderKey())).collect(Collectors.toList());
        }
        for(RequestListSortParamEntity entity:Optional.ofNullable(conditionDto.getSortParams()).orElse(new ArrayList<>())){
            RequestListOrderEntity orderEntity = new RequestListOrderEntity();
            // orderkey must be numeric, or Long.parseLong throws. Keys that no system column
            // matches are skipped.
            RequestListSystemColumnEnum orderKey = RequestListSystemColumnEnum.getOrderKeyByKey(Long.parseLong(entity.getOrderkey()));
            if(orderKey!=null)
            {
                orderEntity.setOrderKey(orderKey.getOrderkey());
                // Any sortType other than "desc", including null, sorts ascending.
                orderEntity.setAsc(!"desc".equals(entity.getSortType()));
                orderList.add(orderEntity);
            }
        }
        logger.info("ContinueApproveInfoCmd:orderList:{},SortParams:{}", JSON.toJSONString(orderList), JSON.toJSONString(conditionDto.getSortParams()));

        //查询总数
        Integer count = continueApproveDao.getContinueApproveCount(conditionDto.getConditionSql(), conditionDto.getFormFilterSql(), user);
        //根据requestId 获取当前行号
        ContinueApproveDto continueApproveNum = continueApproveDao.getContinueApproveNum(conditionDto.getConditionSql(), conditionDto.getFormFilterSql(), requestId, orderList, user,RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList,user,"t1"));
        logger.info("ContinueApproveInfoCmd:count:{},continueApproveNum:{}", count, JSON.toJSONString(continueApproveNum));
        //根据当前行查询 当前流程Id
        Integer index = -1;
        ContinueApproveResDto resDto = new ContinueApproveResDto();
        if (continueApproveNum == null) {
            //未传 current 时优先返回缓存中的结果
            current = current > 0 ? current : 1;
            // Without an explicit current, the last cached info response is replayed with
            // canContinue false instead of moving on.
            if(!params.containsKey("current")){
                String currentCache = DataTransUtil.null2String(baseCache.get(ModuleUtil.getModuleName(), currentContinueKey));
                if(!StringUtils.isEmpty(currentCache)){
                    resDto = JSON.parseObject(currentCache,ContinueApproveResDto.class);
                    resDto.setCanContinue(false);
                    // 当前流程数据是否存在
                    //获取用户是否有待办的流程
                    QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
                    //查询当前人待办
                    queryWrapper.in("user_master_id", user.getUserId());
                    queryWrapper.in("delete_type", 0);
                    queryWrapper.eq("requestid",requestId);
                    List<RequestListDataEntity> requestListDataEntities=listOperateBaseDao.selectOperateTodoDatas(queryWrapper,user.getTenantKey());
                    logger.info("requestListDataEntities:{}，time:{}，currentCache：{}",JSONObject.toJSONString(requestListDataEntities), LocalDateTime.now().toString(),currentCache);
                    // If the request still has an undeleted to-do row for this user, the replayed
                    // response clears requestId and continueHandle.
                    if(!CollectionUtils.isEmpty(requestListDataEntities)){
                        resDto.setRequestId(null);
                        resDto.setContinueHandle(false);
                    }
                    return resDto;
                }
            }
            // A current past the end steps back to current-1, capped at count. For example, count
            // 5 with current 8 gives 5, and current 6 gives 5. Otherwise opType becomes "info" and
            // the row at current is shown.
            if(current > 1 && current > count) {
                current = current-1 > count ? count : current-1;
            }else opType = "info";
            continueApproveNum = continueApproveDao.getContinueApproveInfo(conditionDto.getConditionSql(), conditionDto.getFormFilterSql(), current, orderList, user,RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList,user,"t1"));
            // An empty result here, such as when the count is 0, fails the command with a
            // RuntimeException.
            Optional.ofNullable(continueApproveNum).orElseThrow(() -> new RuntimeException("invalid requestId or current, please check you parameter"));
            logger.info("ContinueApproveInfoCmd:opType:{},continueApproveNum:{}", opType,JSON.toJSONString(continueApproveNum));
        }
        // opType must be non-null, since switching on a null String throws. Any other value leaves
        // index at -1.
        switch (opType) {
            //上一条 ，继续审批操作
            case "pre":
                // The previous row is used, with a floor at 1. For example, num 1 gives 1, and num
                // 4 gives 3.
                index = continueApproveNum.getNum() - 1 <= 0 ? 1 : continueApproveNum.getNum() - 1;
                break;
            //下一条 ，继续审批操作
            case "next":
                // Stepping past the last row wraps to the first. For example, count 5 with num 5
                // gives 1.
                index = continueApproveNum.getNum() + 1 > count ? 1 : continueApproveNum.getNum() + 1;
                break;
            case "info":
                //当前条，超出总数时取最后一条
                index = continueApproveNum.getNum();
                // A position at or past the count is replaced by a fresh count, so the last row is
                // shown.
                if(index >= count){
                    index = continueApproveDao.getContinueApproveCount(conditionDto.getConditionSql(), conditionDto.getFormFilterSql(), user);
                }
                break;
        }
        //再次查询当前 流程信息
        ContinueApproveDto aproveInfo = continueApproveDao.getContinueApproveInfo(conditionDto.getConditionSql(), conditionDto.getFormFilterSql(), index, orderList, user, RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList,user,"t1"));
        logger.info("ContinueApproveInfoCmd:index:{},continueApproveNum:{}", index,JSON.toJSONString(aproveInfo));
        //返回VO
        resDto.setCurrent(index);
        // hasNext and hasPre only reflect the bounds, even though next wraps around.
        resDto.setHasNext(index < count);
        resDto.setHasPre(index > 1);
        resDto.setRequestId(aproveInfo.getRequestid());
        resDto.setCount(Integer.parseInt(String.valueOf(count)));
        resDto.setCanContinue(true);
        Map<String,String> continueHandle = getPersonSetService().continousHandle();
        resDto.setContinueHandle(RequestListContinueApprovalUtil.getContinueSettingState(user));
        // chNextOrPre is true only when continuous handling is on and the personal setting
        // "chLastAndNext" equals "1".
        resDto.setChNextOrPre(resDto.getContinueHandle() && "1".equals(continueHandle.get("chLastAndNext")));
        //info 时记录到缓存中
        if("info".equals(opType)){
            // Only info responses are cached, with an expiry argument of 86400. This is the entry
            // the replay branch reads back.
            baseCache.set(ModuleUtil.getModuleName(), currentContinueKey,JSON.toJSONString(resDto),86400);
        }
        return resDto;
    }
}
