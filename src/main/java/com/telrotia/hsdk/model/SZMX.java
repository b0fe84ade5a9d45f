/*
 * Holds a list of records, each with id, status, type name, prize type, money, remark and creation
 * time; money is a string, so sums need parsing first.
 */
package com.telrotia.hsdk.model;

import java.util.List;

/**
 * 收支明细
 */
public class SZMX {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        /**
         * status is a raw int; nothing in this class says which values mean what.
         */
        private int status;
        private String type_name;
        private String prize_type;
        private String money;
        private String remark;
        private String create_time;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getType_name() {
            return type_name;
        }

        public String getPrize_type() {
            return prize_type;
        }

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
