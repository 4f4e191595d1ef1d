/*
 * Serves workflow request lists and counts to an open API by running command objects through the
 * inherited commandExecutor for the inherited user. Each list method does three steps in order: it
 * executes a list command, passes the returned entities to
 * requestListOpenApiUtil.generateFormDataAndId with true, and then converts them through
 * RequestListInfoOpenApiFactory into a success result. The return value of generateFormDataAndId
 * is ignored, so its effect is on the list it receives. The change-flow methods reuse the all-list
 * command and pick lists by change type. The count methods skip enrichment and set a "0"/"success"
 * message themselves.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.MessageOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.MultiRequestListOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestCountOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestFlowOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListInfoOpenApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiMapResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.api.count.GetDoneRequestCountRestCmd;
import com.zalmevel.workflow.list.cmd.api.count.GetDraftRequestCountRestCmd;
import com.zalmevel.workflow.list.cmd.api.count.GetMineRequestCountRestCmd;
import com.zalmevel.workflow.list.cmd.api.count.GetTodoRequestCountRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetAllRequestListRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetDoneRequestListRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetTodoRequestListRestCmd;
import com.zalmevel.workflow.list.services.RequestListOpenApiRestService;
import com.zalmevel.workflow.list.util.factory.RequestListInfoOpenApiFactory;
import com.zalmevel.workflow.list.util.openapi.RequestListOpenApiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestListOpenApiRestServiceImpl extends WeaService implements RequestListOpenApiRestService {
    /**
     * Spring fills this field. In this class it is used only to call generateFormDataAndId on each
     * fetched list before conversion.
     */
    @Autowired
    RequestListOpenApiUtil requestListOpenApiUtil;

    @Override
    public RequestListOpenApiResult getTodoListByUser(RequestListParamApiEntity listRestParam) {
        // The user is not a parameter or a local, so it comes from WeaService. The caller can
        // filter through listRestParam but cannot pick a different user here.
        List<RequestListDataApiEntity> entityList = commandExecutor.execute(new GetTodoRequestListRestCmd(listRestParam, user));
        // This must stay before convertEntityToListInfo, so that the conversion sees whatever this
        // call sets on the entities.
        requestListOpenApiUtil.generateFormDataAndId(entityList,user,true);
        return RequestListOpenApiResult.success(convertEntityToListInfo(entityList,user));
    }

    @Override
    public RequestListOpenApiResult getDoneListByUser(RequestListParamApiEntity listRestParam) {
        List<RequestListDataApiEntity> entityList = commandExecutor.execute(new GetDoneRequestListRestCmd(listRestParam, user));
        requestListOpenApiUtil.generateFormDataAndId(entityList,user,true);
        return RequestListOpenApiResult.success(convertEntityToListInfo(entityList,user));
    }

    @Override
    public RequestListOpenApiResult getAllListByFormId(RequestListParamApiEntity listRestParam) {
        List<RequestListDataApiEntity> entityList = commandExecutor.execute(new GetAllRequestListRestCmd(listRestParam,user));
        requestListOpenApiUtil.generateFormDataAndId(entityList,user,true);
        return RequestListOpenApiResult.success(convertEntityToListInfo(entityList,user));
    }

    @Override
    public MultiRequestListOpenApiResult getChangeFlowList(RequestListParamApiEntity listRestParam) {
        MultiRequestListOpenApiResult result = new MultiRequestListOpenApiResult();
        // All three commands get the same parameter object, so each setChangeType must come right
        // before its own execute. The caller's listRestParam is changed by this method and holds
        // "update" after it returns.
        listRestParam.setChangeType("create");
        List<RequestListDataApiEntity> createVoEntityList = commandExecutor.execute(new GetAllRequestListRestCmd(listRestParam,user));
        listRestParam.setChangeType("delete");
        List<RequestListDataApiEntity> deleteVoEntityList = commandExecutor.execute(new GetAllRequestListRestCmd(listRestParam,user));
        listRestParam.setChangeType("update");
        List<RequestListDataApiEntity> updateVoEntityList = commandExecutor.execute(new GetAllRequestListRestCmd(listRestParam,user));

        // Each of the three lists is enriched on its own before any of them is converted.
        requestListOpenApiUtil.generateFormDataAndId(createVoEntityList,user,true);
        requestListOpenApiUtil.generateFormDataAndId(deleteVoEntityList,user,true);
        requestListOpenApiUtil.generateFormDataAndId(updateVoEntityList,user,true);

        // The setter order differs from the fetch order, but each list goes to the setter that
        // matches the change type it was fetched with.
        result.setUpdate(convertEntityToListInfo(updateVoEntityList,user));
        result.setDelete(convertEntityToListInfo(deleteVoEntityList,user));
        result.setCreate(convertEntityToListInfo(createVoEntityList,user));
        return result;
    }

    @Override
    public MultiRequestListOpenApiResult getChangeFlowLisByType(RequestListParamApiEntity listRestParam) {
        MultiRequestListOpenApiResult result = new MultiRequestListOpenApiResult();
        // The null2String call means the switch never sees a null, since a switch on a null String
        // throws NullPointerException.
        String changeType = DataTransUtil.null2String(listRestParam.getChangeType());
        // Unlike getChangeFlowList, the change type is left as the caller sent it. The command and
        // the switch therefore see the same type. The query and the enrichment still run when the
        // type matches no case.
        List<RequestListDataApiEntity> voEntityList = commandExecutor.execute(new GetAllRequestListRestCmd(listRestParam,user));
        requestListOpenApiUtil.generateFormDataAndId(voEntityList,user,true);
        // Only the list named by changeType is set. For any other value the default branch returns
        // a result with create, delete and update all unset.
        switch (changeType){
            case "create" :
                result.setCreate(convertEntityToListInfo(voEntityList,user));
                break;
            case "delete" :
                result.setDelete(convertEntityToListInfo(voEntityList,user));
                break;
            case "update" :
                result.setUpdate(convertEntityToListInfo(voEntityList,user));
                break;
            default:break;
        }
        return result;
    }

    @Override
    public RequestFlowOpenApiResult getDoneListByUserIds(RequestListParamApiEntity listRestParam) {
        List<RequestListDataApiEntity> entityList = commandExecutor.execute(new GetDoneRequestListRestCmd(listRestParam, user));
        requestListOpenApiUtil.generateFormDataAndId(entityList,user,true);
        // This uses the same command as getDoneListByUser but wraps the list in
        // RequestFlowOpenApiResult instead of RequestListOpenApiResult.
        return RequestFlowOpenApiResult.success(convertEntityToListInfo(entityList,user));
    }

    @Override
    public RequestCountOpenApiResult getStateCountByType(RequestCountParamApiEntity listRestParam) {
        RequestCountOpenApiResult result = new RequestCountOpenApiResult();
        // Matching is exact and case-sensitive, and the literal "finshed" must be spelled as
        // callers send it. Only the chosen count is computed. An unknown type still returns the
        // success message, with no counts set.
        String queryType = DataTransUtil.null2String(listRestParam.getQueryType());
        switch (queryType){
            case "drafts" :
                result.setDrafts(commandExecutor.execute(new GetDraftRequestCountRestCmd(listRestParam,user)));
                break;
            case "finshed" :
                result.setFinshed(commandExecutor.execute(new GetDoneRequestCountRestCmd(listRestParam,user)));
                break;
            case "minecreate" :
                result.setMinecreate(commandExecutor.execute(new GetMineRequestCountRestCmd(listRestParam,user)));
                break;
            case "todo" :
                result.setTodo(commandExecutor.execute(new GetTodoRequestCountRestCmd(listRestParam,user)));
                break;
            default:break;
        }
        result.setMessage(new MessageOpenApiResult("0","success"));
        return result;
    }

    @Override
    public RequestCountOpenApiResult getStateCount(RequestCountParamApiEntity listRestParam) {
        // This runs four count commands one after another against the same parameter object, so it
        // costs about four queries.
        RequestCountOpenApiResult result = new RequestCountOpenApiResult();
        result.setTodo(commandExecutor.execute(new GetTodoRequestCountRestCmd(listRestParam,user)));
        result.setFinshed(commandExecutor.execute(new GetDoneRequestCountRestCmd(listRestParam,user)));
        result.setMinecreate(commandExecutor.execute(new GetMineRequestCountRestCmd(listRestParam,user)));
        result.setDrafts(commandExecutor.execute(new GetDraftRequestCountRestCmd(listRestParam,user)));
        result.setMessage(new MessageOpenApiResult("0","success"));
        return result;
    }

    @Override
    public RequestListOpenApiMapResult getAllListByFormIds(RequestListParamApiEntity listRestParam) {
        List<RequestListDataApiEntity> entityList = commandExecutor.execute(new GetAllRequestListRestCmd(listRestParam,user));
        requestListOpenApiUtil.generateFormDataAndId(entityList,user,true);
        // The only list method that groups its results: convertEntityToMapInfo splits them by form
        // id instead of returning one flat list.
        return RequestListOpenApiMapResult.success(convertEntityToMapInfo(entityList));
    }

    @Override
    public RequestFlowOpenApiResult getTodoListByUserIds(RequestListParamApiEntity listRestParam) {
        List<RequestListDataApiEntity> entityList = commandExecutor.execute(new GetTodoRequestListRestCmd(listRestParam, user));
        requestListOpenApiUtil.generateFormDataAndId(entityList,user,true);
        return RequestFlowOpenApiResult.success(convertEntityToListInfo(entityList,user));
    }

    /**
     * Every list method except getAllListByFormIds uses this helper. It hands the whole list to
     * the factory in one call.
     */
    private List<RequestListInfoOpenApiEntity> convertEntityToListInfo(List<RequestListDataApiEntity> dataEntityList, WeaUser user) {
        return RequestListInfoOpenApiFactory.createRequestListInfoOpenApiEntity(dataEntityList);
    }
    private Map<String, List<RequestListInfoOpenApiEntity>> convertEntityToMapInfo(List<RequestListDataApiEntity> entityList) {
        // A HashMap does not keep key order, so the forms come back in no fixed order.
        Map<String,List<RequestListInfoOpenApiEntity>> listInfoMap = new HashMap<>(16);
        List<RequestListInfoOpenApiEntity> requestListInfoOpenApiEntity = RequestListInfoOpenApiFactory.createRequestListInfoOpenApiEntity(entityList);
        for (RequestListInfoOpenApiEntity entity:requestListInfoOpenApiEntity) {
            // String.valueOf turns the id into its text form, so an entity with form id 42 is
            // filed under "42". Within each form's list, entities keep the order the factory
            // returned them in.
            String formId = String.valueOf(entity.getFormId());
            // A form's list is created the first time its id is seen. Every entity is then
            // appended to the list for its form.
            if(!listInfoMap.containsKey(formId)) {
                listInfoMap.put(formId, new ArrayList<>());
            }
            listInfoMap.get(formId).add(entity);
        }
        return listInfoMap;
    }
}
