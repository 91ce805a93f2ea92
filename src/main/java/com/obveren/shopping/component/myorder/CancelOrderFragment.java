/*
 * Loads one order by the id in its arguments, shows its number and amounts, lets the user pick one
 * cancellation reason from eleven options and sends the cancel request. initViews wires the views
 * and starts loadOrder, whose callback fills the amounts or shows an error page with a retry that
 * calls loadOrder again. Each click in onClickSafe rewrites the eleven boolean flags, then
 * updateCheckBoxes copies them onto the checkboxes and derives the reason text. The cancel button
 * runs submit, which checks the reason and the free-text field before requestCancel shows a
 * blocking dialog and, on success, finishes the host activity.
 */
package com.obveren.shopping.component.myorder;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.api.OrderApi2;
import com.obveren.shopping.model.bean.ApiStatus;
import com.obveren.shopping.model.bean.MyOrderListItemModel;

public class CancelOrderFragment extends BaseFragment2 {

    /**
     * Argument key under which newInstance stores the order id and initViews reads it back.
     */
    public static final String ARG_ORDER_ID = "order_id";

    /**
     * Order id from the arguments, used both to load the order and to cancel it.
     */
    private String orderId;

    /**
     * Not cancelable, so it stays up while the cancel request runs; both request callbacks dismiss
     * it.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * Covers the page until the order loads, and shows load errors with a retry that runs
     * retryRunnable.
     */
    private LoadingHelper pageStateHelper;

    private TextView orderIdView;// id text
    private TextView statusView;// order status text

    private TextView totalPriceView;// all price
    private TextView discountView;//  discount
    private TextView freightView;// transport charge

    /**
     * One checkbox per reason; after every click handled in onClickSafe its checked state is
     * overwritten from the matching flag below.
     */
    private CheckBox notBuyCheckBox;
    private CheckBox expensiveCheckBox;
    private CheckBox priceWaveCheckBox;
    private CheckBox noProductCheckBox;
    private CheckBox haveOrderCheckBox;
    private CheckBox selectErrorCheckBox;
    private CheckBox paySelectErrorCheckBox;
    private CheckBox infoErrorCheckBox;
    private CheckBox billErrorCheckBox;
    private CheckBox payErrorCheckBox;
    private CheckBox otherCheckBox;

    private EditText otherEditText;

    /**
     * The screen state is built from these flags: each click branch sets exactly one true and the
     * other ten false, so at most one reason is selected, and before the first click none is.
     */
    private boolean notBuyChecked = false;
    private boolean expensiveChecked = false;
    private boolean priceWaveChecked = false;
    private boolean noProductChecked = false;
    private boolean haveOrderChecked = false;
    private boolean selectErrorChecked = false;
    private boolean paySelectErrorChecked = false;
    private boolean infoErrorChecked = false;
    private boolean billErrorChecked = false;
    private boolean payErrorChecked = false;
    private boolean otherChecked = false;

    /**
     * Empty means no reason picked yet, which submit checks. Once a reason is picked it is never
     * set back to empty, because every later branch selects another one.
     */
    private String reason = "";

