// Stand-in for the document service's share client; not this product's code.
package com.zalmevel.teams.client.doc.remote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * Keeps each share grant it is given (documents and files shared to users, departments,
 * subcompanies, groups, positions, roles, everyone or external users of a module's record) as a
 * record of the call: the kind and the values as passed.
 */
@Component
public class DocShareClientService {

    private final List<Map<String, Object>> grants = new CopyOnWriteArrayList<>();

    private Map<String, Object> record(String kind, Object... args) {
        Map<String, Object> grant = new HashMap<>();
        grant.put("kind", kind);
        grant.put("args", Arrays.asList(args));
        grants.add(grant);
        Map<String, Object> result = new HashMap<>();
        result.put("status", true);
        return result;
    }

    public Map<String, Object> addUserShareForModule(Object... args) { return record("user", args); }

    public Map<String, Object> addDeptShareForModule(Object... args) { return record("dept", args); }

    public Map<String, Object> addCompShareForModule(Object... args) { return record("comp", args); }

    public Map<String, Object> addGroupShareForModule(Object... args) { return record("group", args); }

    public Map<String, Object> addPostShareForModule(Object... args) { return record("post", args); }

    public Map<String, Object> addRoleShareForModule(Object... args) { return record("role", args); }

    public Map<String, Object> addAllShareForModule(Object... args) { return record("all", args); }

    public Map<String, Object> addExternalShareForModule(Object... args) { return record("external", args); }

    /** Removes the user grants of the record (first value) for the given operators. */
    public Map<String, Object> delUserShareForModule(Object... args) {
        Object recordId = args.length > 0 ? args[0] : null;
        grants.removeIf(g -> "user".equals(g.get("kind")) && ((List<?>) g.get("args")).contains(recordId));
        return record("delUser", args);
    }

    public List<Map<String, Object>> getGrants() {
        return new ArrayList<>(grants);
    }
}
