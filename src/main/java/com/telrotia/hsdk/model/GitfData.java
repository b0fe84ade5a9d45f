/*
 * Holds an icon and a list of gift cards, each with id, name, content, amount, category and a got
 * flag.
 */
package com.telrotia.hsdk.model;

import java.util.List;

public class GitfData {
    private String icon;
    private List<ListBean> list;

    public String getIcon() {
        return icon;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String cardname;
        private String content;
        private int is_get;
        private String actual_amount;
        private String cate;

        public int getId() {
            return id;
        }

        public String getCardname() {
            return cardname;
        }

        public String getContent() {
            return content;
        }

        public int getIs_get() {
            return is_get;
        }

        /**
         * is_get is the only settable field, so a card's got state can change locally while the
         * rest stays fixed.
         */
        public void setIs_get(int is_get) {
            this.is_get = is_get;
        }

        public String getActual_amount() {
            return actual_amount;
        }

        public String getCate() {
            return cate;
        }
    }
}
