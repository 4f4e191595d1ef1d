/*
 * Answers a BPM data-statistics request with a single count. The request's data range, data source
 * and other parameters become one portal request-list query, which runs through the portal list
 * data service as the requested user. Invalid input gives an empty result, and a query that
 * returns nothing leaves the count at -1.
 */
package com.zalmevel.workflow.list.services.impl.bpmstat;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountGetDto;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountResultDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalCountEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.bpmstat.WflBpmDataStatisticService;
import com.zalmevel.workflow.list.services.impl.PortalRequestListDataServiceImpl;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @program: workflow
 * @description: bpm流程模块数据统计service类
 **/
public class WflBpmDataStatisticServiceImpl extends WeaService implements WflBpmDataStatisticService {
    private static final Logger logger = LoggerFactory.getLogger(WflBpmDataStatisticServiceImpl.class);
    /**
     * 描述 : 获取单个数据列表的数量结果
     *
     * @param dataSearchCountGetDto
     * @return DataSearchCountResultDto
     */
    @Override
    public DataSearchCountResultDto getDataSearchCountResult(DataSearchCountGetDto dataSearchCountGetDto) {
        // Rejects a null DTO, a user id of zero or below, or an empty data source. The DTO
        // returned here is new and its count is never set, so it differs from the -1 result of the
        // path below.
        if (dataSearchCountGetDto == null || dataSearchCountGetDto.getUserId() <= 0 || StringUtils.isEmpty(dataSearchCountGetDto.getDataSource())) {
            logger.info("bpm入参异常,dataSearchCountGetDto:{}", JSONObject.toJSONString(dataSearchCountGetDto));
            return new DataSearchCountResultDto();
        }
        DataSearchCountResultDto resultDto = new DataSearchCountResultDto();

        // The user is resolved from the id in the DTO, not from a service-level user. It is used
        // both to build the query and to obtain the list service.
        WeaUser user = OrgUtil.getUser(dataSearchCountGetDto.getUserId());

        //数据的默认数量
        resultDto.setCount(-1L);

        // The data source is JSON-parsed into a String before conversion. It goes with the data
        // range JSON, the user and the other params into one parameter entity.
        PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydataRangeJson(dataSearchCountGetDto.getDataRangeJson(), user, JSONObject.parseObject(dataSearchCountGetDto.getDataSource(), String.class), dataSearchCountGetDto.getOtherParams());
        PortalRequestListDataServiceImpl portalRequestListDataService = ServiceUtil.getService(PortalRequestListDataServiceImpl.class, user);
        List<PortalCountEntity> portalRequestListCount = portalRequestListDataService.getPortalRequestListCount(Collections.singletonList(paramEntity));
        // The query is sent as a one-element list, so only the first entry is read. An empty or
        // null result keeps the count at -1.
        if (!CollectionUtils.isEmpty(portalRequestListCount)) {
            PortalCountEntity portalCountEntity = portalRequestListCount.get(0);
            resultDto.setCount(portalCountEntity.getCount());
        }
        return resultDto;
    }

}
