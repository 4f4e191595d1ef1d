package com.zalmevel.workflow.list.base.util.delaycomp;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompCheckTodoDoneDto;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.dao.delaycomp.WflDelayCompDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflSendMQCommonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description list下的延迟组件公共方法
 **/
@Component
public class WflDelayCompCommonUtil {

    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;
    @Autowired
    private WflSendMQCommonUtil wflSendMQCommonUtil;
    @Autowired
    private BaseCache baseCache;

    private static final Logger logger = LoggerFactory.getLogger(WflDelayCompCommonUtil.class);
    /**
     * Separator that getSignKey puts between the four key parts.
     */
    public static final String SPLIT = "&";
    public static final Integer DEF_ONE_DELAY_QUEUE_QUANTITY = 100;
    public static final Integer DEF_DELAY_TIME = 60;
    public static final Integer DELAY_QUEUE_TOTAL_NUM = 10000;

    @Resource
    private WflDelayCompDao delayCompDao;

    /**
     * Holds this Spring-managed instance once init has run; until then it is null.
     */
    private static WflDelayCompCommonUtil wflDelayCompCommonUtil;

    @PostConstruct
    public void init(){
        wflDelayCompCommonUtil = this;
    }

    /**
     * 判断当前二级 key 是否存在
     * @param oneCacheKey
     * @param twoCacheKey
     * @return
     */
    public boolean existCacheKey(String oneCacheKey,String twoCacheKey){
        return  baseCache.containsKey("WORKFLOW_LIST",oneCacheKey,twoCacheKey);
    }

    /**
     * 从缓存中获取当前组件的对应的数据
     * @param oneCacheKey
     * @param twoCacheKey
     * @param <T>
     * @return
     */
    public <T extends WflDelayCompParentDto> List<T> getCacheData(String oneCacheKey, String twoCacheKey) {
        return (List<T>) baseCache.get("WORKFLOW_LIST",oneCacheKey,twoCacheKey);
    }

    /**
     * 将指定数据存储到缓存中(设置有效期为为3600秒)
     * @param oneCacheKey
     * @param twoCacheKey
     * @param wflDelayDtoList
     * @return
     * @param <T>
     */
    public <T extends WflDelayCompParentDto> boolean setCacheData(String oneCacheKey,String twoCacheKey, List<T> wflDelayDtoList){
       return baseCache.set("WORKFLOW_LIST",oneCacheKey,twoCacheKey,wflDelayDtoList,3600);
    }

    /**
     * 获取当前一级缓存key中所有的二级key
     * @param oneCacheKey
     * @return
     */
    public Set<String> getAllIndex(String oneCacheKey){
        return baseCache.getAllIndex("WORKFLOW_LIST",oneCacheKey);
    }

    /**
     * 删除当前一级缓存中指定key的数据
     * @param oneCacheKey
     * @param twoCacheKey
     * @return
     */
    public boolean delCache(String oneCacheKey, String twoCacheKey){
        // The counter is lowered first, whatever del then returns, so each incr must be paired
        // with one delCache for the count to match the stored entries.
        baseCache.decr("WORKFLOW_LIST",oneCacheKey+"_num");
        return baseCache.del("WORKFLOW_LIST",oneCacheKey,twoCacheKey);
    }

    /**
     * 当前一级缓存key对应的数据量计数自增
     * @param oneCacheKey
     * @return
     */
    public Long incr(String oneCacheKey){
        return baseCache.incr("WORKFLOW_LIST",oneCacheKey + "_num");
    }

    /**
     * 获取当前缓存空间下，指定延迟组件的数据量
     * @param oneCacheKey
     * @return
     */
    public Long getCacheNum(String oneCacheKey){
        return WflCommonUtil.parseLong(baseCache.get("WORKFLOW_LIST",oneCacheKey + "_num"));
    }

