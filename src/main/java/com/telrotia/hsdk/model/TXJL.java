/*
 * Holds an info string and a list of records, each with id, status, operation name, real name,
 * account, money, remark and creation time, all read-only.
 */
package com.telrotia.hsdk.model;

import java.util.List;

/**
 * 提现记录
 */
public class TXJL {
    private String info;
    private List<ListBean> list;

    public String getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int status;
        private String opera_name;
        private String real_name;
        private String account;
        /**
         * money is kept as a string, so any comparison or total must parse it; a null or malformed
         * value is not caught here.
         */
        private String money;
        private String remark;
        private String create_time;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getOpera_name() {
            return opera_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAccount() {
            return account;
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
