/*
 * Goes through the gift customisation flow end to end. A photo is picked through the app's picture
 * activity, compressed and uploaded with a token fetched from the shopping server, and then it
 * appears in the photo grid. The company fields come next, and the next button moves to a second
 * page for dates and contact. Submitting there sends one request, and the test checks it for the
 * typed name, the uploaded image URL and the contact.
 */
package com.obveren.shopping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.activity.PicturesActivity;
import com.obveren.shopping.component.giftcustom.GiftCustomFragment;
import com.obveren.shopping.component.giftcustom.GiftCustomOtherFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift customisation: the picked photo goes to Qiniu (served SDK, stand-in token) and the request is submitted. */
public class GiftCustomTest extends ShoppingTestBase {

    /**
     * Writes a 40×30 ARGB bitmap as a JPEG at quality 90 into the cache directory and returns the
     * file. A second call overwrites the same file.
     */
    private File samplePhoto() throws Exception {
        File file = new File(app.getCacheDir(), "sample.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void photoUploadsToQiniuAndRequestIsSubmitted() throws Exception {
        open("trc://giftCustom");
        GiftCustomFragment gift = followFragment(GiftCustomFragment.class);
        View root = gift.getView();
        layout(root);
        // The photo grid sits inside the first row of the outer list and reuses the same view id,
        // so it is looked up inside that row rather than from the page root.
        final RecyclerView photos = (RecyclerView) ((RecyclerView) root.findViewById(R.id.gift_custom_recycleview))
                .getChildAt(0).findViewById(R.id.gift_custom_recycleview);
        // The grid starts with the add cell only; each picked photo adds one row.
        assertEquals(1, photos.getAdapter().getItemCount()); // the "add photo" cell

        photos.getChildAt(0).findViewById(R.id.img).performClick();
        Intent pickerIntent = nextStarted();
        assertEquals(PicturesActivity.class.getName(), pickerIntent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PicturesActivity.class, pickerIntent).setup().get();
        // The picture activity itself asks the system for an image, and feeding a file URI back as
        // its result acts as the user's pick.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(samplePhoto())));

        // compressed, uploaded with the token the shopping server hands out, shown as the first photo
        waitUntil(() -> photos.getAdapter().getItemCount() == 2);
        request("GET", "/app/qiniu/token");
        RecordedRequest upload = request("POST", "/");
        // The upload body must carry the token the server handed out, which has the access key and
        // signature joined by colons.
        assertTrue(upload.getBody().readUtf8().contains("stand-in-ak:stand-in-sign:"));

        // The company fields live in the outer list's first row, the same row that holds the photo
        // grid.
        View item = ((RecyclerView) root.findViewById(R.id.gift_custom_recycleview)).getChildAt(0);
        type(item, R.id.gift_custom_company_name, "泰和科技");
        type(item, R.id.gift_custom_budget, "5000");
        type(item, R.id.gift_custom_num, "100");
        root.findViewById(R.id.gift_custom_next).performClick();
        idle();

        // The second page replaces the first in the content container, so the top fragment is read
        // from there.
        Fragment top = gift.getActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(GiftCustomOtherFragment.class, top.getClass());
        View other = top.getView();
        type(other, R.id.gift_custom_pay_date, "2030-6-1");
        type(other, R.id.gift_custom_purchase_date, "2030-5-1");
        type(other, R.id.gift_custom_name, "张三");
        type(other, R.id.gift_custom_phone, "13800138000");
        other.findViewById(R.id.gift_custom_commit).performClick();

        waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        String body = URLDecoder.decode(request("POST", "/app/gift/custom").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"item_name\":\"泰和科技\""));
        // The image list holds the URL the upload answered with, not the local file path.
        assertTrue(body, body.contains("\"images\":[\"https://img.shop.example/gift/sample.jpg\"]"));
        // The contact is sent as a form field alongside the JSON text, so the body is checked for
        // both forms.
        assertTrue(body, body.contains("contact=张三"));
    }
}
