/*
 * Validates the parameters of the public agent-setup API in two stages. A quick check requires a
 * user id under either key spelling and a non-null user. The raw map is then copied by reflection
 * into an agent RPC entity, and the deeper validation is left to the agent setup utility. On
 * success the caller gets the agent params entity; on failure it gets a packaged error result, so
 * the return type is Object and callers must test which one they got.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 代理公共接口，入参校验： 初步判断+复杂校验
 **/

@Component
public class AgentPAParamVerifyUtil {

    private static Logger logger = LoggerFactory.getLogger(AgentPAParamVerifyUtil.class);

    /**
     * map入参 转为 入参对象
     */
    public static WfcAgentRpcEntity trans2AgentRpcEntity(Map<String, Object> params, WeaUser weaUser) {
        WfcAgentRpcEntity wfcAgentRpcEntity = new WfcAgentRpcEntity();
        wfcAgentRpcEntity.setAllParams(params);

        Class<WfcAgentRpcEntity> agentRpcEntityClass = WfcAgentRpcEntity.class;

        // Only keys that match a field declared directly on the entity class are copied. Inherited
        // fields and unknown keys are ignored, though the whole map is still kept through
        // setAllParams.
        Field[] declaredFields = agentRpcEntityClass.getDeclaredFields();
        Set<String> fieldNames = Arrays.stream(declaredFields).map(Field::getName).collect(Collectors.toSet());


        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            try {
                if (fieldNames.contains(key)) {
                    Field field = agentRpcEntityClass.getDeclaredField(key);

                    Object invokeValue = null;
                    Class<?> fieldType = field.getType();
                    // Values are converted by field type. Date-times are parsed from their string
                    // form, long and int fields go through the numeric converters, strings go
                    // through null-to-string, and anything else is set as given.
                    if (fieldType == LocalDateTime.class) {
                        invokeValue = DateTimeUtil.parse(DataTransUtil.null2String(value));
                    } else if (fieldType == Long.class || fieldType == long.class) {
                        invokeValue = DataTransUtil.getLongValue(value);
                    } else if (fieldType == Integer.class || fieldType == int.class) {
                        invokeValue = DataTransUtil.getIntValue(value);
                    } else if (fieldType == String.class) {
                        invokeValue = DataTransUtil.null2String(value);
                    } else {
                        invokeValue = value;
                    }

                    field.setAccessible(true);
                    field.set(wfcAgentRpcEntity, invokeValue);
                }

            } catch (Exception e) {
                // A failing key is logged and skipped, so one bad value does not stop the copy;
                // that field keeps its default.
                logger.error("--->key:{},value:{} trans err", key, value, e);
            }

        }

        // This runs after the loop, so the caller's user id replaces any userId value copied from
        // the map.
        wfcAgentRpcEntity.setUserId(weaUser.getUserId());

        return wfcAgentRpcEntity;
    }

    /**
     * 校验 代理设置（新增）通用参数
     *
     * @return 校验成功返回 代理对象参数实体；校验失败，返回错误结果
     */
    public static Object verifyNewAgentParam(Map<String, Object> params, WeaUser weaUser) {
        // Either "userid" or "userId" satisfies the check. It runs before the null-user check, so
        // a missing id is reported first even when the user is also null.
        if (DataTransUtil.null2String(params.get("userid")).equals("") && DataTransUtil.null2String(params.get("userId")).equals("")) {
            return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L, "入参不全：{0}必填", weaUser, "userId"));
        }
        if (weaUser == null) {
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.USER_EXCEPTION, "1200001&用户 ID 无效&180987");
        }

        WfcAgentRpcEntity agentRpcEntity = trans2AgentRpcEntity(params, weaUser);

        // The result carries a status and a message and, on success, data that is cast to
        // AgentParamsEntity below.
        WeaResult weaResult = AgentSetUtil.verifyRpcAgentParam(agentRpcEntity, weaUser);
        if (!weaResult.isStatus()) {
            String msg = weaResult.getMsg();
            return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, msg);
        }

        AgentParamsEntity agentParamsEntity = (AgentParamsEntity) weaResult.getData();
        return agentParamsEntity;
    }
}
