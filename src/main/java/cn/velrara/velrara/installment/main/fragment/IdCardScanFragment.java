/*
 * Shows the two card photos and starts either scanning or submission from them. Tapping an image
 * opens IDCardScanActivity for side 0 or side 1. Both launches use request code 100 on the
 * activity, so the activity's onActivityResult receives both sides under that one code.
 * setFrontBitmap and setBackBitmap put the scanned images onto the two views. The distinguish view
 * hands off to the host's submitIdCardInfo.
 */
package cn.velrara.velrara.installment.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velrara.velrara.installment.base.fragment.BaseFragment;
import cn.velrara.velrara.installment.main.activity.FaceIDActivity;

import com.megvii.idcardlib.IDCardScanActivity;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;

import pay.tairan.com.sdk.R;

public class IdCardScanFragment extends BaseFragment {
    private FixRatioImageView frontImage;
    private FixRatioImageView backImage;
    private TextView distinguishView;
    private FaceIDActivity hostActivity;

    /**
     * Passed as isvertical to the scanner for both sides. Nothing in this class changes it from
     * false.
     */
    boolean vertical = false;

    public static IdCardScanFragment newInstance() {
        return new IdCardScanFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_idcard, container, false);
            frontImage = (FixRatioImageView) findView(R.id.idcard_front);
            backImage = (FixRatioImageView) findView(R.id.idcard_back);
            distinguishView = (TextView) findView(R.id.distinguish);
            // Cast once, during the first view setup, so the host must be FaceIDActivity.
            hostActivity = (FaceIDActivity) getActivity();
            distinguishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hostActivity.submitIdCardInfo();
                }
            });
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostActivity, IDCardScanActivity.class);
                    intent.putExtra("side", 0);
                    intent.putExtra("isvertical", vertical);
                    hostActivity.startActivityForResult(intent, 100);
                }
            }, frontImage);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the activity at click time rather than using hostActivity. The
                    // result still goes to the activity, not to this fragment.
                    Intent intent = new Intent(getActivity(), IDCardScanActivity.class);
                    intent.putExtra("side", 1);
                    intent.putExtra("isvertical", vertical);
                    getActivity().startActivityForResult(intent, 100);
                }
            }, backImage);
        }
        return rootView;
    }

    public void setFrontBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current image in place.
        if (bitmap != null) {
            frontImage.setImageBitmap(bitmap);
        }
    }

    public void setBackBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            backImage.setImageBitmap(bitmap);
        }
    }
}