    /**
     * 校验当前List中所有的 Key(delayCompType&tenantKey&module&identifyKey)都是一样的
     * @return 只要所有元素的key一致返回true
     */
    public <T extends WflDelayCompParentDto> boolean validDelayListData(List<T> wflDelayDtoList) {
        // A null or empty list returns false; a one-element list always returns true, because it
        // is only compared with itself.
        if (wflDelayDtoList != null && wflDelayDtoList.size() > 0) {
            WflDelayCompParentDto wflDelayComponentDto = wflDelayDtoList.get(0);
            String standardKey = getSignKey(wflDelayComponentDto);
            // Any element whose sign key differs from the first element's key is found here, and
            // the method then returns false.
            Optional<T> componentDtoOptional = wflDelayDtoList.stream().filter(componentDto -> !standardKey.equals(getSignKey(componentDto))).findAny();
            if (!componentDtoOptional.isPresent()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 调用延迟组件MQ，推送待办/已办的延迟校验消息
     * @param requestId 当前流程ID
     * @param buildUseridList 当前流程对应的人员ID
     * @param tenantKey 当前流程所对应的租户信息
     */
    public void sendDelayCheckMQForTodoOrDone(long requestId, List<Long> buildUseridList, String tenantKey) {
        // Sends nothing unless the request id is positive, the tenant is set, the new delay
        // component switch parses as true and this check type is not in the disabled list.
        if(requestId > 0 && ObjectUtil.isNotEmpty(tenantKey)
                && WflCommonUtil.parseBoolean(wflDelayCompConfig.isNewOpenDelayComponent())
                && !isDisabledDelayType(WflDelayCompTypeEnum.DELAY_CHECK_TODO_OR_DONE.name())){

            WflDelayCompCheckTodoDoneDto wflDelayComponentDto = new WflDelayCompCheckTodoDoneDto();
            wflDelayComponentDto.setIdentifyKey(ObjectUtil.toString(requestId));
            wflDelayComponentDto.setTenantKey(tenantKey);
            wflDelayComponentDto.setDelayCompType(WflDelayCompTypeEnum.DELAY_CHECK_TODO_OR_DONE.name());
            wflDelayComponentDto.setCurrTimeMillis(System.currentTimeMillis());
            wflDelayComponentDto.setModule(ModuleUtil.getModule());
            // A single DTO is reused, and userMasterId is overwritten just before each send, so
            // each message is built with the user id set for that iteration; with no users, one
            // message goes out with no user id set.
            if(!CollectionUtils.isEmpty(buildUseridList)){
                buildUseridList.stream().forEach(userId ->{
                    wflDelayComponentDto.setUserMasterId(userId);
                    wflSendMQCommonUtil.sendDelayCompQueueMessage(wflDelayComponentDto);
                });
            }else{
                wflSendMQCommonUtil.sendDelayCompQueueMessage(wflDelayComponentDto);
            }
        }

    }


    /**
     * 获取延迟组件的标识(delayCompType&tenantKey&module&identifyKey)
     * @param wflDelayCompParentDto 父类参数
     * @return
     */
    public static String getSignKey(WflDelayCompParentDto wflDelayCompParentDto){
        // Example: type "DELAY_CHECK_TODO_OR_DONE", tenant "t1", module "m" and identify key "42"
        // give "DELAY_CHECK_TODO_OR_DONE&t1&m&42". Java string concatenation writes a null part as
        // "null".
        return wflDelayCompParentDto.getDelayCompType()+SPLIT +wflDelayCompParentDto.getTenantKey()+SPLIT+wflDelayCompParentDto.getModule()+SPLIT +wflDelayCompParentDto.getIdentifyKey();
    }


    /**
     * 获取指定延迟组件的配置信息
     * @param delayCompType 延迟组件类型 [请参考WflDelayCompTypeEnum]
     * @return
     */
    public Map<String, Object> getDelayCompTypeConfigMap(String delayCompType){
        try{
            List<Map<String,Object>> delayCompConfigList = wflDelayCompConfig.getDelayCompList();
            if(Objects.nonNull(delayCompConfigList) && delayCompConfigList.size() > 0){
                // Indexes the config entries by their "delayType" value; when two entries share a
                // type, the later one wins.
                Map<String,Map<String,Object>> delayTypeMapObj = delayCompConfigList.stream().collect(Collectors.toMap(item -> ObjectUtil.toString(item.get("delayType")),item -> item,(e1, e2)->e2));
                // The lookup uses the lower-cased type, so "DELAY_CHECK_ES" matches only a config
                // entry whose delayType is "delay_check_es". A missing type, an empty list or any
                // exception gives an empty map.
                if (!delayTypeMapObj.containsKey(StringUtils.lowerCase(delayCompType))) {
                    return new HashMap<>();
                }
                return delayTypeMapObj.get(StringUtils.lowerCase(delayCompType));
            }
            return new HashMap<>();
        }catch (Exception e){
            logger.error(">>>> Delay Component getDelayCompTypeConfigMap Error: ", e);
            return new HashMap<>();
        }
    }

    /**
     * 判断当前delayType是否禁用?
     * @param delayType 延迟组件对应类型
     * @return true 为是已禁用 | false 为未禁用
     */
    public boolean isDisabledDelayType(String delayType){
        String disabledDelayType = wflDelayCompConfig.getDisabledDelayType();
        // A null or empty config value splits to null or to an empty array, and then no type
        // counts as disabled.
        String[] split = StringUtils.split(disabledDelayType, ",");
        if(split != null && split.length > 0){
            // Both sides are lower-cased but not trimmed. For example,
            // "delay_check_es,delay_update_todo_or_done" disables both types, but "
            // delay_update_todo_or_done" with a leading space would not match.
            Optional<String> first = Arrays.stream(split).map(org.apache.commons.lang.StringUtils::lowerCase).filter(item -> item.equals(delayType.toLowerCase())).findFirst();
            if(first.isPresent()){
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
