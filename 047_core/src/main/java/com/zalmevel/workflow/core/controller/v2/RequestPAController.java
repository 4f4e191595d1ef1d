/*
 * Serves two endpoints, under either base path, that find the acting user and then delegate to
 * RequestPAServiceImpl: one returns signature comments and one creates a request. Both build a
 * parameter map, resolve a WeaUser from its userId or userid value with getUser, and ask
 * ServiceUtil for a service instance bound to that user. getUser returns null when no usable id is
 * given or the lookup fails, and the service is still requested with that null user. For creation,
 * objToMap turns the typed body into a map only so that getUser can read an id from it.
 */
package com.zalmevel.workflow.core.controller.v2;

import org.springframework.web.bind.annotation.RestController;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiCreateParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.services.impl.v2.RequestPAServiceImpl;
import com.zalmevel.workflow.core.services.v2.RequestPAService;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RestController
@RequestMapping({"/papi/workflow/core/paService", "/api/workflow/core/paService"})
public class RequestPAController {
    private static final Logger logger = LoggerFactory.getLogger(RequestPAController.class);

    /**
     * 获取签字意见
     * @param param   请求参数
     * @param bodyMap 请求体参数
     */
    @RequestMapping("/v2/getRequestLog")
    @ApiOperation(value = "获取签字意见")
    public RequestPAResultEntity getRequestLogV2(@RequestParam Map<String,Object> param, @RequestBody(required = false) Map<String,Object> bodyMap) {
        logger.info("-----> requestLogV2 param:{},bodyMap{}", param, bodyMap);
        // Query and body parameters are merged into one map, and putAll lets the body win on a
        // shared key, so ?userId=1 with body {"userId":2} acts as user 2.
        if(bodyMap!=null){
            param.putAll(bodyMap);
        }

        WeaUser user = getUser(param);

        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class,user);

        return paService.getRequestLogV2(param);
    }

    /**
     * 创建流程
     * @param param   创建流程参数
     */
    @RequestMapping("/v2/doCreateRequest")
    @ApiOperation(value = "创建流程")
    public RequestPAResultEntity doCreateRequest(@RequestBody OpenApiCreateParamEntity param){
        logger.info("-----> doCreateRequestV2 param:{}", JSONObject.toJSONString(param));
        // objToMap serializes the entity to JSON and parses it back, so getUser sees the entity's
        // JSON property names as map keys.
        RequestPAServiceImpl service = ServiceUtil.getService(RequestPAServiceImpl.class,getUser(objToMap(param)));
        return service.doCreateRequest(param);
    }

    /*
     * 入参解析
     */
    private Map<String,Object> objToMap(Object param){
        // This map is returned only on null input or a parse failure, which leaves getUser with no
        // id and a null user.
        Map<String,Object> result = new HashMap<>(1);
        try {
            if(param==null){
                return result;
            }
            // A String is parsed as JSON text directly, because serializing it first would yield a
            // quoted string rather than an object.
            if(param instanceof String){
                return JSONObject.parseObject(param.toString(), Map.class);
            }
            return JSONObject.parseObject(JSONObject.toJSONString(param),Map.class);
        } catch (Exception e) {
            logger.error("-----> 参数解析异常：",e);
        }
        return result;
    }

    //获取用户，当为空或者用户中心不存在的时候返回null
    private WeaUser getUser(Map<String,Object> param){
        long userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userId")));
        //未传userId时读取小写的userid参数
        if(userId==-1){
            // The fallback runs only when the first value is exactly -1, so userId=0 with userid=5
            // keeps 0 and no user is returned.
            userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userid")));
        }
        if(userId > 0){
            WeaUser user = OrgUtil.getUser(userId);
            // An org record is accepted only if it carries a positive userId; otherwise the method
            // falls through to null.
            if(user!=null && user.getUserId() !=null && user.getUserId() > 0){
                return user;
            }
        }
        return null;
    }
}
