package com.obveren.account.http.retrofit;

import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.CompanyEnumModel;
import com.obveren.account.http.model.CompanyUserModel;

import io.reactivex.w;

import okhttp3.RequestBody;

public class CompanyApi {
    private static CompanyService companyService =
            ServiceFactory.createServiceAlt(CompanyService.class, ServerUrls.ACCOUNT_BASE_URL);

    public static w<CompanyEnumModel> getCompanyType() {
        return companyService.reqGetCompanyType();
    }

    public static w<AccountCompanyModel> postCompanyInfo(RequestBody companyPb) {
        return companyService.reqPostCompanyInfo(companyPb);
    }

    public static w<AccountCompanyModel> queryCompanyDetail() {
        return companyService.reqQueryCompanyDetail();
    }

    public static w<CompanyUserModel> queryCompany() {
        return companyService.reqQueryCompany();
    }

    public static w<AccountCompanyModel> modifyCompanyInfo(RequestBody companyPb) {
        return companyService.reqModifyCompanyInfo(companyPb);
    }

    public static w<AccountCompanyModel> modifyContactInfo(RequestBody companyPb) {
        return companyService.reqModifyContactInfo(companyPb);
    }
}
