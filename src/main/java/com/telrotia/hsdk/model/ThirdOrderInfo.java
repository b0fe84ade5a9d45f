/*
 * Wraps one third-party order whose eight string fields (order number, notify URL, amount, product
 * description and name, a signature, a user id and extra info) are read-only; third_order is null
 * unless filled from outside.
 */
package com.telrotia.hsdk.model;

public class ThirdOrderInfo {
    private ThirdOrderBean third_order;

    public ThirdOrderBean getThird_order() {
        return third_order;
    }

    public static class ThirdOrderBean {
        private String cpOrderNumber;
        private String notifyUrl;
        /**
         * orderAmount stays a string, so it is passed on exactly as held, with no parsing or
         * rounding here.
         */
        private String orderAmount;
        private String productDesc;
        private String productName;
        private String vivoSignature;
        private String extuid;
        private String extInfo;

        public String getCpOrderNumber() {
            return cpOrderNumber;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public String getProductName() {
            return productName;
        }

        public String getVivoSignature() {
            return vivoSignature;
        }

        public String getExtuid() {
            return extuid;
        }

        public String getExtInfo() {
            return extInfo;
        }
    }
}
