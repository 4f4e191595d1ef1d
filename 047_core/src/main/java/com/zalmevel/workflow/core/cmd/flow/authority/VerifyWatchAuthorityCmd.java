/*
 * Checks whether the current user already watches the request and, if so, turns the supplied menu
 * entry into a cancel-watch entry with a localized title and icons. It sends the remote watch
 * service a batch query holding only this request id, scoped by module name, tenant and employee
 * id. The menu entity is changed in place, and execute returns true on every path. A null result,
 * null data or any exception is logged and leaves the menu as it was.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.watch.entity.BatchWatchDTO;
import com.zalmevel.my.api.watch.entity.WatchDTO;
import com.zalmevel.my.api.watch.rest.WatchRest;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询当前用户是否已关注该流程，已关注时将菜单改为取消关注
 */
public class VerifyWatchAuthorityCmd  extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(VerifyWatchAuthorityCmd.class);

    /**
     * Remote watch service queried for the user's watched entities.
     */
    @RpcReference
    WatchRest watchRest;

    /**
     * Changed in place, so the caller sees the new type, title and icons on its own reference.
     */
    private WfpNodeMenuEntity wfpNodeMenuEntity;

    private WeaUser user;
    private RequestCommonEntity commonEntity;

    public VerifyWatchAuthorityCmd(WfpNodeMenuEntity wfpNodeMenuEntity, WeaUser user, RequestCommonEntity commonEntity) {
        this.wfpNodeMenuEntity = wfpNodeMenuEntity;
        this.user = user;
        this.commonEntity = commonEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        BatchWatchDTO batchWatchDTO = new BatchWatchDTO();

        // Read before the try so the catch block can log it.
        long requestId = commonEntity.getRequestId();
        try {

            boolean isWatch = false;
            List<Long> entities = new ArrayList<>();
            entities.add(requestId);
            // The batch holds just this request, so at most this entity should match.
            batchWatchDTO.setEntityIds(entities);

            // Module, tenant and employee id scope the query to this user's watches in this
            // module.
            batchWatchDTO.setModule(ModuleUtil.getModuleName());
            batchWatchDTO.setTenantKey(user.getTenantKey());
            batchWatchDTO.setEmployeeId(user.getUserId());

            WeaResult<List<WatchDTO>> listWeaResult = watchRest.queryWatchEntity(batchWatchDTO);
            // A null response counts as not watched: the menu keeps its original type and true is
            // still returned.
            if(listWeaResult == null){
                logger.info("查询关注事项失败!requestId = {}", requestId);
                return true;
            }
            logger.info("requestId = {}查询关注事项列表result:{}", requestId, JSONObject.toJSONString(listWeaResult));
            List<WatchDTO> watchDTOList = listWeaResult.getData();

            if(watchDTOList == null){
                logger.info("requestId = {}查询关注事项列表失败!,列表result:{}", requestId, listWeaResult);
                return true;
            }

            // The scan stops at the first entry whose entity id equals the request id; an empty
            // list leaves isWatch false.
            for(WatchDTO watchDTO : watchDTOList){
                if(watchDTO.getEntityId() == requestId){
                    isWatch = true;
                    break;
                }
            }

            if(isWatch){
                // The title comes from a label with a fallback text, and the PC and mobile icons
                // get the same name.
                wfpNodeMenuEntity.setMenutype(WfpMenuType.CANCEL_WATCH);
                wfpNodeMenuEntity.setTitle(SystemEnv.getHtmlLabelName(58841L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),"取消关注"));
                wfpNodeMenuEntity.setMobileIcon("Icon-Collection02");
                wfpNodeMenuEntity.setPcIcon("Icon-Collection02");
            }

        } catch (Exception e) {
             // Exceptions are swallowed, so a failed watch lookup never stops the menu from being
             // built.
             logger.error("获取关注信息失败!requestId = {}", requestId, e);
        }

        return true;
    }
}
