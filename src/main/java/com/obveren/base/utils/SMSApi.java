/*
 * Lists the SMS message kinds the app distinguishes and maps each kind to a template string
 * through getSmsTemplate. The enum constant is the method's only input, and the method keeps no
 * state and needs no setup.
 */
package com.obveren.base.utils;

/**
 * Sms API
 */

public class SMSApi {

    /**
     * Sixteen constants cover registration, password recovery, loan and repayment notices, bill
     * reminders, credit results, phone change and trial codes, with separate registration and
     * recovery entries for THW and small-loan flows.
     */
    public enum SMSType {

        /**
         * 注册短信模板
         */
        SMS_REGISTER,
        /**
         * 找回登录密码
         */
        SMS_FINDLOGINPWD,
        /**
         * 找回支付密码
         */
        SMS_FINDPAYPWD,
        /**
         * 借款成功短信
         */
        SMS_BORROW_SUCCESS,
        /**
         * 还款成功短信
         */
        SMS_REPAY_SUCCESS,
        /**
         * 最后一期还款成功短信
         */
        SMS_REPAY_SUCCESS_LAST,
        /**
         * 账单到期提醒短信
         */
        SMS_BILL_REMIND,
        /**
         * 账单发生逾期短信
         */
        SMS_BILL_OVERDUE_REMIND,
        /**
         * 额度申请成功短信
         */
        SMS_CREDIT_SUCCESS,
        /**
         * 额度申请失败短信
         */
        SMS_CREDIT_FAIL,
        /**
         * 变更手机短信验证
         */
        SMS_CHANGEPHONE,
        //试用短信验证
        SMS_TRY_SMSCODE,
        /**
         * THW 注册短信模板
         */
        SMS_THW_REGISTER,
        /**
         * THW 找回登录密码
         */
        SMS_THW_FIND_LOGIN_PWD,
        /**
         * THW 找回支付密码
         */
        SMS_THW_FIND_PAYPWD,
        /**
         * 小贷注册短信模板
         */
        SMS_FED_REGISTER
    }

    public static String getSmsTemplate(SMSType type) {
        String smsTemplate = "";

        // Each constant has its own case and none assigns smsTemplate, so every type returns the
        // value it was initialised with. A constant added to the enum without a case gets that
        // same value. A null type throws NullPointerException when the switch reads it.
        switch (type) {
            case SMS_REGISTER:
                break;
            case SMS_FINDLOGINPWD:
                break;
            case SMS_FINDPAYPWD:
                break;
            case SMS_BORROW_SUCCESS:
                break;
            case SMS_REPAY_SUCCESS:
                break;
            case SMS_REPAY_SUCCESS_LAST:
                break;
            case SMS_BILL_REMIND:
                break;
            case SMS_BILL_OVERDUE_REMIND:
                break;
            case SMS_CREDIT_SUCCESS:
                break;
            case SMS_CREDIT_FAIL:
                break;
            case SMS_CHANGEPHONE:
                break;
            case SMS_TRY_SMSCODE:
                break;
            case SMS_THW_REGISTER:
                break;
            case SMS_THW_FIND_LOGIN_PWD:
                break;
            case SMS_THW_FIND_PAYPWD:
                break;
            case SMS_FED_REGISTER:
                break;
        }
        return smsTemplate;
    }

}
