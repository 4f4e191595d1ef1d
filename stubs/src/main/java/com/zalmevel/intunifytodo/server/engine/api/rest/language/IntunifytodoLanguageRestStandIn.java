// Stand-in for the platform's integrated to-do service (names in the user's language, in memory); not this product's code.
package com.zalmevel.intunifytodo.server.engine.api.rest.language;

import com.zalmevel.intunifytodo.server.engine.api.rest.language.dto.WorkFlowMultiLanguageDTO;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Names of outside systems, flows and nodes per language, kept in this process; unknown ones are left out. */
@Component
public class IntunifytodoLanguageRestStandIn implements IntunifytodoLanguageRest {
    private final Map<String, WorkFlowMultiLanguageDTO> names = new ConcurrentHashMap<>();

    private static String key(String kind, Object id, WorkFlowMultiLanguageDTO q) {
        return kind + "|" + id + "|" + q.getLangType() + "|" + q.getTenantKey();
    }

    public void putSysName(WorkFlowMultiLanguageDTO dto) { names.put(key("sys", dto.getSysCode(), dto), dto); }
    public void putFlowName(WorkFlowMultiLanguageDTO dto) { names.put(key("flow", dto.getWorkFlowId(), dto), dto); }
    public void putNodeName(WorkFlowMultiLanguageDTO dto) { names.put(key("request", dto.getRequestId(), dto), dto); }

    private List<WorkFlowMultiLanguageDTO> find(List<WorkFlowMultiLanguageDTO> query, String kind) {
        List<WorkFlowMultiLanguageDTO> result = new ArrayList<>();
        if (query != null) {
            for (WorkFlowMultiLanguageDTO q : query) {
                Object id = "sys".equals(kind) ? q.getSysCode() : "flow".equals(kind) ? q.getWorkFlowId() : q.getRequestId();
                WorkFlowMultiLanguageDTO found = names.get(key(kind, id, q));
                if (found != null) {
                    result.add(found);
                }
            }
        }
        return result;
    }

    @Override
    public List<WorkFlowMultiLanguageDTO> getMultiLanguageBySysCode(List<WorkFlowMultiLanguageDTO> query) { return find(query, "sys"); }

    @Override
    public List<WorkFlowMultiLanguageDTO> getMultiLanguageByWorkFlow(List<WorkFlowMultiLanguageDTO> query) { return find(query, "flow"); }

    @Override
    public List<WorkFlowMultiLanguageDTO> getMultiLanguageByRequestId(List<WorkFlowMultiLanguageDTO> query) { return find(query, "request"); }
}
