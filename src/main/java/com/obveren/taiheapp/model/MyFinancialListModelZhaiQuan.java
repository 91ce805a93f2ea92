package com.obveren.taiheapp.model;

/**
 * Description:债权转让列表（AssignmentApi.getDebtAssignmentList 的结果；目前没有页面读取其内容）
 */
public class MyFinancialListModelZhaiQuan {
}
