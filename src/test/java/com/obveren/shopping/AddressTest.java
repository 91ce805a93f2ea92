/*
 * Drives the shopping address flow. It opens the address route, goes from the goods-info page to
 * the address activity, and checks the server's single address. Then it adds a new address and
 * tries to save after each field is filled in turn, so each validation toast shows in order: name,
 * phone, region, and detail length. The region comes from a dialog picker, and the final save
 * request is checked field by field before the list page returns.
 */
package com.obveren.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.component.address.AddAddressFragment;
import com.obveren.shopping.component.address.AddressActivity;
import com.obveren.shopping.component.address.ManageAddressFragment;
import com.obveren.shopping.component.idcard.GoodsInfoFragment;
import com.obveren.shopping.widget.ScrollerNumberPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** trc://manageAddressInfo lists the addresses; a new one is checked field by field and saved. */
public class AddressTest extends ShoppingTestBase {

    /**
     * Sets the text the way typing would, without key events.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Taps save, runs the posted work so the validation toast is shown, and compares it with the
     * latest toast. This works only while validation fails before any request, since the toast
     * appears at once.
     */
    private static void saveExpecting(View form, String toast) {
        form.findViewById(R.id.rightBtn).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressesListAndNewAddressIsCheckedAndSaved() throws Exception {
        open("trc://manageAddressInfo");
        GoodsInfoFragment info = followFragment(GoodsInfoFragment.class);
        info.getView().findViewById(R.id.goods_info_address).performClick();
        // The manage page opens as a new activity, so the intent is taken from the started queue
        // and the activity is built from it.
        Intent intent = nextStarted();
        assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        assertEquals(ManageAddressFragment.class, top(activity).getClass());
        final View list = top(activity).getView();
        // The server holds exactly one address; rows bind only after a layout pass, so the layout
        // call follows the wait.
        waitUntil(() -> itemCount(list.findViewById(R.id.recyclerView)) == 1);
        layout(list);
        assertShows(list, "张三");
        assertShows(list, "[默认地址]浙江省杭州市西湖区文三路100号");

        list.findViewById(R.id.add).performClick();
        idle();
        assertEquals(AddAddressFragment.class, top(activity).getClass());
        View form = top(activity).getView();
        saveExpecting(form, "请填写您的真实姓名");
        type(form, R.id.add_address_person, "李四");
        // A 7-digit number is rejected, while the 11-digit one below passes on to the region
        // check.
        type(form, R.id.add_address_tel, "1380013");
        saveExpecting(form, "您输入的手机号有误");
        type(form, R.id.add_address_tel, "13900139000");
        saveExpecting(form, "请选择您所在区域");

        com.obveren.core.util.DataCache.remove("EDIT_ADDRESS_FRAGMENT_AREA_LIST"); // in-memory cache of the JVM: account's company page may have put its own area model there
        form.findViewById(R.id.add_address_loction).performClick();
        idle();
        final Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        // The picker loads its areas asynchronously, so the test waits until the province wheel
        // shows a selection before confirming.
        waitUntil(() -> "浙江省".equals(((ScrollerNumberPickerView) dialog.findViewById(R.id.province)).getSelectedText()));
        dialog.findViewById(R.id.dlgSubmit).performClick();
        idle();
        // The confirmed choice fills the field with the province, city and district joined without
        // separators.
        assertEquals("浙江省杭州市西湖区", ((TextView) form.findViewById(R.id.add_address_txt)).getText().toString());

        type(form, R.id.add_address_details, "文二路");
        // "文二路" has 3 characters, below the minimum of 5; the next text has 9 and passes.
        saveExpecting(form, "详细地址最少5个字，最多不得超过60个字");
        type(form, R.id.add_address_details, "文二路200号3幢");
        // With every field valid, the tap sends the save request instead of showing a toast, so
        // saveExpecting is not used here.
        form.findViewById(R.id.rightBtn).performClick();

        String body = URLDecoder.decode(request("POST", "/app/address/save").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("name=李四"));
        assertTrue(body, body.contains("districtCode=330106"));
        assertTrue(body, body.contains("address=文二路200号3幢"));
        // After a successful save, the form is popped and the list page is back on top.
        waitUntil(() -> top(activity) instanceof ManageAddressFragment);
    }
}
