/*
 * Investment return calculator: loads a product list onto a wheel and fills the amount, term and
 * rate fields from whichever product is centred, with a custom entry appended last whose term,
 * rate and repayment method the user may edit. The calculate button checks the three inputs,
 * computes interest with the equal-installment formula or a simple 360-day formula depending on
 * periodType, adds a bonus from ratio, and shows both in CalcResultDialog. productList,
 * selectedIndex, ratio and periodType are shared by the wheel callback, the period dialog and the
 * calculation. A failed or empty load shows an error view whose retry reloads the list.
 */
package com.obveren.finance.fragment.lianlian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.widget.RecyclerWheelView;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.RepayPlan;
import com.obveren.finance.utils.AmountInputFilter;
import com.obveren.finance.widget.CalcResultDialog;
import com.obveren.finance.widget.CalcSelectorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新理财计算器
 */
public class CalculatorActivity extends BaseActivity2 {
    private LoadingHelper loadingView;
    private EditText investInput,  // 投资金额
            termInput,  // 投资期限
            rateInput;  // 投资利率

    private TextView unitText,  // 天 or 个月
            selectText; // 借款周期方式

    /**
     * Server products plus the appended custom entry and possibly an inserted copy; the adapter
     * reads it by position.
     */
    private List<RepayPlan.RepayPlanItem> productList;
    private RecyclerWheelView wheelView;
    /**
     * Position of the centred item; the adapter draws that row larger and in blue.
     */
    private int selectedIndex;
    /**
     * Bonus percentage taken from the centred item's tb field and used for resultInterest.
     */
    private int ratio;
    /**
     * "0" picks the equal-installment formula on calculate; any other value uses the
     * simple-interest formula.
     */
    private String periodType;  // 0 等额本息, 其余为 3
    private double resultAmount;    // 收益金额
    private int resultInterest;  // ratio * 投资金额 / 100