    public static CancelOrderFragment newInstance(String orderId) {
        CancelOrderFragment fragment = new CancelOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ORDER_ID, orderId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_cancel_order;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        EventRegistry.register("取消订单", this);
        View loadingView = findView(R.id.cancel_order_loadingView);
        orderIdView = (TextView) findView(R.id.cancel_order_id);
        statusView = (TextView) findView(R.id.cancel_order_status);

        totalPriceView = (TextView) findView(R.id.cancel_order_all_price);
        discountView = (TextView) findView(R.id.cancel_order_discount);
        freightView = (TextView) findView(R.id.cancel_order_transport_charge);

        notBuyCheckBox = (CheckBox) findView(R.id.cancel_order_not_buy_checkbox);
        expensiveCheckBox = (CheckBox) findView(R.id.cancel_order_expensive_checkbox);
        priceWaveCheckBox = (CheckBox) findView(R.id.cancel_order_price_wave_checkbox);
        noProductCheckBox = (CheckBox) findView(R.id.cancel_order_no_product_checkbox);
        haveOrderCheckBox = (CheckBox) findView(R.id.cancel_order_have_order_checkbox);
        selectErrorCheckBox = (CheckBox) findView(R.id.cancel_order_select_error_checkbox);
        paySelectErrorCheckBox = (CheckBox) findView(R.id.cancel_order_pay_select_error_checkbox);
        infoErrorCheckBox = (CheckBox) findView(R.id.cancel_order_info_error_checkbox);
        billErrorCheckBox = (CheckBox) findView(R.id.cancel_order_bill_error_checkbox);
        payErrorCheckBox = (CheckBox) findView(R.id.cancel_order_pay_error_checkbox);
        otherCheckBox = (CheckBox) findView(R.id.cancel_order_other_checkbox);

        otherEditText = (EditText) findView(R.id.cancel_order_other_txt);

        orderId = getArguments().getString(ARG_ORDER_ID);

        loadingDialog = new LoadingDialog2(getActivity());
        // One dialog serves every cancel attempt: submit shows it and both request callbacks
        // dismiss it.
        loadingDialog.setCancelable(false);

        // The row and its checkbox are both registered for each reason, so a tap on either reaches
        // the same branch of onClickSafe; the cancel button is the only other id.
        setClickListener(this, R.id.cancel_order_not_buy,
                R.id.cancel_order_expensive,
                R.id.cancel_order_price_wave,
                R.id.cancel_order_no_product,
                R.id.cancel_order_have_order,
                R.id.cancel_order_select_error,
                R.id.cancel_order_pay_select_error,
                R.id.cancel_order_info_error,
                R.id.cancel_order_bill_error,
                R.id.cancel_order_pay_error,
                R.id.cancel_order_other,
                R.id.cancel_order_cancel,
                R.id.cancel_order_not_buy_checkbox,
                R.id.cancel_order_expensive_checkbox,
                R.id.cancel_order_price_wave_checkbox,
                R.id.cancel_order_no_product_checkbox,
                R.id.cancel_order_have_order_checkbox,
                R.id.cancel_order_select_error_checkbox,
                R.id.cancel_order_pay_select_error_checkbox,
                R.id.cancel_order_info_error_checkbox,
                R.id.cancel_order_bill_error_checkbox,
                R.id.cancel_order_pay_error_checkbox,
                R.id.cancel_order_other_checkbox);
        // retryRunnable is a field initializer, so it is already set when the helper is created
        // here.
        pageStateHelper = LoadingHelper.create(loadingView, retryRunnable);
        // The loading state stays up until loadOrder's callback hides it or replaces it with an
        // error.
        pageStateHelper.showLoading();
        loadOrder();
    }

