/*
 * Drives the calculator activity against the test server. It waits until the page has requested
 * calculatorList and the rate field shows one of the two expected rates, then checks that an empty
 * amount is refused with a toast. Finally it types an amount and compares the interest in the
 * result dialog with a formula built from the rate and term the page itself displays.
 */
package com.obveren.finance;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obveren.finance.fragment.lianlian.CalculatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Calculator: the rate comes from the product the server lists, the result from the typed amount and term. */
public class CalculatorTest extends FinanceTestBase {

    @Test
    public void computesInterestFromServerRateAndTypedAmount() throws Exception {
        serverWith();
        final FragmentActivity calculator = Robolectric.buildActivity(CalculatorActivity.class,
                CalculatorActivity.newIntent(app)).setup().get(); // as the account grid starts it
        // rpc blocks until a request with this method arrives and skips any earlier ones, so
        // polling below starts only after the product list has been asked for.
        rpc("calculatorList");
        waitUntil(() -> {
            // Each poll runs 100 ms of main-looper time so the picker's posted work can settle;
            // the condition accepts either 7.00 or 6.50.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the wheel settles on the first product
            return "7.00".equals(text(calculator, R.id.newcalculator_lilv_txt))
                    || "6.50".equals(text(calculator, R.id.newcalculator_lilv_txt));
        });
        String rate = text(calculator, R.id.newcalculator_lilv_txt);
        String term = text(calculator, R.id.newcalculator_qixian_txt);
        assertEquals("天", text(calculator, R.id.newcalculator_unit_txt));

        // An empty amount must be refused before any result dialog is shown.
        type(calculator, R.id.newcalculator_touzi_txt, "");
        click(calculator, R.id.newcalculator_submit_btn);
        assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());

        type(calculator, R.id.newcalculator_touzi_txt, "36000");
        click(calculator, R.id.newcalculator_submit_btn);
        // Takes the first fragment in the support fragment manager as the result dialog fragment,
        // so no other fragment may be added first.
        Dialog result = ((DialogFragment) calculator.getSupportFragmentManager().getFragments().get(0)).getDialog();
        // Interest is term/360 × amount × rate/100; for a term of 30 and a rate of 7.00 that is
        // 30/360 × 36000 × 7/100 = 210.00, formatted with two decimals.
        double expected = Double.parseDouble(term) / 360 * 36000 * Double.parseDouble(rate) / 100;
        assertEquals(String.format("%1$2.2f", expected),
                ((TextView) result.findViewById(R.id.newcalculator_result_interest)).getText().toString());
    }
}
