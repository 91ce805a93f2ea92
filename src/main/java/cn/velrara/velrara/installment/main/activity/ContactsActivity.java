/*
 * Screen for certifying one emergency contact. On creation it fetches the relation dictionary. The
 * user picks a relation from that list and a phone contact from the system picker, and submit()
 * then posts both as JSON. The fields relations, relationCode, contactName and contactPhone carry
 * state between the click handlers, the picker result and submit(). A successful submission closes
 * the screen; a failure only shows a toast.
 */
package cn.velrara.velrara.installment.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.velrara.velrara.installment.ocr.model.SysDictInfo;

import com.synono.pay.common.base.SdkBaseActivity;
import com.synono.pay.module.installment.api.ContactsApi;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.tairan.com.sdk.R;

/**
 * 联系人认证：选择紧急联系人及其关系后提交
 */
public class ContactsActivity extends SdkBaseActivity {
    /**
     * Request code that ties the picker result in onActivityResult back to the picker launched
     * from contactTextView.
     */
    private static final int REQUEST_PICK_CONTACT = 300;
    /**
     * Relation dictionary from the server; it stays null until loadRelations succeeds.
     */
    private SysDictInfo relations;
    /**
     * Code of the chosen relation; submit() refuses to send while it is empty.
     */
    private String relationCode;
    private String contactName;
    private String contactPhone;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ContactsActivity.class);
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.trpay_activity_contacts);
        setText(R.id.tv_title, "联系人认证");
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.id.iv_nav_back);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRelation();
            }
        }, R.id.relationTextView);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from the Phone content URI returns a single phone row, so the result URI
                // can be queried for name and number directly.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT);
            }
        }, R.id.contactTextView);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }, R.id.submitButton);
        // Fetched up front so the relation list is usually ready by the time the user taps it.
        loadRelations();
    }

    private void loadRelations() {
        // Asks for the dictionary of type "relation". On failure the server's description is shown
        // and relations keeps its previous value.
        ContactsApi.queryContacts("relation", new Callback<SysDictInfo>() {
            @Override
            public void onSuccess(SysDictInfo model) {
                relations = model;
            }

            @Override
            public void onFail(int code, String desc) {
                ToastUtils2.show(desc);
            }
        });
    }

    private void chooseRelation() {
        // If no dictionary is loaded yet, the tap only retries the fetch; the user must tap again
        // after it succeeds to see the list.
        if (relations == null || relations.list == null || relations.list.isEmpty()) {
            loadRelations();
            return;
        }
        // Dialog rows follow the dictionary order, so the tapped index maps straight back to the
        // same DictBean.
        String[] names = new String[relations.list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = relations.list.get(i).name;
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                relationCode = relations.list.get(which).code;
                setText(R.id.relationTextView, relations.list.get(which).name);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and an empty result are ignored, and any earlier
        // contact stays in place.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Cursor cursor = getContentResolver().query(uri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            // Only the first row is read; an empty cursor leaves the previous selection unchanged.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
                // Keeps only digits and '+', so "(010) 1234-5678" becomes "01012345678". A null
                // number stays null, and submit() then rejects it.
                contactPhone = cursor.getString(1) == null ? null : cursor.getString(1).replaceAll("[^0-9+]", "");
                setText(R.id.contactTextView, contactName + " " + contactPhone);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            cursor.close();
        }
    }

    private void submit() {
        // The relation is checked before the contact, so with neither chosen only the relation
        // prompt appears.
        if (TextUtils.isEmpty(relationCode)) {
            ToastUtils2.show("请选择与联系人的关系");
            return;
        }
        if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactPhone)) {
            ToastUtils2.show("请选择联系人");
            return;
        }
        String reqJson;
        try {
            JSONObject contact = new JSONObject();
            contact.put("relation", relationCode);
            contact.put("name", contactName);
            contact.put("phone", contactPhone);
            // The request body is a JSON array holding exactly one object with relation, name and
            // phone keys.
            reqJson = new JSONArray().put(contact).toString();
        } catch (JSONException e) {
            // If building the JSON fails, the submission stops without any message.
            return;
        }
        // Both callback paths below dismiss the dialog opened here before they act.
        showLoadingDialog();
        ContactsApi.certifiedContact(reqJson, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                ToastUtils2.show("联系人认证成功");
                finish();
            }

            @Override
            public void onFail(int code, String desc) {
                dismissLoadingDialog();
                ToastUtils2.show(desc);
            }
        });
    }
}
