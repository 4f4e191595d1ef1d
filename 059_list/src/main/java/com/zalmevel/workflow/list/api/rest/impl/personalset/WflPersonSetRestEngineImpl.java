/*
 * Reads and saves a user's personal list settings, such as flow page open type, continuous
 * handling and custom settings, by fetching user-bound services through ServiceUtil. It also
 * answers a batch question directly against the custom-set DAO: which of a set of users turned on
 * the agent-in-to-do setting. Most methods only forward to a service. Saving validates its input
 * and getOpenAgentInTodoUserIds builds its own query.
 */
package com.zalmevel.workflow.list.api.rest.impl.personalset;
import com.zalmevel.workflow.common.dto.list.customset.BatchGetCustomSetParams;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.SaveCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("workflowlist_PersonalSetRest")
public class WflPersonSetRestEngineImpl implements WflPersonalSetRest {

    private static Logger logger = LoggerFactory.getLogger(WflPersonSetRestEngineImpl.class);


    @Override
    public String getFLowPageOpenType(WeaUser user) {
        // Each personal-set getter looks up the service for the passed user, so the result
        // reflects that user and not the calling thread.
        PersonalSetServiceImpl weaPersonalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
        return weaPersonalSetService.flowOpenType();
    }

   @Override
   public Map<String, String> getContinousHandle(WeaUser user) {
       PersonalSetServiceImpl weaPersonalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
       return weaPersonalSetService.continousHandle();
   }

   @Override
   public boolean getShowNoUnoperator(WeaUser user) {
       PersonalSetServiceImpl weaPersonalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
       return weaPersonalSetService.showNoUnoperator();
   }

    @Override
    public Map<String, Object> getCustomSetByCode(List<CustomSetTypeEnum> setTypeEnumList, WeaUser user) {
        // The enum list is reduced to its codes and paired with the person-set dimension and an
        // empty string. A null list would throw here before any service call.
        GetCustomSetParamsEntity paramsEntity =
                new GetCustomSetParamsEntity(setTypeEnumList.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList())
                        , RequestListDimensionEnum.PERSONSET.getDimension(), "");
        RequestCustomSetServiceImpl requestCustomSetService =
                ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
        return requestCustomSetService.getCustomSet(paramsEntity);
    }

    @Override
    public Map<String, Object> getCustomSet(GetCustomSetParamsEntity paramsEntity, WeaUser user) {
        RequestCustomSetServiceImpl requestCustomSetService =
                ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
        return requestCustomSetService.getCustomSet(paramsEntity);
    }

    @Override
    public boolean saveCustomSet(List<CustomSetSaveParamEntity> setParams, WeaUser user) {
        // Logging runs before validation, so rejected calls with an empty list or null user are
        // still logged.
        logger.info("个性化设置入参：setParams{},user{}",JSONObject.toJSONString(setParams),JSONObject.toJSONString(user));
        // An empty settings list or a missing user returns false and nothing is saved.
        if (CollectionUtils.isEmpty(setParams) || user == null) {
            return false;
        }

        SaveCustomSetParamsEntity saveCustomSetParamsEntity = new SaveCustomSetParamsEntity(setParams);
        RequestCustomSetServiceImpl requestCustomSetService =
                ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
        return requestCustomSetService.saveCustomSet(saveCustomSetParamsEntity);
    }

    @Override
    public List<Long> getOpenAgentInTodoUserIds(BatchGetCustomSetParams params) {
        // The users among params' users who turned on "show flows given to an agent in my to-dos".
        if (params == null || CollectionUtils.isEmpty(params.getUserIds())) {
            // A new mutable empty list is returned rather than null when no users are given.
            return new java.util.ArrayList<>();
        }
        // The filter matches rows for the given users whose AGENT_IN_TODO setting has exactly the
        // value "true", in the person-set dimension, the caller's tenant and the current module.
        com.zalmevel.workflow.common.dto.customset.WflCustomSetDto setDto = new com.zalmevel.workflow.common.dto.customset.WflCustomSetDto();
        setDto.setUserIds(params.getUserIds());
        setDto.setSetCodes(java.util.Collections.singletonList(CustomSetTypeEnum.AGENT_IN_TODO.getCode()));
        setDto.setSetValues(java.util.Collections.singletonList("true"));
        setDto.setDimension(RequestListDimensionEnum.PERSONSET.getDimension());
        setDto.setTenantKey(params.getTenantKey());
        setDto.setSetModule(com.zalmevel.workflow.common.util.ModuleUtil.getModule());
        // One user can match several rows, so distinct keeps each id once in first-seen order;
        // rows for users 7, 7 and 9 give [7, 9].
        return wflCustomSetDao.getWflCustomSetList(setDto).stream()
                .map(com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity::getUserId)
                .distinct().collect(Collectors.toList());
    }

    /**
     * Injected by Spring and used only by getOpenAgentInTodoUserIds; the other methods go through
     * ServiceUtil instead.
     */
    @org.springframework.beans.factory.annotation.Autowired
    private com.zalmevel.workflow.list.base.dao.customset.WflCustomSetDao wflCustomSetDao;
}
