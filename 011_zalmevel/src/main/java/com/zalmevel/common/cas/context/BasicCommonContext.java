/*
 * Keeps one BasicCommonInfo record of string settings for each thread in a private static
 * ThreadLocal, reached through static get, set and remove calls. A thread sees only the record it
 * stored itself, and get returns null until set has run on that thread.
 */
package com.zalmevel.common.cas.context;

public class BasicCommonContext {

    private static final ThreadLocal<BasicCommonInfo> basicInfo = new ThreadLocal<>();

    /**
     * Also returns null once removeBasicCommonInfo has run on this thread.
     */
    public static BasicCommonInfo getBasicCommonInfo() {
        return basicInfo.get();
    }

    public static void setBasicCommonInfo(BasicCommonInfo basicCommonInfo) {
        basicInfo.set(basicCommonInfo);
    }

    /**
     * On a reused pool thread, skipping this call leaves the old record in place for the next task
     * on that thread.
     */
    public static void removeBasicCommonInfo() {
        basicInfo.remove();
    }

    /**
     * 通用基础信息
     */
    public static class BasicCommonInfo {

        /**
         * Held as a String, not a boolean, and this class gives its values no meaning.
         */
        private String enableTrans;

        private String timezone;

        private String routePath;

        public String getRoutePath() {
            return routePath;
        }

        public void setRoutePath(String routePath) {
            this.routePath = routePath;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getEnableTrans() {
            return enableTrans;
        }

        public void setEnableTrans(String enableTrans) {
            this.enableTrans = enableTrans;
        }
    }
}
