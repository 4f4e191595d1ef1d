/*
 * Slices an in-memory list into a one-based page, returning the whole list, a subList view of it,
 * or a new empty list when data is null or empty.
 */
package com.zalmevel.workflow.application.form.browser.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.ArrayList;
import java.util.List;

public class BrowserPageUtil {

    public static <T> List<T> pageData(List<T> data, int current, int pageSize) {
        List<T> res = new ArrayList<>();
        if (data != null && data.size() > 0) {
            Page<T> page = new Page<>(current, pageSize);
            page = page.setRecords(data).setTotal(data.size()).setCurrent(current);
            // group counts the full pages the data fills; when it is 0, meaning fewer items than
            // pageSize, the whole list is returned for any current.
            int group = page.getRecords().size() / pageSize;
            if (group == 0) {
                res = data;
            } else {
                // current is one-based: with size 25, pageSize 10 and current 3, start is 20, and
                // since 30 exceeds 25 the partial-page branch takes subList(20, 25).
                int startIndex = current * pageSize - pageSize;
                if (startIndex >= data.size()) {
                    // A page past the last one is empty.
                    res = new ArrayList<>();
                } else if ((startIndex + pageSize) > data.size()) {
                    int endIndex = startIndex + (data.size() - startIndex);
                    res = data.subList(startIndex, endIndex);
                } else {
                    int endIndex = startIndex + pageSize;
                    res = data.subList(startIndex, endIndex);
                }

            }
        }
        return res;
    }
}
