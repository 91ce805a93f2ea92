/*
 * Drives a shared loading, empty and error panel inside a container view. create wires the cached
 * child views and a tap-to-retry handler, showLoading plays the frame animation, and the other
 * show methods swap the image, message and buttons for each outcome. One loading flag is shared by
 * every retry path, so repeated taps cannot post the reload runnable while a load is running.
 * Callers run create first, call showLoading before a request, then call hide or a result method;
 * every method except showLoading and showMessage clears the flag.
 */
package com.obveren.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.ServerResultCode;

public class LoadingHelper extends BaseViewHolder {

    private View container;
    private ImageView statusImage;
    private TextView messageText;
    private TextView refreshText;
    private TextView actionText;
    /**
     * This is fetched again in showLoading, because setImageResource replaces the drawable; the
     * other methods stop whichever instance was fetched last.
     */
    private AnimationDrawable animDrawable;

    public LoadingHelper(View rootView) {
        super(rootView);
    }

    /**
     * The flag is true from showLoading until a result method or hide runs, and the click handlers
     * check it before posting loadAction.
     */
    private boolean loading;


    /**
     * The fields are assigned here rather than in the constructor, so only instances built by
     * create have their views set. The container must hold all four view ids, and its image must
     * start with an AnimationDrawable or the cast fails.
     */
    public static LoadingHelper create(final View container, final Runnable loadAction) {

        LoadingHelper holder = new LoadingHelper(container);

        holder.container = container;
        holder.statusImage = (ImageView) container.findViewById(R.id.commonLoadingImageView);
        holder.messageText = (TextView) container.findViewById(R.id.commonLoadingTxt);
        holder.refreshText = (TextView) container.findViewById(R.id.commonClickToRefreshTxt);
        holder.actionText = (TextView) container.findViewById(R.id.commonLoadingAgainTxt);
        holder.animDrawable = (AnimationDrawable) holder.statusImage.getDrawable();

        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!holder.loading) {

                    holder.showLoading();
                    // post queues loadAction on the UI thread, so it runs after this click handler
                    // returns rather than inside it.
                    container.post(loadAction);
                }

            }
        });

        // Returning true consumes a long press, so it does not also fire the retry click.
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return holder;
    }

    public void showLoading() {
        loading = true;
        container.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.drawable.base_loading_anim_drawable);
        // The drawable is fetched again after setImageResource, because the cached instance
        // belonged to the previous image.
        animDrawable = (AnimationDrawable) statusImage.getDrawable();
        // Stopping first makes start replay the animation from its first frame if it was still
        // running.
        animDrawable.stop();
        messageText.setText("加载中...");
        refreshText.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        animDrawable.start();

    }

    /**
     * 加载失败再连接
     */
    public void showError(ServerResultCode resultCode, String errorMessage) {
        loading = false;
        container.setEnabled(true);
        container.setVisibility(View.VISIBLE);

        refreshText.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.GONE);
        messageText.setText(errorMessage);

        animDrawable.stop();
        // For NETWORK_ERROR and other codes, the container stays enabled, so a tap retries.
        // NO_DATA disables the container and hides the refresh hint, so a tap does nothing.
        if (resultCode == ServerResultCode.NETWORK_ERROR) {
            statusImage.setImageResource(R.drawable.base_net_connecting_failed);
        } else if (resultCode == ServerResultCode.NO_DATA) {
            statusImage.setImageResource(R.drawable.base_loading_none);
            refreshText.setVisibility(View.GONE);
            container.setEnabled(false);
        } else {
            statusImage.setImageResource(R.drawable.base_loading_failed);
        }
    }

    /**
     * 加载没内容显示标签loading
     */
    public void showResult(final Context context, final Runnable loadAction, ServerResultCode resultCode, String errorMessage) {
        // Unlike showError, this disables the whole panel, so retries go only through the action
        // text. Each listener takes its context from the clicked view.
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        // The grey background stays after later calls, because neither showLoading nor showError
        // resets it.
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        actionText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
        animDrawable.stop();

        // NO_DATA offers navigation to the home page instead of a reload. Every other code gets a
        // retry button guarded by the loading flag; for example, two quick taps post loadAction
        // once, because the first tap sets loading to true.
        if (resultCode == ServerResultCode.NO_DATA) {
            // shopping bag is empty
            statusImage.setImageResource(R.drawable.trc_mall_empty);
            messageText.setText("购物袋没有商品哦");
            actionText.setText("去逛逛");
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(v.getContext(), "trc://main?page=home");
                }
            });

        } else if (resultCode == ServerResultCode.NETWORK_ERROR) {
            // network loading failed
            statusImage.setImageResource(R.drawable.trc_mall_netfail);
            messageText.setText("网络加载失败～");
            actionText.setText("重新加载");
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        showLoading();
                        container.post(loadAction);
                    }
                }
            });

        } else {
            // data loading failed
            statusImage.setImageResource(R.drawable.trc_mall_fail);
            messageText.setText("数据加载失败～");
            actionText.setText("重新加载");
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        showLoading();
                        container.post(loadAction);
                    }
                }
            });
        }
    }

    /**
     * 加载没内容显示标签loading
     */
    public void showOrderEmpty(ServerResultCode resultCode, boolean showAction) {
        // Only NO_DATA changes the image and message. For other codes, only the shared steps run,
        // and the previous image, message and action text stay visible.
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        actionText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
        animDrawable.stop();

        if (resultCode == ServerResultCode.NO_DATA) {
            statusImage.setImageResource(R.drawable.trc_order);
            messageText.setText("您还没有订单哦");
            // When showAction is false, the button made visible above is hidden again; when it is
            // true, the button leads to the home page.
            if (!showAction) {
                actionText.setVisibility(View.GONE);
            } else {
                actionText.setVisibility(View.VISIBLE);
                actionText.setText("去逛逛");
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.open(v.getContext(), "trc://main?page=home");
                    }
                });
            }
        }
    }

    /**
     * 加载没内容显示标签loading
     */
    public void showCouponEmpty(ServerResultCode resultCode, boolean showAction) {
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // The action text is hidden up front here, and only NO_DATA sets the coupon image and
        // message.
        actionText.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        animDrawable.stop();

        if (resultCode == ServerResultCode.NO_DATA) {
            statusImage.setImageResource(R.drawable.base_trno_coupon);
            messageText.setText("您还没有优惠券哦");
            if (!showAction) {
                actionText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 加载没内容显示标签loading
     */
    public void showRedPacketEmpty(ServerResultCode resultCode, boolean showAction) {
        // This follows the same flow as showCouponEmpty, with the same image and a red-packet
        // message.
        loading = false;
        container.setEnabled(false);
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        actionText.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        animDrawable.stop();

        if (resultCode == ServerResultCode.NO_DATA) {
            statusImage.setImageResource(R.drawable.base_trno_coupon);
            messageText.setText("您还没有红包哦");
            if (!showAction) {
                actionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the text and image change; visibility, the enabled state, the animation and the loading
     * flag stay as they were.
     */
    public void showMessage(String text) {
        messageText.setText(text);
        statusImage.setImageResource(R.drawable.base_trno_coupon);
    }

    /**
     * This stops the animation as well as hiding the panel, and clears loading so that the next
     * retry can start a load.
     */
    public void hide() {
        loading = false;
        animDrawable.stop();
        container.setVisibility(View.GONE);
    }

}
