/*
 * Holds a list of notices, each with id, status, title, url and release time.
 */
package com.telrotia.hsdk.model;

import java.util.List;

public class NoticeEntry {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int status;
        private String title;
        private String url;
        private String releaseTime;

        public int getId() {
            return id;
        }

        /**
         * status can be set but has no getter here, so the class itself never reads it back.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getReleaseTime() {
            return releaseTime;
        }
    }
}
