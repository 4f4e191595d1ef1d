/*
 * Resolves not-yet-operated participants by building a RequestListUnOperatorCmd and running it
 * through the inherited commandExecutor with the inherited user. The DTO path first reads the
 * user's PERSONSET custom settings to decide which operator types to include, and falls back to a
 * fixed default set. The by-type path takes the types from the caller instead. The loose-argument
 * overload only packs its arguments into a DTO and then follows the DTO path.
 */
package com.zalmevel.workflow.unoperator.service.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorParamDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.UnOperaterTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.customset.services.RequestCustomSetService;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.unoperator.cmd.RequestListUnOperatorCmd;
import com.zalmevel.workflow.unoperator.service.RequestUnOperatorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class RequestUnOperatorServiceImpl extends WeaService implements RequestUnOperatorService{

    private RequestCustomSetService getCustomSetService(WeaUser user) {
        return ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
    }

    @Override
    public Map<String, UnOperatorResDto> getUnOperator(List<Long> requestId, Integer size, Boolean pageAble, Integer readMark, Boolean includeOfs) {
        // Fields not set here, such as the excluded isremark types, keep their DTO defaults.
        UnOperatorParamDto paramDto = new UnOperatorParamDto();
        paramDto.setRequestIds(requestId);
        paramDto.setSize(size);
        paramDto.setPageAble(pageAble);
        paramDto.setReadMark(readMark);
        paramDto.setIncludeOfs(includeOfs);
        return getUnOperator(paramDto);
    }

    @Override
    public Map<String, UnOperatorResDto> getUnOperator(UnOperatorParamDto paramDto) {
        // A null DTO yields an empty mutable map without reading settings or running the command.
        if (paramDto == null){
            return new HashMap<>();
        }
        Map<String, Object>
                personSets = getCustomSetService(user)
                .getCustomSet(new GetCustomSetParamsEntity(RequestListDimensionEnum.PERSONSET.getDimension()));
        // A missing noOperatorDisplayType entry becomes an empty list, which serialises to [] and
        // parses back to no entities, so the defaults below apply.
        Object noOperatorDisplayType = Optional.ofNullable(personSets.get("noOperatorDisplayType")).orElse(new ArrayList<>());
        // The JSON round trip turns whatever form the stored setting has into typed entities; only
        // each entity's id is used afterwards.
        List<UnOperaterTypeEntity> operatorTypes = JSON.parseArray(JSON.toJSONString(noOperatorDisplayType), UnOperaterTypeEntity.class);
        List<String> setList = operatorTypes.stream().map(UnOperaterTypeEntity::getId).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(setList)){
            // When the user has chosen no types, the seven ids "0" through "6" are used.
            setList = Arrays.asList("0", "1", "2", "3", "4", "5", "6");
        }
        return commandExecutor.execute(new RequestListUnOperatorCmd(paramDto, setList, user));
    }

    @Override
    public Map<String, UnOperatorResDto> getUnOperatorByType(List<Long> requestId, Integer size, Boolean pageAble, Integer readMark, List<String> typeList, Boolean includeOfs) {
        // Skips the settings lookup entirely; the caller's typeList, even if null or empty, goes
        // to the command as given.
        return commandExecutor.execute(new RequestListUnOperatorCmd(requestId, size, user, pageAble, readMark, typeList, includeOfs));
    }

}
