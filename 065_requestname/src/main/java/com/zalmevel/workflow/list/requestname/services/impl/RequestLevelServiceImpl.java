/*
 * Turns request-level display configs into level parse results. It fetches every custom level
 * display config over RPC and runs RequestLevelParseCmd on each one through the inherited
 * commandExecutor and user. The keyed variant indexes those results by level and fills each
 * requested level that has no config with a default result.
 */
package com.zalmevel.workflow.list.requestname.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.requestname.cmd.RequestLevelParseCmd;
import com.zalmevel.workflow.list.requestname.services.RequestLevelService;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * <p>
 *  流程等级解析结果
 * </p>
 *
 */
public class RequestLevelServiceImpl extends WeaService implements RequestLevelService {

    /**
     * Remote level-config service from the "workflow_engine" RPC group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;

    /**
     * 获取流程等级解析结果
     */
    @Override
    public List<RequestLevelParseResultDto> getRequestLevelParseRst(){
        List<RequestLevelParseResultDto> levelParseResultList = new ArrayList<>();
        // One parse result is produced per returned config, in RPC order, with no deduplication at
        // this stage.
        List<WfpLevelListDisplayRpcDto> customLevelListDisplayList = wfpCustomLevelRest.getCustomLevelListDisplayList(user);
        for (WfpLevelListDisplayRpcDto wfpLevelListDisplayRpcDto : customLevelListDisplayList) {
            levelParseResultList.add(commandExecutor.execute(new RequestLevelParseCmd(wfpLevelListDisplayRpcDto.getCode(), wfpLevelListDisplayRpcDto, user)));
        }
        return levelParseResultList;
    }

    /**
     * 获取流程等级解析结果（等级重复时以第一个命中为准）
     */
    @Override
    public Map<Integer, RequestLevelParseResultDto> getRequestLevelParseRst(List<Integer> requestLevels){
        // A null or empty request returns a new mutable map without making any RPC call.
        if (CollectionUtils.isEmpty(requestLevels)) {
            return new HashMap<>();
        }
        List<RequestLevelParseResultDto> requestLevelParseRst = getRequestLevelParseRst();
        // The merge function keeps the earlier entry. For example, if two configs both parse to
        // level 1, the first in the list wins. Levels are converted with
        // DataTransUtil.getIntValue.
        Map<Integer, RequestLevelParseResultDto> requestLevelMap = requestLevelParseRst.stream().collect(Collectors.toMap(child -> DataTransUtil.getIntValue(child.getRequestLevel()), Function.identity(), (map1, map2) -> map1));
        // 未命中的等级使用默认等级解析结果
        requestLevels.forEach(child -> {
            // Example: requestLevels [0, 3] with configs for levels 0 and 1 gives level 3 a
            // default from RequestTitleParseUtil. The map then holds 0, 1 and 3.
            if (!requestLevelMap.containsKey(child)) {
                requestLevelMap.put(child, RequestTitleParseUtil.getDefaultRequestLevel(child, user));
            }
        });
        // The result contains every configured level, not only the requested ones.
        return requestLevelMap;
    }

}
