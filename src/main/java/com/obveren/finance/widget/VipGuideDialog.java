/*
 * Shows a full-screen guide overlay made of three images placed at absolute positions derived from
 * a caller-given point (x, y). An 80 dp icon sits at the point, a 255×150 dp gift card starts 30
 * dp to the right and half the icon's height down, and a 30 dp close icon is centered on the
 * screen width below the card. Tapping the card opens the VIP service route, and tapping the close
 * icon dismisses the overlay; both paths set the guide-shown-again flag to false. show replaces a
 * VipGiftDialog that is showing but gives way to any other dialog.
 */
package com.obveren.finance.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.constants.SessionConfig;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.Logger;
import com.obveren.finance.R;
import com.obveren.finance.config.FinanceServiceIds;

public class VipGuideDialog extends BaseDialog {

    public VipGuideDialog(Context context, int x, int y) {
        super(context, R.style.FinanceDialogVipGuideTheme);

        setCancelable(false);

        VipGuideLayout layout = new VipGuideLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        // The children are added, measured and placed once, here in the constructor.
        layout.layoutGuideViews(context, x, y);
    }

    @Override
    public void show() {
        try {
            if (SessionConfig.paused) {
                return;
            }

            if (currentDialog != null && currentDialog.isShowing()) {
                // A showing VipGiftDialog is dismissed and replaced by this guide; any other
                // showing dialog makes this call return without showing.
                if (!(currentDialog instanceof VipGiftDialog)) {
                    if (currentDialog instanceof AuthenGuideDialog
                            || currentDialog instanceof AuthDataMigrationDialog) {
                        return;
                    } else if (currentDialog instanceof VipGuideDialog) {
                        return;
                    }
                    return;
                } else {
                    currentDialog.dismiss();
                }
            }
            super.show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    class VipGuideLayout extends ViewGroup {

        public VipGuideLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

        }

        public void layoutGuideViews(final Context context, int x, int y) {
            ImageView imgVr = new ImageView(context);
            imgVr.setImageResource(R.drawable.finance_vip_guide_1);
            int size1 = (int) DisplayUtils.dpToPx(80);
            // addViewInLayout adds the child without requesting a layout. Inserting each child at
            // index 0 puts later children earlier in the draw order, so the first image is drawn
            // above the gift card where they overlap.
            addViewInLayout(imgVr, 0, new LayoutParams(size1, size1), true);
            // Each call measures all current children with the given exact size; the following
            // layout call sets the bounds each view is drawn with.
            measureChildren(MeasureSpec.makeMeasureSpec(size1, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size1, MeasureSpec.EXACTLY));
            imgVr.layout(x, y, x + size1, y + size1);

            ImageView gift = new ImageView(context);
            gift.setImageResource(R.drawable.finance_vip_guide_2);
            int width2 = (int) DisplayUtils.dpToPx(255);
            int height2 = (int) DisplayUtils.dpToPx(150);
            addViewInLayout(gift, 0, new LayoutParams(width2, height2), true);
            measureChildren(MeasureSpec.makeMeasureSpec(width2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height2, MeasureSpec.EXACTLY));
            // Example: if dpToPx(1) returns 2, then size1 is 160. With x=100 and y=200, this gives
            // x2=160 and y2=280, so the card spans 160–670 horizontally and 280–580 vertically.
            int x2 = (int) DisplayUtils.dpToPx(30) + x;
            int y2 = size1 / 2 + y;
            gift.layout(x2, y2, x2 + width2, y2 + height2);

            gift.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismiss();
                        UrlRouter.open(context, FinanceServiceIds.VIP_GUIDE_SERVICE_ID);
                        // Runs after dismiss and the route; the close path clears the same flag.
                        UserPrefs.setAuthenGuideShownAgain(false);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });

            ImageView cancelIcon = new ImageView(context);
            cancelIcon.setImageResource(R.drawable.finance_close);
            int size3 = (int) DisplayUtils.dpToPx(30);
            addViewInLayout(cancelIcon, 0, new LayoutParams(size3, size3), true);
            measureChildren(MeasureSpec.makeMeasureSpec(size3, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size3, MeasureSpec.EXACTLY));
            int x3 = getResources().getDisplayMetrics().widthPixels / 2;
            // Continuing the example: size3 is 60 and y3 = 120 + 280 + 300 = 700, so the close
            // icon's top sits one icon-height of gap below the card.
            int y3 = 2 * size3 + y2 + height2;
            // Extends half the icon size on each side of the screen's center line.
            cancelIcon.layout(x3 - size3 / 2, y3, x3 + size3 / 2, y3 + size3);
            cancelIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    UserPrefs.setAuthenGuideShownAgain(false);
                }
            });
        }
    }
}
