/*
 * Robolectric tests cover the finance records screens: investment records opened from the account
 * grid, the debt-transfer list and submit page, the auto-bid switch, and the reinvest and rebid
 * actions in the LianLian records list. Tests host a fragment with open, or follow a started
 * activity from a shadow's queue, then reach the hosted fragment through page. Form bodies are
 * URL-decoded and compared as whole strings, so both parameter order and values must match.
 */
package com.obveren.finance;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.InvestRecordsFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.TransferListFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.TransferSubmitFragment;
import com.obveren.finance.fragment.lianlian.AutoBidFragment;
import com.obveren.finance.fragment.lianlian.MyFinancialFragment;
import com.obveren.finance.fragment.lianlian.MyFinancialFragment2;
import com.obveren.finance.widget.RebidListDialogFragment;
import com.obveren.finance.utils.CustodyFlowUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Investment records, rebid, debt transfer (only of transferable records, with its fee), auto-bid switch. */
public class RecordsTransferTest extends FinanceTestBase {

    /**
     * The page fragment is the one placed in android.R.id.content, which lets tests check which
     * screen a FragmentHostActivity holds.
     */
    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void accountGridOpensRecordsShowingServerRecords() throws Exception {
        serverWith();
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustodyFlowUtils.handleAction("1", host, false); // the account grid's "investment records"
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        FragmentActivity records = follow(host, FragmentHostActivity.class);
        assertTrue(page(records) instanceof InvestRecordsFragment);
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.finance_child_recyclerView);
        // The count rising above one is the sign that the records response has been bound to the
        // list.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("i存-30天", itemText(list, 0, R.id.tender_name));
        // The records request must filter with type=REPAY.
        assertTrue(request("GET", "/trade/invest/records").getPath().contains("type=REPAY"));
    }

    @Test
    public void transferAppliesForTransferableRecordOnly() throws Exception {
        serverWith();
        final FragmentActivity activity = open(TransferListFragment.newInstance());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.finance_child_recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        assertEquals(View.GONE, item(list, 1, R.id.bjcgTransferApply).getVisibility()); // already transferred
        View apply = item(list, 0, R.id.bjcgTransferApply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final FragmentActivity submit = follow(activity, FragmentHostActivity.class);
        assertTrue(page(submit) instanceof TransferSubmitFragment);
        assertEquals("普通转让手续费3.00元", text(submit, R.id.bjcgTransferNormalTxt)); // rate 3.6% x 1000 x 30 days / 360
        // Submitting raises a confirm alert. The apply request goes out only after its confirm
        // button is pressed, with just the terminal and the order id.
        click(submit, R.id.bjcgTansferSubmitTxt);
        View ok = findText(AlertHelper.dialog.getWindow().getDecorView(), "确定");
        ok.performClick();
        String form = URLDecoder.decode(request("POST", "/transfer/apply").getBody().clone().readUtf8(), "UTF-8");
        assertEquals("terminal=android&orderId=T1", form);
        // Once the apply succeeds, the submit page finishes and the activity it started holds a
        // result fragment.
        waitUntil(submit::isFinishing);
        assertTrue(page(follow(submit, FragmentHostActivity.class)) instanceof ResultFragment);
    }

    @Test
    public void autoBidSwitchSubmitsTheTypedPassword() throws Exception {
        serverWith("rebid-on");
        FragmentActivity activity = open(AutoBidFragment.newInstance());
        // Taking the status request and idling lets the switch show the server's "on" state before
        // it is tapped, so one tap turns it off.
        request("GET", "/rebid/status");
        idle();
        tap(activity.findViewById(R.id.rebid_slipbtn)); // one tap: off, and the password is asked for
        Dialog password = latestDialog();
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.financeTradePwdInput)).setText("abc123");
        password.findViewById(R.id.financeTradePwdSubmit).performClick();
        // The close request is form-encoded with payPassword as its first field.
        assertTrue(request("POST", "/rebid/advisor/close").getBody().clone().readUtf8().startsWith("payPassword="));
        waitUntil(() -> "您的自动投标服务已关闭！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reinvestOfAnInvestingRecordAsksTheServer() throws Exception {
        serverWith("reinvest");
        FragmentActivity records = open(MyFinancialFragment2.newInstance());
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        item(list, 0, R.id.tender_state_investing).performClick();
        String body = "";
        // Several calls share /app/service, so requests are taken in turn until one carries
        // reTender; only that body is checked for record I2.
        while (!body.contains("reTender")) {
            body = request("POST", "/app/service").getBody().clone().readUtf8();
        }
        assertTrue(body, body.contains("I2"));
        // The dialog shown during the reinvest call must be dismissed once the call completes.
        waitUntil(() -> !latestDialog().isShowing());
    }

    @Test
    public void recordRowsActOnTheirOwnRecord() throws Exception {
        serverWith("records-mixed");
        FragmentActivity records = open(MyFinancialFragment2.newInstance());
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        item(list, 0, R.id.item_collecte_details).performClick(); // the repaying row, bound before the investing one
        // getNextStartedActivity takes the intent off the queue, and its url must point at record
        // I1, the first row's own record.
        assertEquals("https://m.finance.example/loanout/I1", shadowOf(records).getNextStartedActivity().getStringExtra("url"));
        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(0);
        // Rebinding a holder must reset per-row views: the rebid button shown for the repaying row
        // has to hide when the same holder shows the investing row.
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.rebid).getVisibility());
        list.getAdapter().bindViewHolder(reused, 1);              // its holder shows the investing row next
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.rebid).getVisibility());
    }

    @Test
    public void rebidSavesTheChosenProduct() throws Exception {
        serverWith("rebid-on");
        FragmentActivity records = open(MyFinancialFragment2.newInstance()); // the LianLian account's "投资记录"
        Fragment host = page(records);
        MyFinancialFragment found = null;
        // Keeps the last visible MyFinancialFragment among the host's children, which is the tab
        // currently showing.
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (child instanceof MyFinancialFragment && child.getUserVisibleHint()) {
                found = (MyFinancialFragment) child;
            }
        }
        final MyFinancialFragment repaying = found;
        final RecyclerView list = (RecyclerView) repaying.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("1000.00", text(records, R.id.myf_all_invest)); // the amounts reach the host
        item(list, 0, R.id.rebid).performClick();
        // The rebid list dialog is added under the empty tag, so it is looked up by "".
        waitUntil(() -> repaying.getFragmentManager().findFragmentByTag("") instanceof RebidListDialogFragment);
        RecyclerView products = (RecyclerView) ((RebidListDialogFragment) repaying.getFragmentManager().findFragmentByTag(""))
                .getDialog().findViewById(R.id.recyclerView);
        ((View) item(products, 0, R.id.title).getParent()).performClick();
        String form = URLDecoder.decode(request("POST", "/rebid/save").getBody().clone().readUtf8(), "UTF-8");
        // Choosing the first product saves it against investment I1 and rebid RB1.
        assertEquals("productId=PR1&investId=I1&rebidId=RB1", form);
        // as the system restores it after a rotation: from its class and arguments, with no listener
        RebidListDialogFragment restored = (RebidListDialogFragment) Fragment.instantiate(records,
                RebidListDialogFragment.class.getName(), repaying.getFragmentManager().findFragmentByTag("").getArguments());
        // The copy is built only from the class and its arguments, as after a rotation, so no
        // listener is set on it.
        restored.show(repaying.getFragmentManager(), "restored");
        idle();
        ((View) item((RecyclerView) restored.getDialog().findViewById(R.id.recyclerView), 0, R.id.title).getParent()).performClick();
        // With no listener, a product click must neither fail nor dismiss the dialog.
        assertTrue(restored.getDialog().isShowing());
    }
}
