package com.obveren.account.http.retrofit;

import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.CompanyEnumModel;
import com.obveren.account.http.model.CompanyUserModel;

import io.reactivex.w;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface CompanyService {
    @GET("company/field_restrict")
    w<CompanyEnumModel> reqGetCompanyType();

    @POST("company")
    w<AccountCompanyModel> reqPostCompanyInfo(@Body RequestBody companyPb);

    @GET("company/detail")
    w<AccountCompanyModel> reqQueryCompanyDetail();

    @GET("company")
    w<CompanyUserModel> reqQueryCompany();

    @PUT("company/company_info")
    w<AccountCompanyModel> reqModifyCompanyInfo(@Body RequestBody modifyCompanyPb);

    @PUT("company/contact_info")
    w<AccountCompanyModel> reqModifyContactInfo(@Body RequestBody modifyContactPb);
}
