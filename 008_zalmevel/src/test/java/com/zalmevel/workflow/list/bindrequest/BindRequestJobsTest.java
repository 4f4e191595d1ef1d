package com.zalmevel.workflow.list.bindrequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.bindrequest.services.CustomBindRequestService;
import com.zalmevel.workflow.list.bindrequest.services.impl.CustomBindRequestServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListPublicApiRestServiceImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** 061_bindrequest's service and commands in the program, over its table wfl_custom_bind_request. */
class BindRequestJobsTest extends ProgramTestBase {

    private static final String TENANT = "default";

    private final CustomBindRequestService service = ServiceUtil.getService(CustomBindRequestServiceImpl.class, user());

    /** Ids no earlier run has used: the table keeps its rows between runs. */
    private final long base = System.currentTimeMillis() * 1000;

    private static WeaUser user() {
        WeaUser user = new WeaUser();
        user.setUserId(1L);
        user.setTenantKey(TENANT);
        return user;
    }

    private List<String> byRequest(long requestId, String tenant) {
        CustomBindRequestQueryDto query = new CustomBindRequestQueryDto();
        query.setRequestId(requestId);
        return service.getBindRequest(query, tenant).stream()
                .map(b -> b.getTargetId() - base + ":" + b.getBindKey() + ":" + b.getBindValue()).collect(Collectors.toList());
    }

    @Test
    void bindUpdateListAndUnbind() {
        long request = base + 1;
        assertTrue(service.batchBindRequest(List.of(new CustomBindRequestEntity(request, base + 10, 1, "a"),
                new CustomBindRequestEntity(request, base + 11, 1, "b")), TENANT));
        CustomBindRequestQueryDto query = new CustomBindRequestQueryDto();
        query.setTargetId(base + 10);
        CustomBindRequestEntity stored = service.getBindRequest(query, TENANT).get(0);
        assertEquals(List.of(request, 0, 1L, TENANT, 0), List.of(stored.getRequestId(), stored.getWfModule(), stored.getCreator(), stored.getTenantKey(), stored.getDeleteType()));

        assertTrue(service.updateBindRequest(request, 1, "a", "c", TENANT));
        assertEquals(List.of("10:1:c", "11:1:b"), byRequest(request, TENANT));
        assertTrue(service.removeBind(request, base + 10, 1, TENANT));
        assertEquals(List.of("11:1:b"), byRequest(request, TENANT));
        assertFalse(service.removeBind(request, base + 10, 1, TENANT));
    }

    @Test
    void keyValueMapMatchesAnyOfItsPairs() {
        long request = base + 2;
        assertTrue(service.batchBindRequest(List.of(new CustomBindRequestEntity(request, base + 20, 1, "a"),
                new CustomBindRequestEntity(request, base + 21, 2, "x"), new CustomBindRequestEntity(request, base + 22, 2, "a"),
                new CustomBindRequestEntity(request, base + 23, 3, "a")), TENANT));
        Map<Integer, List<String>> pairs = new LinkedHashMap<>();
        pairs.put(1, List.of("a"));
        pairs.put(3, List.of());
        pairs.put(2, List.of("x", "y"));
        CustomBindRequestQueryDto query = new CustomBindRequestQueryDto();
        query.setRequestId(request);
        query.setBindKeyValueMap(pairs);
        assertEquals(List.of(base + 20, base + 21), service.getBindRequest(query, TENANT).stream()
                .map(CustomBindRequestEntity::getTargetId).collect(Collectors.toList()));
    }

    @Test
    void removeByTargetTakesAllItsKeysInTheTenantOnly() {
        long request = base + 3;
        long target = base + 30;
        assertTrue(service.batchBindRequest(List.of(new CustomBindRequestEntity(request, target, 1, "a"),
                new CustomBindRequestEntity(request, target, 2, "b"), new CustomBindRequestEntity(request, base + 31, 1, "c")), TENANT));
        assertTrue(service.bindRequest(new CustomBindRequestEntity(request, target, 1, "t2"), "other"));
        assertTrue(service.removeBindByTargetId(target, TENANT));
        assertEquals(List.of("31:1:c"), byRequest(request, TENANT));
        assertEquals(List.of("30:1:t2"), byRequest(request, "other"));
    }

    @Test
    void toDoCountOfTheOpenApiFiltersByTheBoundRequest() {
        long request = base + 4;
        jdbc.update("INSERT INTO wfc_operate_todo (id, requestid, workflowid, userid, user_master_id, isremark, flowstatus, cid, tenant_key) "
                + "VALUES (?, ?, 1, 1, 1, 0, 1, ?, ?)", request, request, request, TENANT);
        assertTrue(service.bindRequest(new CustomBindRequestEntity(request, base + 40, 1, "a"), TENANT));
        CustomBindRequestQueryDto query = new CustomBindRequestQueryDto();
        query.setRequestId(request);
        RequestListConditionApiEntity condition = new RequestListConditionApiEntity();
        condition.setBindQueryDto(query);
        assertEquals(1L, ServiceUtil.getService(RequestListPublicApiRestServiceImpl.class, user()).getRequestCountByTabId(
                new RequestCountParamApiEntity(), RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid(), condition));
    }
}
