/*
 * Mirrors the points answer as nested beans. The top level holds the total and one page. The page
 * holds a last-page flag and the entries. Every field is a string or a list of beans, and every
 * level is Serializable so it can travel in an Intent.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's points: count is the total (absent when there are none), info one page of history.
 */
public class IntegralInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, not a number, so callers parse it themselves and must allow for null.
     */
    private String count;
    private InfoBean info;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * One page of history; lastPage is the text "true" on the last page.
     */
    public static class InfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String lastPage;
        private List<ListBean> list;

        /**
         * Despite its name this returns the raw string, not a boolean. Compare it with "true"
         * rather than testing it directly.
         */
        public String isLastPage() {
            return lastPage;
        }

        public void setLastPage(String lastPage) {
            this.lastPage = lastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry; getWay tells how the points were earned ("0" to "6").
         */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String integralContent;
            private String getTime;
            /**
             * A code kept as text; integralContent carries the entry's own wording.
             */
            private String getWay;

            public String getIntegralContent() {
                return integralContent;
            }

            public void setIntegralContent(String integralContent) {
                this.integralContent = integralContent;
            }

            /**
             * This is the getter for the field named getTime; it fetches nothing itself.
             */
            public String getGetTime() {
                return getTime;
            }

            public void setGetTime(String getTime) {
                this.getTime = getTime;
            }

            public String getGetWay() {
                return getWay;
            }

            public void setGetWay(String getWay) {
                this.getWay = getWay;
            }
        }
    }
}