    public static Intent newIntent(Context context) {
        return new Intent(context, CalculatorActivity.class);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.finance_frg_newcalculator);
        initViews();
        loadProducts();
    }

    protected void initViews() {
        investInput = (EditText) f(R.id.newcalculator_touzi_txt);
        // The amount is limited to 12 characters and the rate to 10, both also passing
        // AmountInputFilter.
        investInput.setFilters(new InputFilter[]{new AmountInputFilter(), new InputFilter.LengthFilter(12)});
        termInput = (EditText) f(R.id.newcalculator_qixian_txt);
        rateInput = (EditText) f(R.id.newcalculator_lilv_txt);
        rateInput.setFilters(new InputFilter[]{new AmountInputFilter(), new InputFilter.LengthFilter(10)});
        unitText = (TextView) f(R.id.newcalculator_unit_txt);
        selectText = (TextView) f(R.id.newcalculator_select);
        setClickListener(this, R.id.title_back, R.id.newcalculator_select, R.id.newcalculator_submit_btn);

        RecyclerWheelView.OnItemCenteredListener onItemCenteredListener = new RecyclerWheelView.OnItemCenteredListener() {
            @Override
            public void onItemCentered(int position, View view) {
                // Guards against an empty list. Each centred item resets the rate, the bonus ratio
                // and a default amount of 10000, then sets up the term field.
                if (productList.size() != 0) {
                    selectedIndex = position;
                    wheelView.getAdapter().notifyDataSetChanged();
                    rateInput.setText(productList.get(position).rate);      // 设置利率
                    ratio = MoneyUtils.toInt(productList.get(position).tb);     // 设置返利比例
                    investInput.setText("10000");   //设置默认投资金额
                    moveCursorToEnd();

                    // The custom item: inputs become editable and the term is in months;
                    // termWatcher is attached before the text is set so the 36-month cap applies.
                    if (productList.size() - 1 == position) {     // 最后一个为自定义
                        setInputsEnabled("0", true);
                        termInput.addTextChangedListener(termWatcher);
                        termInput.setText(productList.get(position).value);
                        unitText.setText("个月");
                        selectText.setText("等额本息");
                    } else {    // 固定标
                        RepayPlan.RepayPlanItem p = productList.get(position);
                        unitText.setText("天");
                        selectText.setText(p.repayMethodName);
                        setInputsEnabled(p.repayMethod, false);
                        // Fixed products lock the inputs and use days; the watcher is removed
                        // before setText, otherwise a term such as 90 days would be clamped to 36.
                        termInput.removeTextChangedListener(termWatcher);
                        termInput.setText(productList.get(position).value);
                    }
                }
            }
        };

        productList = new ArrayList<>();
        wheelView = (RecyclerWheelView) f(R.id.calculator_recycle_wheel_view);
        // The adapter field already exists here because field initialisers run at construction,
        // before onCreateSafe.
        wheelView.setupWheel(3, adapter, onItemCenteredListener);

        // The retry action on the error view reloads the products.
        loadingView = LoadingHelper.create(f(R.id.calculator_loadingView_new), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadProducts();
            }
        });
        loadingView.showLoading();
    }

    /**
     * Stores the repayment type, then enables or disables term, rate and the method selector,
     * greying them out when disabled.
     */
    private void setInputsEnabled(String type, boolean isEnabled) {
        periodType = type;
        termInput.setEnabled(isEnabled);
        rateInput.setEnabled(isEnabled);
        selectText.setEnabled(isEnabled);
        int activeTextColor = Color.parseColor("#353535");
        int inactiveTextColor = Color.parseColor("#c9c9c9");
        if (isEnabled) {
            selectText.setTextColor(activeTextColor);
            rateInput.setTextColor(activeTextColor);
            termInput.setTextColor(activeTextColor);
        } else {
            selectText.setTextColor(inactiveTextColor);
            rateInput.setTextColor(inactiveTextColor);
            termInput.setTextColor(inactiveTextColor);
        }
    }

    /**
     * Only the 等额本息 label maps to "0"; any other choice maps to "3" and thus the simple-interest
     * formula.
     */
    private void onPeriodSelected(String period) {
        selectText.setText(period);
        if ("等额本息".equals(period)) {
            periodType = "0";
        } else {
            periodType = "3";
        }
    }

    /**
     * Upper bound that termWatcher enforces on the custom product's term.
     */
    private final int maxTermMonths = 36;
    RecyclerView.Adapter adapter = new BaseAdapter2() {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(CalculatorActivity.this);
            return new BaseViewHolder(textView);
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            // Rebinding after notifyDataSetChanged moves the highlight to the new selectedIndex.
            if (selectedIndex == position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                textView.setTextColor(Color.parseColor("#0086d1"));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                textView.setTextColor(Color.parseColor("#808080"));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(productList.get(position).name);
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.newcalculator_select) {  // 借款周期方式
            CalcSelectorDialog periodChoiceDialog = new CalcSelectorDialog(CalculatorActivity.this);
            periodChoiceDialog.show(getSupportFragmentManager(), "");
            periodChoiceDialog.setListener(new OnPeriodChosenListener() {
                @Override
                public void onChosen(String period) {
                    onPeriodSelected(period);
                }
            });
        } else if (id == R.id.newcalculator_submit_btn) {    //计算按钮
            // Each input must be non-empty and not exactly "0" ("0.0" passes); the first failing
            // field, checked as amount, then term, then rate, is reported.
            if (!TextUtils.isEmpty(investInput.getText().toString()) && !investInput.getText().toString().equals("0")) {
                if (!TextUtils.isEmpty(termInput.getText().toString()) && !termInput.getText().toString().equals("0")) {
                    if (!TextUtils.isEmpty(rateInput.getText().toString()) && !rateInput.getText().toString().equals("0")) {
                        if ("0".equals(periodType)) {   //等额本息
                            // Equal installments: r = annual rate/12/100, pow = (1+r)^n, monthly
                            // payment P·r·pow/(pow−1), interest = n payments minus P. For 10000 at
                            // 12% over 12 months: r = 0.01, pow ≈ 1.1268, payment ≈ 888.49, result
                            // ≈ 10661.85 − 10000 = 661.85. A rate that parses to zero makes pow −
                            // 1 zero and the result NaN.
                            double monthRate = MoneyUtils.toDouble(rateInput.getText().toString()) / 12 / 100;
                            double pow = Math.pow(Double.parseDouble(1 + monthRate + ""), MoneyUtils.toDouble(termInput.getText().toString()));
                            resultAmount = monthRate * MoneyUtils.toDouble(investInput.getText().toString()) * pow / (pow - 1) * MoneyUtils.toDouble(termInput.getText().toString()) - MoneyUtils.toDouble(investInput.getText().toString());
                        } else {
                            // Simple interest on a 360-day year, where a month term counts as 30
                            // days. For 90 days, 10000 and 8.2%: 90/360 × 10000 × 0.082 = 205.
                            int investment = MoneyUtils.toInt(investInput.getText().toString());
                            resultAmount = (unitText.getText().equals("个月") ? MoneyUtils.toDouble(termInput.getText().toString()) * 30 / 360 : MoneyUtils.toDouble(termInput.getText().toString()) / 360) * investment * (MoneyUtils.toDouble(rateInput.getText().toString()) / 100);
                        }
                        // Integer arithmetic, so fractions are dropped: 10000 × 1 / 100 = 100.
                        resultInterest = MoneyUtils.toInt(investInput.getText().toString()) * ratio / 100;
                        moveCursorToEnd();
                        CalcResultDialog resultDialog = new CalcResultDialog(this);
                        Bundle bundle = new Bundle();
                        bundle.putDouble("RESULT", resultAmount);
                        bundle.putInt("TB", resultInterest);
                        resultDialog.setArguments(bundle);
                        resultDialog.show(this.getSupportFragmentManager(), "");
                    } else {
                        ToastUtils2.show("请输入投资利率");
                    }
                } else {
                    ToastUtils2.show("请输入投资期限");
                }
            } else {
                ToastUtils2.show("请输入投资金额");
            }
        } else if (id == R.id.title_back) {
            finish();
        }
    }

    public void loadProducts() {
        run(FinanceApi.getCalculatorRates(), new HttpCallback<RepayPlan>() {
            @Override
            public void onSuccess(RepayPlan model) {
                // A missing or empty list goes through onFailure as no data, which shows the error
                // view with its retry.
                if (model != null && model.detail != null && model.detail.size() != 0) {
                    loadingView.hide();
                    // The old list is cleared, then replaced by the server's list, which is
                    // extended in place.
                    if (productList != null) {
                        productList.clear();
                    }
                    productList = model.detail;
                    // The custom entry is appended last; onItemCentered relies on it sitting at
                    // size − 1.
                    RepayPlan.RepayPlanItem p = new RepayPlan.RepayPlanItem();
                    p.rate = "8.20";
                    p.name = "自定义";
                    p.repayMethodName = "等额本息";
                    p.value = "1";
                    p.repayMethod = "0";
                    p.tb = "0.00";
                    productList.add(p);

                    // 在位置6处插入u选-90天的标
                    if (productList.size() > 6) {
                        p = new RepayPlan.RepayPlanItem();
                        p.rate = model.detail.get(5).rate;
                        p.name = "u选-90天";
                        p.repayMethodName = model.detail.get(5).repayMethodName;
                        p.value = model.detail.get(5).value;
                        p.repayMethod = model.detail.get(5).repayMethod;
                        p.tb = model.detail.get(5).tb;
                        productList.add(6, p);
                    }

                    wheelView.getAdapter().notifyDataSetChanged();
                    // After 500 ms the wheel scrolls by a third of its width.
                    wheelView.postDelayed(new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() {
                            wheelView.smoothScrollBy(wheelView.getWidth() / 3, 0);
                        }
                    }, 500);
                } else {
                    onFailure(ServerResultCode.NO_DATA, "暂无数据");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingView.showError(resultCode, errMsg);
            }
        });
    }

    private void moveCursorToEnd() {
        String text = investInput.getText().toString();
        try {
            if (!TextUtils.isEmpty(text) && text.length() > 0) {
                investInput.setSelection(text.length());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Caps the custom term: text above 36 is replaced by "36", which re-enters the watcher but is
     * then in range; text that doesn't parse as an integer is ignored.
     */
    private TextWatcher termWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();   //获取用户输入的内容
            if (!TextUtils.isEmpty(text)) {
                int months;
                try {
                    months = Integer.parseInt(text);
                } catch (Exception e) {
                    return;
                }
                // 自定义期限最多 36 个月
                if (months > maxTermMonths) {
                    termInput.setText(maxTermMonths + "");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Callback from CalcSelectorDialog carrying the chosen repayment label, which onPeriodSelected
     * maps to periodType.
     */
    public interface OnPeriodChosenListener {
        void onChosen(String period);
    }
}
