/*
 * Counts the tagged requests the user may see, building the same inputs as GetTagedRequestCmd. The
 * user is resolved from userId in the constructor; execute then works out the security level, the
 * accessible subordinate ids and the ALL_FLOWALL share-permission SQL. It logs every argument
 * before calling getTagedRequestCount, which receives no page.
 */
package com.zalmevel.workflow.list.cmd.api.list.listofattention;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.attentionlist.ApiRequestListOfAttentionDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>description: 标签-数量   </p>
 */

public class GetTagedRequestCountCmd extends AbstractCommand<Integer> {

    public GetTagedRequestCountCmd(Map<String, Object> params) {
        this.params = params;
        // Because the user is resolved here, execute works with the user record as it stood when
        // the command was built.
        this.user = OrgConfig.getUserService().getUserById(DataTransUtil.getLongValue(params.get("userId")));
    }

    private static Logger logger = LoggerFactory.getLogger(GetTagedRequestCountCmd.class);

    @Autowired
    ApiRequestListOfAttentionDao apiRequestListOfAttentionDao;


    @Override
    public Integer execute(CommandContext commandContext) {
        int count = 0;
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        String keywords = DataTransUtil.null2String(params.get("keywords"));
        long tagId= DataTransUtil.getLongValue(params.get("tagId"));

        // Left empty when secLevelFlag rejects the user.
        String seclevel = "";
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            seclevel = String.valueOf(RequestListSecLevelUtil.getUserSecLevel(user));
        }
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);

        // Seeded with (1=1) exactly as in the list command, so for the same user both calls hand
        // the share SQL generator the same wrapper state.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.apply("(1=1)");
        String sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), queryWrapper, "", user);

        // Serializes the whole user object and the subordinate id list to JSON on each call, so
        // this line grows with the number of subordinates.
        logger.info("标签接口SQL执行入参：tagId：{},tenantKey：{},user:{},keywords:{},userList:{},seclevel:{}, moduleName:{},sharePermissionSql:{}",tagId,tenantKey,JSONObject.toJSONString(user),keywords,JSONObject.toJSONString(userList),seclevel,ModuleUtil.getModuleName(),sharePermissionSql);
        count = apiRequestListOfAttentionDao.getTagedRequestCount(tagId,tenantKey,user,keywords,sharePermissionSql,userList,seclevel, ModuleUtil.getModuleName());

        return count;
    }
}
