package com.zalmevel.em.msg.componet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.em.msg.api.dto.MsgTempVarDto;
import com.zalmevel.em.msg.componet.annotation.MsgTempTypeLink;
import com.zalmevel.em.msg.componet.register.MsgTempVarContainer;
import com.zalmevel.em.msg.componet.service.MsgTempVarService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MsgTempVarControllerTest extends ProgramTestBase {

    /** A placeholder service that the program's component scan picks up, as a module's own would be. */
    @MsgTempTypeLink(module = "hT/sub", eventIds = {"default", "e1"})
    static class HtPlaceholders implements MsgTempVarService {
        @Override
        public List<MsgTempVarDto> getMsgTempVar(Map<String, Object> params) {
            return Collections.singletonList(new MsgTempVarDto("1", String.valueOf(params.get("name")), "hT_key"));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> placeholder(String path) {
        return rest.postForObject(path, Collections.singletonMap("name", "Amount"), Map.class);
    }

    @Test
    void registeredServiceAnswersItsModuleAndEventIds() throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (MsgTempVarContainer.getMsgTempVarBean("hT/sub_e1") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        for (String path : new String[]{"/api/hT/sub/em/msg/msgTempVar/placeholder", "/api/hT/sub/em/msg/msgTempVar/placeholder?eventId=e1"}) {
            Map<String, Object> result = placeholder(path);
            assertEquals(200, result.get("code"), path);
            List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
            assertEquals(1, data.size(), path);
            assertEquals("Amount", data.get(0).get("name"), path);
        }
    }

    @Test
    void unknownEventAnswersAnEmptyListNamingTheKey() {
        Map<String, Object> result = placeholder("/api/hT/em/msg/msgTempVar/placeholder?eventId=nope");
        assertEquals(200, result.get("code"));
        assertEquals(Collections.emptyList(), result.get("data"));
        assertTrue(String.valueOf(result.get("msg")).contains("hT_nope"), String.valueOf(result));
    }
}