    /**
     * Retry reissues the same getTrade request for the stored orderId.
     */
    private Runnable retryRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            loadOrder();
        }
    };

    private void loadOrder(){
        run(OrderApi2.getTrade(orderId),new HttpCallback<MyOrderListItemModel.TradesBean>() {
            @Override
            public void onSuccess(MyOrderListItemModel.TradesBean tradesBean) {
                // A success with no body is treated as a missing order and shown with the NO_DATA
                // code.
                if(tradesBean ==null){
                    pageStateHelper.showError(ServerResultCode.NO_DATA, "订单不存在");
                }else {
                    pageStateHelper.hide();
                    // Concatenating with an empty string turns the id into text for setText.
                    orderIdView.setText(""+tradesBean.id);
                    // The status shown is a fixed label, not read from tradesBean.
                    statusView.setText("待付款");
                    totalPriceView.setText("￥"+ MoneyUtils.format(tradesBean.totalFee));
                    // The discount is formatted like the other amounts but shown with a leading
                    // minus sign.
                    discountView.setText("-￥"+ MoneyUtils.format(tradesBean.discountFee));
                    freightView.setText("￥"+ MoneyUtils.format(tradesBean.postFee));
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Load failures put the server code and message on the error page that carries the
                // retry action.
                pageStateHelper.showError(code, message);
            }
        });
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        // super runs first; then at most one branch below runs, and updateCheckBoxes runs after
        // every click, including the cancel button and ids no branch matches.
        super.onClickSafe(v);
        int id = v.getId();
        // A CheckBox toggles itself before its click listener runs, so tapping a checked box would
        // clear it; the branch sets its flag true again and updateCheckBoxes re-checks it, so a
        // choice can be changed but never cleared.
        if (id == R.id.cancel_order_not_buy || id == R.id.cancel_order_not_buy_checkbox) {
                notBuyChecked = true;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                // The first ten reasons call setInvisiable on the free-text container; only the
                // last option calls setVisiable on it.
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_expensive || id == R.id.cancel_order_expensive_checkbox) {
                notBuyChecked = false;
                expensiveChecked = true;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_price_wave || id == R.id.cancel_order_price_wave_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = true;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_no_product || id == R.id.cancel_order_no_product_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = true;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_have_order || id == R.id.cancel_order_have_order_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = true;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_select_error || id == R.id.cancel_order_select_error_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = true;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_pay_select_error || id == R.id.cancel_order_pay_select_error_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = true;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_info_error || id == R.id.cancel_order_info_error_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = true;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_bill_error || id == R.id.cancel_order_bill_error_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = true;
                payErrorChecked = false;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_pay_error || id == R.id.cancel_order_pay_error_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = true;
                otherChecked = false;
                setInvisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_other || id == R.id.cancel_order_other_checkbox) {
                notBuyChecked = false;
                expensiveChecked = false;
                priceWaveChecked = false;
                noProductChecked = false;
                haveOrderChecked = false;
                selectErrorChecked = false;
                paySelectErrorChecked = false;
                infoErrorChecked = false;
                billErrorChecked = false;
                payErrorChecked = false;
                otherChecked = true;
                // For this option submit also requires text in the field inside this container.
                setVisiable(new int[]{R.id.cancel_order_other_view});
        } else if (id == R.id.cancel_order_cancel) {
                // submit reads the reason from the last selection; no flag changes here, so the
                // updateCheckBoxes call after it leaves the boxes as they were.
                submit();
        }
        updateCheckBoxes();
    }

    /**
     * Mirrors each flag onto its checkbox, then takes reason from the first true flag in the same
     * order as the click branches; with all flags false reason keeps its previous value, initially
     * empty.
     */
    private void updateCheckBoxes() {
        notBuyCheckBox.setChecked(notBuyChecked);
        expensiveCheckBox.setChecked(expensiveChecked);
        priceWaveCheckBox.setChecked(priceWaveChecked);
        noProductCheckBox.setChecked(noProductChecked);
        haveOrderCheckBox.setChecked(haveOrderChecked);
        selectErrorCheckBox.setChecked(selectErrorChecked);
        paySelectErrorCheckBox.setChecked(paySelectErrorChecked);
        infoErrorCheckBox.setChecked(infoErrorChecked);
        billErrorCheckBox.setChecked(billErrorChecked);
        payErrorCheckBox.setChecked(payErrorChecked);
        otherCheckBox.setChecked(otherChecked);
        if(notBuyChecked){
            reason  = "我不想买了";
        }else if(expensiveChecked){
            reason  = "商品价格较贵";
        }else if(priceWaveChecked){
            reason  = "价格波动";
        }else if(noProductChecked){
            reason  = "商品缺货";
        }else if(haveOrderChecked){
            reason  = "重复下单/误下单";
        }else if(selectErrorChecked){
            reason  = "商品规格/数量选错";
        }else if(paySelectErrorChecked){
            reason  = "支付方式选错";
        }else if(infoErrorChecked){
            reason  = "收货信息填写错误";
        }else if(billErrorChecked){
            reason  = "发票信息填写错误";
        }else if(payErrorChecked){
            reason  = "支付遇到问题";
        }else if(otherChecked){
            // submit compares reason against this exact text to decide whether the free-text field
            // is required, so the two literals must stay equal.
            reason  = "其他原因";
        }
    }

    private void submit(){
        // An empty reason means no option has been clicked yet.
        if(reason.equals("")){
            ToastUtils2.show("请选择取消订单的原因");
        }else {
            // Free text is required only for the last option; with any other reason an empty field
            // is accepted.
            if(reason.equals("其他原因")&&otherEditText.getText().toString().isEmpty()){
                ToastUtils2.show("请填写取消订单的原因");
            }else {
                // The modal, non-cancelable dialog is shown before the request, so the screen
                // behind it takes no further taps while the request runs.
                loadingDialog.show();
                requestCancel();
            }
        }
    }

    private void requestCancel(){
        // The field's current text is sent with every reason, also when another option is
        // selected.
        run(OrderApi2.cancelOrder(orderId, reason, ""+otherEditText.getText().toString()), new HttpCallback<ApiStatus>() {
            @Override
            public void onSuccess(ApiStatus apiStatus) {
                loadingDialog.dismiss();
                ToastUtils2.show("订单已取消");
                // On success the whole host activity is finished, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // On failure the dialog closes and the server message is shown; flags and reason
                // are kept, so the user can submit again.
                loadingDialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }
}
