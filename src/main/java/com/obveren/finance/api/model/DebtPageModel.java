/*
 * Gson model of one page of debt-transfer items read from upper-case keys; list stays null when
 * DETAIL is absent.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 债权转让分页列表
 */
public class DebtPageModel {
    @SerializedName("CURRENTPAGE")
    public int currentPage;

    @SerializedName("TOTALPAGE")
    public int totalPages;

    @SerializedName("DETAIL")
    public List<DebtItem> list;
}
