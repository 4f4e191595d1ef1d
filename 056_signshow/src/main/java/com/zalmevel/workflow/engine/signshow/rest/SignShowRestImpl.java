/*
 * Serves sign-show configuration requests as a Spring service that implements WfpSignShowRest,
 * acting for the user whose id arrives with each call. Every public method turns the userId into a
 * WeaUser through OrgUtil, gets a WfpSignShowService bound to that user through ServiceUtil, and
 * passes its arguments on. The two overloads that take a params object also run their results
 * through the injected util service's appendReceiverRangeInfo to add receiver-range data. All the
 * other methods return the service result unchanged.
 */
package com.zalmevel.workflow.engine.signshow.rest;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.dto.signshow.WfpSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowService;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowUtilService;
import com.zalmevel.workflow.engine.signshow.services.impl.WfpSignShowServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring registers this implementation under this explicit bean name instead of the default
 * derived from the class name.
 */
@Service("workflowPath_NewWfpSignShowRest")
public class SignShowRestImpl implements WfpSignShowRest {
    /**
     * Injected once and shared by all calls; only the params-object overloads use it, to attach
     * receiver-range info to their results.
     */
    @Autowired
    private WfpSignShowUtilService wfpSignShowUtilService;

    //RPC异构
    @Override
    public WfpLayoutSignShowConfigRpcDto getLayoutSignShow(long wfId, long nodeId, long layoutId, String componentKey, long userId) {
        return getService(userId).getLayoutSignShowRpc(wfId, nodeId, layoutId, componentKey);
    }

    //RPC异构，新参数集合
    @Override
    public WfpLayoutSignShowConfigRpcDto getLayoutSignShow(WfpLayoutSignShowConfigRpcParamsDto params, long userId) {
        // The user is resolved once and reused for both the service lookup and
        // appendReceiverRangeInfo, so both steps act for the same user.
        WeaUser am = OrgUtil.getUser(userId);
        // The caller gets whatever appendReceiverRangeInfo returns, not directly the DTO the
        // service produced.
        return wfpSignShowUtilService.appendReceiverRangeInfo(getService(am).getLayoutSignShowRpc(params),am);
    }

    //RPC异构
    @Override
    public WfpSignShowConfigRpcDto getSignShow(long wfId, String componentKey, WfpSignShowSceneEnum type, long userId) {
        return getService(userId).getSignShowRpc(wfId, componentKey, type);
    }

    //RPC异构
    @Override
    public List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutId(long wfId, long nodeId, long layoutId, long userId) {
        return getService(userId).getLayoutSignShowByLayoutIdRpc(wfId, nodeId, layoutId);
    }

    //RPC异构，新参数集合
    @Override
    public List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutId(WfpLayoutSignShowConfigRpcParamsDto params, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        // The loop below needs a non-null list from the service.
        List<WfpLayoutSignShowConfigRpcDto> list = getService(user).getLayoutSignShowByLayoutIdRpc(params);
        for (WfpLayoutSignShowConfigRpcDto dto : list) {
            // The return value is discarded here, so this path depends on appendReceiverRangeInfo
            // filling in the DTO it is given.
            wfpSignShowUtilService.appendReceiverRangeInfo(dto, user);
        }
        return list;
    }

    @Override
    public boolean saveLayoutSignShowForm(WfpLayoutSignShowDTO layoutSignShowDto, long userId) {
        return getService(userId).saveLayoutSignShowForm(layoutSignShowDto);
    }

    @Override
    public WfComponentCopyResultDto copySignShowComp(WfComponentCopyDto componentCopyDto, long userId) {
        // The userId both picks the user-bound service and is passed on as an argument, so both
        // refer to the same user.
        return getService(userId).copySignShowComp(componentCopyDto, userId);
    }

    @Override
    public WfComponentCopyResultDto copyLayoutSignShowSet(WfComponentCopyDto componentCopyDto, long userId) {
        return getService(userId).copyLayoutSignShowSet(componentCopyDto, userId);
    }

    @Override
    public boolean validateLayoutBeRelated(long workflowId, long layoutId, long userId) {
        return getService(userId).validateLayoutBeRelated(workflowId, layoutId, userId);
    }

    @Override
    public boolean deleteSignComp(long layoutId, List<String> componentKeys, long userId) {
        return getService(userId).deleteSignComp(layoutId, componentKeys, userId);
    }

    private WfpSignShowService getService(long userId) {
        // Resolves the user through OrgUtil and reuses the WeaUser overload, so both lookup paths
        // build the service the same way.
        return getService(OrgUtil.getUser(userId));
    }

    private WfpSignShowService getService(WeaUser am) {
        // The cast relies on ServiceUtil returning an instance of the requested implementation
        // class, which implements WfpSignShowService.
        return (WfpSignShowService) ServiceUtil.getService(WfpSignShowServiceImpl.class, am);
    }
}
