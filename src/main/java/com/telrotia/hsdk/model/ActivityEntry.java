/*
 * Holds a list of activity items, each with id, status, title, game name, image, url, start and
 * end time and activity status; every field is read back through a getter except status, which can
 * only be set.
 */
package com.telrotia.hsdk.model;

import java.util.List;

public class ActivityEntry {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int status;
        private String title;
        private String game_name;
        private String image;
        private String url;
        private String start_time;
        private String end_time;
        private String activity_status;

        public int getId() {
            return id;
        }

        /**
         * The only setter; status has no getter here, so a value set is kept but never read
         * through this class.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getActivity_status() {
            return activity_status;
        }
    }
}
