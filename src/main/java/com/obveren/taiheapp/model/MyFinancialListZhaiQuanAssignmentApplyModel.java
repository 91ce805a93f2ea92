package com.obveren.taiheapp.model;

/**
 * Description:债权转让申请结果（AssignmentApi.applyAssignment 的结果；目前没有页面读取其内容）
 */
public class MyFinancialListZhaiQuanAssignmentApplyModel {
}
