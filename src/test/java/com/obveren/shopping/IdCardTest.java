/*
 * Goes through the ID card management route. It lists three cards, tries certifying one whose data
 * the server rejects, and checks the alert. Then it adds a card: a short number is rejected with a
 * toast, and a full-length number is saved and the list returns. The ID activity is built from the
 * intent the route started, and each later page is read from the top fragment.
 */
package com.obveren.shopping;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.component.idcard.AddIdCardFragment;
import com.obveren.shopping.component.idcard.IdCardActivity;
import com.obveren.shopping.component.idcard.ManageIdCardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** trc://manageIdCard lists the ID cards, a failed certification asks to edit, a new card is checked and saved. */
public class IdCardTest extends ShoppingTestBase {

    @Test
    public void idCardsListCertifyAndAdd() throws Exception {
        open("trc://manageIdCard");
        Intent intent = nextStarted();
        assertEquals(IdCardActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity activity = Robolectric.buildActivity(IdCardActivity.class, intent).setup().get();
        assertEquals(ManageIdCardFragment.class, top(activity).getClass());
        final View list = top(activity).getView();
        // The list has to show all three cards before the layout pass, since rows bind only then.
        waitUntil(() -> itemCount(list.findViewById(R.id.manage_idcard_recyclerView)) == 3);
        layout(list);
        assertShows(list, "王五");
        assertShows(list, "330106198808081234");

        // This taps the certify button of the first row found, and the server answers that the
        // data does not match, which leads to the alert below.
        list.findViewById(R.id.manage_idcard_item_to_certify).performClick();
        waitUntil(() -> alertShows("亲，认证信息不一致,请去编辑页面重新认证吧"));
        // The request is taken from the server so that it does not stay in the recorded queue for
        // later checks.
        request("POST", "/app/idcard/certify");

        list.findViewById(R.id.manage_idcard_list_add).performClick();
        idle();
        assertEquals(AddIdCardFragment.class, top(activity).getClass());
        View form = top(activity).getView();
        ((TextView) form.findViewById(R.id.add_idcard_name)).setText("赵六");
        ((TextView) form.findViewById(R.id.add_idcard_number)).setText("3301061990");
        form.findViewById(R.id.rightBtn).performClick();
        idle();
        assertEquals("请填写您真实有效的身份证号", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.add_idcard_number)).setText("330106199303033456");
        form.findViewById(R.id.rightBtn).performClick();
        // The save request is sent only once the number passes the check, and it is read after
        // decoding.
        String body = URLDecoder.decode(request("POST", "/app/idcard/save").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("name=赵六"));
        assertTrue(body, body.contains("idNumber=330106199303033456"));
        // After a successful save, the form is popped and the list is on top again.
        waitUntil(() -> top(activity) instanceof ManageIdCardFragment);
    }
}
