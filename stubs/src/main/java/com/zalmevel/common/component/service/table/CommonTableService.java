// Stand-in for the platform's store of users' table column settings; not this product's code.
// The settings live in this process: what saveTableCol() keeps, queryTableCol() gives back.
package com.zalmevel.common.component.service.table;

import com.zalmevel.common.component.entity.table.CommonTable;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

@Service
public class CommonTableService {

    private final Map<String, List<CommonTable>> store = new ConcurrentHashMap<>();

    private static String key(String pageUid, Long userId, String tenantKey) {
        return pageUid + "|" + userId + "|" + tenantKey;
    }

    /** The user's live column settings of the page, in their order. */
    public List<CommonTable> queryTableCol(String pageUid, Long userId, String tenantKey) {
        return store.getOrDefault(key(pageUid, userId, tenantKey), new ArrayList<>()).stream()
                .filter(c -> c.getDeleteType() == null || c.getDeleteType() == 0)
                .sorted((a, b) -> Integer.compare(a.getOrders() == null ? 0 : a.getOrders(), b.getOrders() == null ? 0 : b.getOrders()))
                .collect(Collectors.toList());
    }

    /** Replaces the user's column settings of the page. */
    public void saveTableCol(String pageUid, Long userId, String tenantKey, List<CommonTable> columns) {
        List<CommonTable> list = new ArrayList<>();
        for (CommonTable c : columns) {
            if (Objects.equals(pageUid, c.getPageUid()) || c.getPageUid() == null) {
                c.setPageUid(pageUid);
                list.add(c);
            }
        }
        store.put(key(pageUid, userId, tenantKey), list);
    }
}
