/*
 * Displays identity-card fields read by OCR and lets the user rescan either side or continue. Data
 * arrives in one of two ways: from an IdCardInfo stored through setInfo and shown whenever the
 * page becomes visible, or from FaceIDApi responses in recognizeFrontImage and recognizeBackImage.
 * Both paths go through fillViews, which overwrites a view only when its field has a value.
 * Rescans launch IDCardScanActivity on the host FaceIDActivity, with request code 55 for the front
 * and 66 for the back. Their results therefore reach the host's onActivityResult under those
 * codes. The distinguish view moves the host to page 2.
 */
package cn.velrara.velrara.installment.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velrara.velrara.installment.base.fragment.BaseFragment;
import cn.velrara.velrara.installment.main.activity.FaceIDActivity;
import cn.velrara.velrara.installment.ocr.IdCardInfo;
import cn.velrara.velrara.installment.datetime.AmountFormatter;

import com.megvii.idcardlib.IDCardScanActivity;
import com.synono.pay.module.installment.api.FaceIDApi;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import java.util.HashMap;

import pay.tairan.com.sdk.R;

public class IdCardInfoFragment extends BaseFragment {

    /*############################Data Field############################*/
    private FaceIDActivity hostActivity;
    /**
     * Holds only what setInfo stored. Recognition results are displayed but not kept here, so
     * getInfo does not reflect them.
     */
    private IdCardInfo info;

    /*############################View Field############################*/
    TextView nameView, numberView, sexView, nationView, birthdayView, addressView, issuingView, validityView;
    private TextView toFrontView, toBackView, distinguishView;

    /*############################Action Field############################*/
    public static IdCardInfoFragment newInstance() {
        return new IdCardInfoFragment();
    }

    public IdCardInfo getInfo() {
        return info;
    }

    public void setInfo(IdCardInfo info) {
        this.info = info;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflated and bound only the first time. Later view creations reuse the same root and
        // listeners.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_idcardinfo, container, false);
            nameView = (TextView) findView(R.id.idcard_name);
            numberView = (TextView) findView(R.id.idcard_number);
            sexView = (TextView) findView(R.id.idcard_sexy);
            nationView = (TextView) findView(R.id.idcard_nation);
            birthdayView = (TextView) findView(R.id.idcard_birthday);
            addressView = (TextView) findView(R.id.idcard_address);
            issuingView = (TextView) findView(R.id.idcard_issuing);
            validityView = (TextView) findView(R.id.idcard_validity_time);
            distinguishView = (TextView) findView(R.id.distinguish);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hostActivity.setCurrentPage(2);
                }
            }, distinguishView);
            toBackView = (TextView) findView(R.id.tv_toBack);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostActivity, IDCardScanActivity.class);
                    // Side 1 with request code 66 scans the back. The front listener below uses
                    // side 0 with code 55, and both force horizontal mode.
                    intent.putExtra("side", 1);
                    intent.putExtra("isvertical", false);
                    hostActivity.startActivityForResult(intent, 66);
                }
            }, toBackView);
            toFrontView = (TextView) findView(R.id.tv_toFront);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostActivity, IDCardScanActivity.class);
                    intent.putExtra("side", 0);
                    intent.putExtra("isvertical", false);
                    hostActivity.startActivityForResult(intent, 55);
                }
            }, toFrontView);
        }
        return rootView;
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Cached so the click listeners can launch the scanner and switch pages. The cast requires
        // FaceIDActivity as the host.
        hostActivity = (FaceIDActivity) getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Refills from the stored info each time the page is shown. If no info has been set,
        // nothing changes.
        if (isVisibleToUser) {
            fillViews(info);
        }
    }

    private void fillViews(IdCardInfo idCardInfo) {
        // Null input, for example before setInfo is called, leaves every view as it is.
        if (idCardInfo == null) return;

        // An empty or null field is skipped rather than clearing its view. A partial result
        // therefore keeps the values shown by an earlier fill.
        if (!TextUtils.isEmpty(idCardInfo.name)) {
            nameView.setText(idCardInfo.name);//姓名
        }
        if (!TextUtils.isEmpty(idCardInfo.idNumber)) {
            numberView.setText(idCardInfo.idNumber);//号码
        }
        if (!TextUtils.isEmpty(idCardInfo.gender)) {
            sexView.setText(idCardInfo.gender);//性别
        }
        if (!TextUtils.isEmpty(idCardInfo.nation)) {
            nationView.setText(idCardInfo.nation);//民族
        }
        if (!TextUtils.isEmpty(idCardInfo.address)) {
            addressView.setText(idCardInfo.address);//地址
        }
        if (!TextUtils.isEmpty(idCardInfo.issuedBy)) {
            issuingView.setText(idCardInfo.issuedBy);//发证机关
        }
        if (!TextUtils.isEmpty(idCardInfo.validity)) {
            validityView.setText(idCardInfo.validity);// 有效期
        }
        // birthday is numeric and 0 means absent. Any other value is formatted through
        // AmountFormatter.formatDate.
        if (idCardInfo.birthday != 0) {
            birthdayView.setText(AmountFormatter.formatDate(idCardInfo.birthday));
        }
    }

    /**
     * Sends the image under the form field image with side set to front. The parsed response fills
     * the views but is not saved to info.
     */
    public void recognizeFrontImage(byte[] buffer) {
        HashMap<String, String> map = new HashMap<>();
        map.put("side", "front");

        showLoadingDialog();
        FaceIDApi.getIDCardInfoOne("image", buffer, map, new Callback<IdCardInfo>() {
            @Override
            public void onSuccess(IdCardInfo response) {
                dismissLoadingDialog();
                fillViews(response);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                dismissLoadingDialog();
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Same request as the front call, except that side is set to back.
     */
    public void recognizeBackImage(byte[] buffer) {
        HashMap<String, String> map = new HashMap<>();
        map.put("side", "back");

        showLoadingDialog();
        FaceIDApi.getIDCardInfoOne("image", buffer, map, new Callback<IdCardInfo>() {
            @Override
            public void onSuccess(IdCardInfo response) {
                dismissLoadingDialog();
                fillViews(response);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                dismissLoadingDialog();
                ToastUtils2.show(msg);
            }
        });
    }
}
