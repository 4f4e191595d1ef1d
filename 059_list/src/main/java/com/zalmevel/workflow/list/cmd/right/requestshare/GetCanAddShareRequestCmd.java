/*
 * Filters a batch of share-source entries down to those the current user may share, loading their
 * requests in one batch and checking each one through a remote authority call. Stored requests are
 * put in a map keyed by id, and the workflow ids that block sharing are fetched once before the
 * per-entry filter runs. Each entry has its node id reset. Entries with shared-view access also
 * get their first view-right node and may lose view-sign capability. Entries are changed in place,
 * so the returned list holds the same objects as the input list.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.share.WfpShareSetRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetCanAddShareRequestCmd extends AbstractCommand<List<RequestShareSourceEntity>>{
    private RequestAddShareDto addShareDto;

    @RpcReference(group="workflow_engine")
    private WfcRequestAuthRest wfcRequestAuthRest;

    @RpcReference(group="workflow_engine")
    private WfpShareSetRest wfpShareSetRest;

    @Autowired
    private PermissionShareService permissionShareService;

    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    private final Logger logger = LoggerFactory.getLogger(GetCanAddShareRequestCmd.class);

    /**
     * The user field comes from AbstractCommand; the DTO is kept as given, and the entries in its
     * share-source list are later edited in place.
     */
    public GetCanAddShareRequestCmd(RequestAddShareDto addShareDto, WeaUser user) {
        this.addShareDto = addShareDto;
        this.user = user;
    }


    @Override
    public List<RequestShareSourceEntity> execute(CommandContext commandContext) {
        // The DTO must carry a non-null list; its request ids are collected in input order for one
        // batch lookup under the user's tenant.
        List<RequestShareSourceEntity> shareSourceList=addShareDto.getShareSourceList();
        //查询已存在的流程
        List<RequestBaseInfoEntity> existsRequestList= RequestListBaseDaoUtil.getRequestInfoBatchByIds(shareSourceList.stream().map(RequestShareSourceEntity::getRequestid).collect(Collectors.toList()),user.getTenantKey());
        // If the lookup returns the same request id twice, the merge function keeps the first
        // entity.
        Map<Long,RequestBaseInfoEntity> existsRequestMap=existsRequestList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId,baseInfo->baseInfo,(bean1,bean2)->bean1));
        // One param object serves every entry. authType is cleared when the entry gives none.
        RequestViewParamEntity viewParamEntity=new RequestViewParamEntity();
        // Fetched once, so the filter below makes no per-entry call for it; since it is a list,
        // each membership check is a linear indexOf.
        List<Long> allOpenNotAllowWfIds = wfpShareSetRest.getAllOpenNotAllowWfIds(user);
        List<RequestShareSourceEntity> addShareSourceEntities=shareSourceList.stream().filter(shareSourceEntity->{
            RequestBaseInfoEntity requestBaseInfoEntity = existsRequestMap.get(shareSourceEntity.getRequestid());
            // This runs before any check, so entries that are dropped or have no stored request
            // also end up with node 0.
            shareSourceEntity.setNodeid(0l);//获取的节点ID设置空，防止传递的旧数据导致问题
            // A request id with no stored request skips every check below and is kept.
            if(requestBaseInfoEntity==null){
                return true;
            }
            // The blocked-workflow rule applies only when the entry gives no workflow id:
            // workflowid 0 with the request's workflow in the list drops the entry, while
            // workflowid 5 skips this check.
            if(shareSourceEntity.getWorkflowid()<=0&&allOpenNotAllowWfIds.indexOf(requestBaseInfoEntity.getWorkflowId())>-1){
                logger.info("用户{}添加审批共享，当前路径不允许添加共享，requestId：{}",user.getUserId(),shareSourceEntity.getRequestid());
                return false;
            }
            // Setting all four fields here stops values from the previous entry from reaching this
            // entry's check.
            viewParamEntity.setRequestId(shareSourceEntity.getRequestid());
            viewParamEntity.setAuthType(shareSourceEntity.getAuthType()!=null?RequestViewAuthorityTypeEnum.getAuthType(shareSourceEntity.getAuthType()):null);
            viewParamEntity.setAuthStr(DataTransUtil.null2String(shareSourceEntity.getAuthStr()));
            viewParamEntity.setAuthSignatureStr(DataTransUtil.null2String(shareSourceEntity.getAuthSignatureStr()));
            RequestUserAuthorityDataEntity authorityDataEntity = wfcRequestAuthRest.verifyRequest(viewParamEntity,user.getUserId());
            // A null authority result drops the entry without logging.
            if(authorityDataEntity==null){
                return false;
            }
            // This only logs; whether the entry is kept is decided by the return at the end.
            if(!authorityDataEntity.isCanView()){
                logger.info("用户{}添加审批共享，权限校验拦截，requestId：{}",user.getUserId(),viewParamEntity.getRequestId());
            }
            RequestViewAuthorityTypeEnum authType = authorityDataEntity.getAuthType();
            List<Long> allViewRightNodeIds=authorityDataEntity.getAllViewRightNodeIds();
            // Shared access sets the node id and may clear the view-sign flag even when canView is
            // false, but such entries are still dropped at the return.
            if(RequestViewAuthorityTypeEnum.SHARED==authType){
                shareSourceEntity.setNodeid(CollectionUtils.isEmpty(allViewRightNodeIds)?0L:allViewRightNodeIds.get(0).longValue());//记录共享授权的首个节点
                boolean isAddViewSignShare= ServiceUtil.getService(RequestListShareServiceImpl.class,user)
                        .hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum.VIEW_SIGN,shareSourceEntity.getRequestid(),new HashMap<>());
                // The flag is only cleared here and never set to true, so when the permission
                // holds the entry keeps the value it came in with.
                if(!isAddViewSignShare){
                    shareSourceEntity.setCurrUserCanViewSign(false);
                }
            }
            return authorityDataEntity.isCanView();
        }).collect(Collectors.toList());
        return addShareSourceEntities;
    }
}
