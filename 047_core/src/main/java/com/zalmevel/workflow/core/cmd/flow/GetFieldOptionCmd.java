/*
 * Serves a paged lookup of a form field's options through the public-API result format. Input
 * arrives as a loose parameter map, is checked for required keys, and paging values fall back to
 * defaults before the option service is called. The returned page is reduced to total, rows and
 * page count and wrapped with errcode "0"; validation failures return a result with an error code
 * and message and no data.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.form.openapi.bean.OpenFieldOption;
import com.zalmevel.common.form.openapi.service.OpenFieldOptionService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

public class GetFieldOptionCmd extends AbstractCommand<RequestPAResultEntity> {

    private Map<String, Object> param;

    @Resource
    private OpenFieldOptionService openFieldOptionService;

    public GetFieldOptionCmd(Map<String, Object> param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    @Override
    public RequestPAResultEntity execute(CommandContext commandContext) {
        if (!param.containsKey("userId")) {
            // The localized template substitutes the missing key name for {0}.
            return packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
        }
        if (user == null || user.getUserId() == null) {

            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
        }
        if (!param.containsKey("fieldId")) {
            return packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "fieldId"));
        }

        //执行代码
        int pageNo = Optional.ofNullable(param.get("pageNo")).map(DataTransUtil::getIntValue).orElse(1);
        int pageSize = Optional.ofNullable(param.get("pageSize")).map(DataTransUtil::getIntValue).orElse(10);
        // fieldId is required above, but optionName may be absent and is then passed as null; the
        // user is converted to the service's employee type.
        Page<OpenFieldOption> page = openFieldOptionService.getFieldOption(pageNo, pageSize, DataTransUtil.getLongValue(param.get("fieldId")),
                Optional.ofNullable(param.get("optionName")).map(Object::toString).orElse(null)
                , new HashMap<>(1), OrgUtil.transWeaUser2Employee(user));

        // Page metadata and rows are flattened into a plain map under the keys total, data and
        // maxPage.
        Map<String, Object> result = new HashMap<>();
        result.put("total", page.getTotalCount());
        result.put("data", page.getResult());
        result.put("maxPage", page.getTotalPages());

        return success(result);
    }


    private RequestPAResultEntity success(Object data) {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        result.setData(data);
        msg.setErrcode("0");
        msg.setErrmsg("success");
        return result;
    }

    /**
     * The message falls back to the enum's own description when msgStr is null or empty, so every
     * error result carries some text.
     */
    private RequestPAResultEntity packageResult(RequestPAResultMsgEnum param, String msgStr) {

        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        if (StringUtils.isEmpty(msgStr)) msgStr = param.getDesc();
        msg.setErrmsg(msgStr);
        msg.setErrcode(param.getCode());
        return result;
    }
}
