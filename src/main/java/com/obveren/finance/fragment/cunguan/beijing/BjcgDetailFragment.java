/*
 * Detail screen for one product type, built on the base fragment. newInstance packs the id and
 * type with an empty loan-info type, initViews adds first-page images and colors, and loadDetail
 * fetches the product and hands it to the base class. doTender checks the entered amount against
 * the minimum, creates the order on an IO thread, fetches its details by the returned order id,
 * and opens the pay flow on the main thread. Any failure dismisses the dialog and shows a toast.
 */
package com.obveren.finance.fragment.cunguan.beijing;

import android.os.Bundle;
import android.view.View;

import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.TenderApi;
import com.obveren.finance.api.model.FinancialBjcgListItemDetailModel;
import com.obveren.finance.api.model.FinancialBjcgTenderDetailModel;
import com.obveren.finance.api.model.TenderOrderModel;
import com.obveren.finance.widget.LoadingDialog2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class BjcgDetailFragment extends BjcgDetailBaseFragment {
	/**
	 * Gates whether load failures replace the screen with the error view; toasts are shown
	 * regardless.
	 */
	private boolean showErrors = true;

	public static BjcgDetailFragment newInstance(String investId, String investType) {
		Bundle bundle = new Bundle();
		bundle.putString(INVEST_ID, investId);
		bundle.putString(INVEST_TYPE, investType);
		bundle.putString(LOAN_INFO_TYPE, "");
		BjcgDetailFragment fragment = new BjcgDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		firstTopView.setBackgroundAndDrawables(
				R.drawable.finance_homepage_bg,
				R.drawable.finance_detail_tx_startup,
				R.drawable.finance_detail_limit,
				R.drawable.finance_detail_style);
		// Runs after super.initViews, so the colors are set before any page or scroll callback
		// reads them.
		initColors();
	}

	@Override
	protected void initColors() {
		topBgColor = getResources().getColor(R.color.blue);
		scrolledBgColor = getResources().getColor(R.color.frgTitleBgColor);
		topTextColor = getResources().getColor(R.color.white);
		scrolledTextColor = getResources().getColor(R.color.trc_font);
		accentColor = getResources().getColor(R.color.blue);
		darkTextColor = getResources().getColor(R.color.black);
	}

	@Override
	protected void loadDetail() {
		// Skips the call while a request is in flight, so resume, pull to refresh and retry cannot
		// overlap.
		if (!loading) {
			loading = true;
			run(TenderApi.getListItemInfo(investId), new HttpCallback<FinancialBjcgListItemDetailModel>() {
				@Override
				public void onSuccess(FinancialBjcgListItemDetailModel detailModel) {
					refreshLayout.setRefreshing(false);
					loading = false;
					if (detailModel == null) {
						if (showErrors)
							loadingHelper.showError(ServerResultCode.NO_DATA, "");
					} else {
						// Goes before bindDetail; on the first success this hides the loading view
						// and adds the detail page.
						loadSecondFragment();
						titleText.setText(detailModel.name);
						firstTopView.setData(detailModel);
						bindDetail(detailModel);
					}
				}

				@Override
				public void onError(ServerResultCode code, String message) {
					loading = false;
					refreshLayout.setRefreshing(false);
					// The server message is toasted on every error; the full error view also
					// depends on showErrors.
					ToastUtils2.show(message);
					if (showErrors)
						loadingHelper.showError(code, message);
				}
			});
		}
	}

	@Override
	protected void doTender(final LoadingDialog2 dialog) {
		// For example, with a minimum of 100 and an entry of "50", a toast is shown and no order
		// is placed.
		if (MoneyUtils.toDouble(amountInput.getText().toString()) < minInvestAmount) {
			dialog.dismiss();
			ToastUtils2.show("投资金额需为" + MoneyUtils.format(minInvestAmount) + "");
			return;
		}
		TenderApi.tender(investId, amountInput.getText().toString(), investType)
				.flatMap(new Function<TenderOrderModel, io.reactivex.ObservableSource<FinancialBjcgTenderDetailModel>>() {
					@Override
					public io.reactivex.ObservableSource<FinancialBjcgTenderDetailModel> apply(@NonNull TenderOrderModel orderModel) throws Exception {
						// A null order becomes an error, which routes to the error consumer below.
						if (orderModel == null) {
							throw new Exception();
						} else {
							return TenderApi.getTenderInfo(orderModel.orderId);
						}
					}
				})
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<FinancialBjcgTenderDetailModel>() {
					@Override
					public void accept(@NonNull FinancialBjcgTenderDetailModel model) throws Exception {
						dialog.dismiss();
						openTenderPay(model, dialog, BjcgDetailFragment.this);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						try {
							dialog.dismiss();
							// ErrorConvertor turns the throwable into a message; if that or the
							// toast fails, a generic busy message is shown instead.
							ToastUtils2.show(ErrorConvertor.convert(throwable).message);
						} catch (Exception e) {
							Logger.error(e);
							ToastUtils2.show("服务器有点忙，请稍后再试");
						}
					}
				});
	}

}
