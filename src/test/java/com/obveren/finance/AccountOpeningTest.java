/*
 * Fills in and submits the custody account-opening and trade-password pages, then checks the form
 * bodies the server received and the screens that follow. serverWith, open, type, click,
 * latestDialog, request and waitUntil come from FinanceTestBase. serverWith takes overlay names
 * that change the server's replies, as authen-518001 does for the error case. fillOpeningForm
 * holds the opening steps shared by the success and error tests, and form decodes a recorded POST
 * body so assertions can match plain name=value pairs.
 */
package com.obveren.finance;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.finance.fragment.cunguan.beijing.authen.AuthenFormFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.AuthenSmsFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.FindPayPwdFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.ModifyPayPwdFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.PayPwdFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.ResetPayPwdFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account opening (bank card, real name, SMS) and trade password set / modify / find: they submit what was typed. */
public class AccountOpeningTest extends FinanceTestBase {

    private static String form(okhttp3.mockwebserver.RecordedRequest request) throws Exception {
        // clone reads a copy of the body buffer, so the recorded request stays readable.
        // URLDecoder turns the url-encoded form back into text such as payPassword=135790.
        return URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
    }

    private static Fragment page(FragmentActivity activity) {
        // Returns the fragment in the activity's content view, used to detect when the flow has
        // moved to the next page.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private FragmentActivity fillOpeningForm(String... overlays) throws Exception {
        serverWith(overlays);
        // as CustodyFlowUtils opens it for a user without third-party account data
        FragmentActivity activity = open(AuthenFormFragment.newInstance("", "", "", "", "", "", "", ""));
        type(activity, R.id.financialNameEdit, "张三");
        type(activity, R.id.financialIdEdit, "110101199001011234");
        type(activity, R.id.financialBankEdit, "6222020200112233");
        type(activity, R.id.financialPhoneEdit, "13800138000");
        // With all four fields filled the button is already enabled, so the rules start out
        // agreed.
        assertTrue(activity.findViewById(R.id.financialAuthenBtn).isEnabled());
        click(activity, R.id.financialAuthenRuleView); // the rules are no longer agreed
        assertFalse(activity.findViewById(R.id.financialAuthenBtn).isEnabled());
        // The second click agrees again and re-enables the button before submitting.
        click(activity, R.id.financialAuthenRuleView);
        click(activity, R.id.financialAuthenBtn);
        // Submitting opens a confirmation dialog that repeats the typed ID number. The sms request
        // is read only after its submit button is clicked.
        Dialog confirm = latestDialog();
        assertEquals("110101199001011234", ((TextView) confirm.findViewById(R.id.financeConfirmInfoIdNo)).getText().toString());
        confirm.findViewById(R.id.financeConfirmInfoSubmit).performClick();
        return activity;
    }

    @Test
    public void openingSubmitsTypedDataThenSmsCode() throws Exception {
        final FragmentActivity activity = fillOpeningForm();
        // The flow must reach the SMS page before the sms request body is read.
        waitUntil(() -> page(activity) instanceof AuthenSmsFragment);
        String sms = form(request("POST", "/account/authen/sms"));
        // bankCode is not typed on the form, yet the assertion expects it in the request alongside
        // the typed fields.
        assertTrue(sms, sms.contains("userName=张三") && sms.contains("idNo=110101199001011234")
                && sms.contains("mobile=13800138000") && sms.contains("cardNo=6222020200112233") && sms.contains("bankCode=ICBC"));

        type(activity, R.id.financialAuthenCode, "246810");
        click(activity, R.id.financialAuthenBtn);
        String confirm = form(request("POST", "/account/authen/confirm"));
        // orderId is not typed either; the confirm request is expected to carry it over from the
        // earlier sms step.
        assertTrue(confirm, confirm.contains("smsCode=246810") && confirm.contains("orderId=ORD-9"));
        // the success dialog counts down, then asks for the trade password
        waitUntil(() -> latestDialog().findViewById(R.id.dialogSuccessCount) != null);
        // Moving the main looper clock forward four seconds lets the countdown finish and start
        // the next activity.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        // The trade-password page opens inside a FragmentHostActivity, so only the host's class
        // name is checked.
        assertEquals(FragmentHostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void error518001ShowsTheServerMessageInTheResultDialog() throws Exception {
        // With this overlay the opening submission fails with code 518001. The wait checks that
        // the server's message is shown as the dialog's interruption text.
        fillOpeningForm("authen-518001");
        waitUntil(() -> {
            View text = latestDialog().findViewById(R.id.dialogSuccessInterrputDes);
            return text != null && text.getVisibility() == View.VISIBLE
                    && "该身份证已在其他账户开户".equals(((TextView) text).getText().toString());
        });
    }

    @Test
    public void setPayPasswordSubmitsTypedPassword() throws Exception {
        serverWith();
        FragmentActivity activity = open(PayPwdFragment.newInstance(true));
        type(activity, R.id.financialBjcgPayPwd, "135790");
        // A mismatched repeat is rejected with a toast; the corrected repeat then submits.
        type(activity, R.id.financialBjcgPayPwdAgain, "135791");
        click(activity, R.id.financialBjcgPaypwdBtn);
        assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.financialBjcgPayPwdAgain, "135790");
        click(activity, R.id.financialBjcgPaypwdBtn);
        assertEquals("payPassword=135790", form(request("POST", "/account/paypwd/set")));
        waitUntil(activity::isFinishing);
    }

    @Test
    public void modifyPayPasswordSubmitsOldAndNew() throws Exception {
        serverWith();
        FragmentActivity activity = open(ModifyPayPwdFragment.newInstance());
        type(activity, R.id.financialBjcgModifyPayPwd, "111111");
        type(activity, R.id.financialBjcgModifyPayPwdNew, "222222");
        type(activity, R.id.financialBjcgModifyPayPwdNewAgain, "222222");
        click(activity, R.id.financialBjcgModifyPayPwdBtn);
        // The repeated new password is checked on the page and does not appear in the body.
        assertEquals("oldPassword=111111&newPassword=222222", form(request("POST", "/account/paypwd/modify")));
        waitUntil(() -> "支付密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void findPayPasswordBySmsThenReset() throws Exception {
        serverWith();
        final FragmentActivity activity = open(FindPayPwdFragment.newInstance());
        click(activity, R.id.financialBjcgFindPaypwdSmsBtn);
        // Taking the sms request first makes sure the button sent it before the toast is awaited.
        request("POST", "/account/paypwd/sms");
        waitUntil(() -> "验证码已发送至手机13800138000".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.financialBjcgFindPaypwdCode, "654321");
        click(activity, R.id.financialBjcgFindPaypwdBtn);
        assertEquals("smsCode=654321", form(request("POST", "/account/paypwd/sms/verify")));
        waitUntil(() -> page(activity) instanceof ResetPayPwdFragment);
        type(activity, R.id.financialBjcgModifyPayPwd, "333333");
        type(activity, R.id.financialBjcgModifyPayPwdAgain, "333333");
        click(activity, R.id.financialBjcgModifyPayPwdBtn);
        // The reset body carries the SMS code typed on the previous page as code, so the code
        // passes from FindPayPwdFragment to ResetPayPwdFragment.
        assertEquals("code=654321&newPassword=333333", form(request("POST", "/account/paypwd/reset")));
    }
}
