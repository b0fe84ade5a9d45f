/*
 * Holds a list of bag items, each with a title, icon, add and end times and a status, all kept as
 * strings and exposed through getters only.
 */
package com.telrotia.hsdk.model;

import java.util.List;

public class Bag {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String icon;
        private String add_time;
        private String end_time;
        private String status;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
