/*
 * Static wrappers for company records on the account server: reading field options, the company
 * and its detail, and creating or updating company and contact info. Every call passes straight
 * through to one Gson-based proxy created when the class loads. Callers build each RequestBody
 * themselves, and this class adds no checks.
 */
package com.obveren.account.http.retrofit;

import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.CompanyEnumModel;
import com.obveren.account.http.model.CompanyUserModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class CompanyApi {
    /**
     * Uses the same account base URL as AccountApi2's accountService, but it is a separate proxy.
     */
    private static CompanyService companyService =
            ServiceFactory.createGsonService(CompanyService.class, ServerUrls.ACCOUNT_BASE_URL);

    public static Observable<CompanyEnumModel> getCompanyType() {
        return companyService.reqGetCompanyType();
    }

    public static Observable<AccountCompanyModel> postCompanyInfo(RequestBody companyPb) {
        return companyService.reqPostCompanyInfo(companyPb);
    }

    public static Observable<AccountCompanyModel> queryCompanyDetail() {
        return companyService.reqQueryCompanyDetail();
    }

    public static Observable<CompanyUserModel> queryCompany() {
        return companyService.reqQueryCompany();
    }

    public static Observable<AccountCompanyModel> modifyCompanyInfo(RequestBody companyPb) {
        return companyService.reqModifyCompanyInfo(companyPb);
    }

    public static Observable<AccountCompanyModel> modifyContactInfo(RequestBody companyPb) {
        return companyService.reqModifyContactInfo(companyPb);
    }
}
