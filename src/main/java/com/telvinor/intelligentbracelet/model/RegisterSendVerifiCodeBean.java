/*
 * Read-only mirror of a send-code response: state, message and a data part holding the code and
 * the mobile number it was sent to.
 */
package com.telvinor.intelligentbracelet.model;

/**
 * 发送验证码的返回结果
 */
public class RegisterSendVerifiCodeBean {

    private String responseState;
    private String msg;
    private DataBean data;

    public String getResponseState() {
        return responseState;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;
        private String mobile;

        public String getCode() {
            return code;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
