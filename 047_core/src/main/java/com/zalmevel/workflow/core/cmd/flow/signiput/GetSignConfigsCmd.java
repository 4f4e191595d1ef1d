/*
 * Maps each workflow id in a comma-separated string to its sign-opinion settings for the current
 * user, using one batch call to the remote path-config service. execute drops empty pieces, parses
 * the ids and removes duplicates, then sends them in a single request. Four settings from each
 * returned entity are copied into a small map, and that map is stored under the entity's workflow
 * id.
 */
package com.zalmevel.workflow.core.cmd.flow.signiput;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取签字意见配置
 */
public class GetSignConfigsCmd extends AbstractCommand<Map<Long, Map<String, Object>>> {

    /**
     * The raw comma-separated id string as given to the constructor. It is parsed only when
     * execute runs.
     */
    private String workflowIdsStr;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest loadPathConfigRest;

    public GetSignConfigsCmd(String workflowIds, WeaUser user) {
        workflowIdsStr = workflowIds;
        this.user = user;
    }

    @Override
    public Map<Long, Map<String, Object>> execute(CommandContext commandContext) {
        // A null or empty string returns an empty map at once, and no remote call is made.
        if (StringUtils.isEmpty(workflowIdsStr)) {
            return new HashMap<>(1);
        }
        // Example: "12,,12,7" splits into "12", "", "12" and "7". The empty piece is dropped and
        // the duplicate removed, which gives [12, 7]. A piece that is not a number makes parseLong
        // throw NumberFormatException, and that exception reaches the caller.
        List<Long> workflowIds = Arrays.stream(workflowIdsStr.split(","))
                .filter(item -> StringUtils.isNotEmpty(item))
                .map(Long::parseLong)
                .distinct()
                .collect(Collectors.toList());
        Map<Long, Map<String, Object>> result = new HashMap<>(workflowIds.size());
        // A null response becomes an empty list and null entries are filtered out. Ids for which
        // no config comes back are simply absent from the result.
        List<WfpSignConfigEntity> signList = Optional.ofNullable(loadPathConfigRest.getBatchSignConfig(workflowIds, user.getUserId())).orElse(new ArrayList<>())
                .stream()
                .filter(item -> item != null)
                .collect(Collectors.toList());
        for (WfpSignConfigEntity entity : signList) {
            Map<String, Object> signMap = new HashMap<>(4);
            signMap.put("informHrmRange", entity.getInformHrmRange());
            signMap.put("allowSignLocation", BoolTransUtil.toBool(entity.getAllowSignLocation()));
            signMap.put("allowSignEmoticon", BoolTransUtil.toBool(entity.getAllowSignEmoticon()));
            signMap.put("allowSignAt", BoolTransUtil.toBool(entity.getAllowSignAt()));
            // Inside the map the workflow id is stored as a string, while the outer key stays a
            // Long. If two entities share an id, the later one replaces the earlier.
            signMap.put("workflowId", String.valueOf(entity.getWorkflowId()));
            result.put(entity.getWorkflowId(), signMap);
        }
        return result;
    }
}
