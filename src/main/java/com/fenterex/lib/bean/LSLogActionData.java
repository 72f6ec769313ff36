/*
 * Value types for the account and payment steps a platform reports: a sign-up, a login, an order
 * and a payment. Each is a subclass, so one LSLogActionData parameter can carry any of them and
 * the step is told apart by its subclass. Every field is final and set once by the constructor,
 * and the base class holds no data.
 */
package com.fenterex.lib.bean;

/**
 * An account or payment step that a platform reports through GameCore.logAction.
 */
public class LSLogActionData {

    /** A sign-up on the platform: how, the platform's user id, and extra data (JSON text). */
    public static class Reg extends LSLogActionData {
        private final String method;
        private final String openId;
        private final String ext;

        public Reg(String method, String openId, String ext) {
            this.method = method;
            this.openId = openId;
            this.ext = ext;
        }

        public String getMethod() {
            return method;
        }

        public String getOpenId() {
            return openId;
        }

        public String getExt() {
            return ext;
        }
    }

    /**
     * A login on the platform: the platform's user id and extra data, with no sign-up method as
     * Reg has.
     */
    public static class Login extends LSLogActionData {
        private final String openId;
        private final String ext;

        public Login(String openId, String ext) {
            this.openId = openId;
            this.ext = ext;
        }

        public String getOpenId() {
            return openId;
        }

        public String getExt() {
            return ext;
        }
    }

    /**
     * An order placed for payAmount, a plain int with no currency or unit attached.
     */
    public static class Order extends LSLogActionData {
        private final int payAmount;

        public Order(int payAmount) {
            this.payAmount = payAmount;
        }

        public int getPayAmount() {
            return payAmount;
        }
    }

    /**
     * A payment of payAmount through the channel named by pay_channel.
     */
    public static class Pay extends LSLogActionData {
        private final int payAmount;
        private final String pay_channel;

        public Pay(int payAmount, String pay_channel) {
            this.payAmount = payAmount;
            this.pay_channel = pay_channel;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public String getPay_channel() {
            return pay_channel;
        }
    }
}
