package com.telrotia.hsdk.model;

import java.util.List;

/**
 * Holds a list of goods records, each describing an item by type, name, icon and coin value, with
 * order type, time and mark, two exchange flags and a delivery address; every field is read-only
 * through getters.
 */
public class BagScore {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int goods_type;
        private String goods_type_name;
        private String goods_name;
        private String goods_icon;
        /**
         * goods_coin is a string, not a number, so any arithmetic on it needs parsing first.
         */
        private String goods_coin;
        private String order_type_name;
        private String add_time;
        private String mark;
        /**
         * Both exchange flags are kept as raw ints; this class attaches no meaning to their
         * values.
         */
        private int is_exchange_coin;
        private int is_exchange_goods;
        /**
         * address_id, consignee, contact and address together form the delivery details; nothing
         * here checks that they agree or are present.
         */
        private int address_id;
        private String consignee;
        private String contact;
        private String address;

        public int getId() {
            return id;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public String getGoods_type_name() {
            return goods_type_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_icon() {
            return goods_icon;
        }

        public String getGoods_coin() {
            return goods_coin;
        }

        public String getOrder_type_name() {
            return order_type_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getMark() {
            return mark;
        }

        public int getIs_exchange_coin() {
            return is_exchange_coin;
        }

        public int getIs_exchange_goods() {
            return is_exchange_goods;
        }

        public int getAddress_id() {
            return address_id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getContact() {
            return contact;
        }

        public String getAddress() {
            return address;
        }
    }
}
