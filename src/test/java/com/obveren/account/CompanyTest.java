/*
 * Drives the company-upgrade form from an empty submit to a successful POST, checking the
 * validation toasts in the order the form raises them. The purchase-type, area and department
 * pickers load their options over HTTP, so each is awaited through dialogText before its item and
 * confirm button are clicked. dialogText reads the latest dialog from Robolectric's ShadowDialog,
 * unlike alertShows in the base, which only sees alerts shown through AlertHelper.
 */
package com.obveren.account;

import android.view.View;

import com.obveren.account.fragment.AccountCompanyFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.util.DataCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Upgrade to a company account: fields, restrictions from the server, area picker. */
public class CompanyTest extends AccountTestBase {

    @Test
    public void upgradeToCompanyAccount() throws Exception {
        // startFragment only records an intent on host; follow then builds that activity and fails
        // if none was started.
        FragmentHostActivity.startFragment(host, AccountCompanyFragment.newInstance(null)); // as the profile page does
        final FragmentHostActivity company = follow(host, FragmentHostActivity.class);
        assertEquals("升级企业会员", text(company, R.id.toolbar_title));
        // With every field empty, the company name is checked first, so its toast is the one
        // expected.
        click(company, R.id.companySubmit);
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());

        type(company, R.id.companyEditName, "星辰贸易");
        click(company, R.id.companySubmit);
        assertEquals("请选择采购类型", ShadowToast.getTextOfLatestToast());

        click(company, R.id.companyTvType); // restrictions come from company/field_restrict
        // The options arrive over HTTP, so this polls until the item text is in the latest dialog;
        // clicking straight away would find nothing.
        waitUntil(() -> dialogText("员工福利") != null);
        ((View) dialogText("员工福利").getParent()).performClick(); // the list item
        dialogText("确定").performClick();
        idle();
        assertEquals("员工福利", text(company, R.id.companyTvType));

        type(company, R.id.companyEditCall, "0571-88888888");
        click(company, R.id.companyTvAddress); // area picker, user/addr/area of the shopping server
        // Waiting on the cached area list, not the dialog, makes sure the picker has data before
        // it is confirmed.
        waitUntil(() -> DataCache.get("EDIT_ADDRESS_FRAGMENT_AREA_LIST", Object.class) != null);
        // Confirming without moving the picker keeps its default province, city and district,
        // which then fill the address field.
        dialogText("确定").performClick();
        idle();
        assertEquals("江苏省 南京市 玄武区", text(company, R.id.companyTvAddress));

        type(company, R.id.companyEditDetailAddress, "文三路1号");
        type(company, R.id.companyEditContanct, "张三");
        click(company, R.id.companyTvDepartment);
        waitUntil(() -> dialogText("采购部") != null);
        ((View) dialogText("采购部").getParent()).performClick();
        dialogText("确定").performClick();
        idle();
        click(company, R.id.companySubmit);
        waitUntil(company::isFinishing);
        assertEquals("企业会员升级成功", ShadowToast.getTextOfLatestToast());
        // request skips the earlier GETs for restrictions and areas and returns the POST.
        String body = request("POST", "/account/company").getBody().readUtf8();
        // The body is JSON, and procurementType is an array even with one pick. Passing body as
        // the message prints it when the check fails.
        assertTrue(body, body.contains("\"procurementType\":[\"员工福利\"]") && body.contains("\"departmentOfContact\":\"采购部\"")
                && body.contains("\"companyLocationCity\":\"南京市\""));
    }

    /**
     * Returns null before any dialog exists, so waitUntil lambdas can poll safely, and searches
     * only the most recent dialog.
     */
    private static View dialogText(String text) {
        return ShadowDialog.getLatestDialog() == null ? null
                : findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
