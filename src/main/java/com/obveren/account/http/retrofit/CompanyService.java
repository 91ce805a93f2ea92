/*
 * Retrofit endpoints under company/. There are GETs for field restrictions, the summary and the
 * detail, a POST to create a company, and two PUTs that update the company and contact parts
 * separately.
 */
package com.obveren.account.http.retrofit;

import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.CompanyEnumModel;
import com.obveren.account.http.model.CompanyUserModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface CompanyService {
    @GET("company/field_restrict")
    Observable<CompanyEnumModel> reqGetCompanyType();

    @POST("company")
    Observable<AccountCompanyModel> reqPostCompanyInfo(@Body RequestBody companyPb);

    @GET("company/detail")
    Observable<AccountCompanyModel> reqQueryCompanyDetail();

    @GET("company")
    Observable<CompanyUserModel> reqQueryCompany();

    /**
     * The two PUTs update different sections, and, like the POST, both return AccountCompanyModel.
     */
    @PUT("company/company_info")
    Observable<AccountCompanyModel> reqModifyCompanyInfo(@Body RequestBody modifyCompanyPb);

    @PUT("company/contact_info")
    Observable<AccountCompanyModel> reqModifyContactInfo(@Body RequestBody modifyContactPb);
}
