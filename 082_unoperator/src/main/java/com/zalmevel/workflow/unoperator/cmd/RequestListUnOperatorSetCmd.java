/*
 * Reads the current user's personal list settings and returns, as strings, the ids of the
 * not-yet-acted-on person types chosen for display. The value under noOperatorDisplayType is
 * converted to type entities, whose ids are joined and split again. An empty result falls back to
 * the ids 0 through 6.
 */
package com.zalmevel.workflow.unoperator.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.UnOperaterTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.customset.services.RequestCustomSetService;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.unoperator.dao.RequestUnOperatorDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.util.StringUtils;

/**
 * @description: 请求列表未操作者设置命令
 */
public class RequestListUnOperatorSetCmd extends AbstractCommonCommand<List<String>> {

    @Resource
    private RequestUnOperatorDao requestUnOperatorDao;

    /**
     * Looks the settings service up through ServiceUtil for the given user on each call.
     */
    private RequestCustomSetService getCustomSetService(WeaUser user) {
        return (RequestCustomSetService) ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
    }

    public RequestListUnOperatorSetCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<String> execute(CommandContext commandContext) {
        // Asks for the personal-setting dimension of the custom list settings.
        GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(
                RequestListDimensionEnum.PERSONSET.getDimension());
        Map<String, Object> personSets = getCustomSetService(user).getCustomSet(paramsEntity);

        // A JSON round trip turns whatever the map holds into UnOperaterTypeEntity objects; a
        // missing key becomes an empty array.
        List<UnOperaterTypeEntity> operatorTypes = JSON.parseArray(
                JSON.toJSONString(Optional.ofNullable(personSets.get("noOperatorDisplayType")).orElse(new ArrayList<>())),
                UnOperaterTypeEntity.class);
        String setString = operatorTypes.stream().map(UnOperaterTypeEntity::getId).collect(Collectors.joining(","));
        // Spring's isEmpty is true for null or "", so no chosen types means all seven default ids.
        if (StringUtils.isEmpty(setString)) {
            setString = "0,1,2,3,4,5,6";
        }
        // Returns a fixed-size list backed by the split array; "1,3" gives ["1", "3"].
        return Arrays.asList(setString.split(","));
    }
}
