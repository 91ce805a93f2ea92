package com.synono.bizlive.live;

import android.support.annotation.NonNull;

import com.cactus.ctbaselibrary.base.BasePresenter;
import com.cactus.ctbaselibrary.base.BaseView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.synono.bizlive.im.module.CustomAttachment;
import com.synono.bizlive.model.ChatMessage;
import com.synono.bizlive.model.FinishLiveInfoModel;
import com.synono.bizlive.model.RoomInfo;
import com.synono.bizlive.model.RoomStatus;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

import java.util.List;

/**
 * Pairs the presenter and view for the live room screen, which covers chat room state, audience
 * changes, the online list and the shopping cart.
 */
public interface ShoppingCartContract {

  /**
   * The view reports user and chat room events through these callbacks.
   */
  interface ShoppingCartPresenter extends BasePresenter {

    /**
     * Presenter 计数刷新
     *
     * @param count
     */
    void onCountUpdated(int count);

    /**
     * acquire room online info details
     */
    void onChatRoomStatusChanged(ChatRoomStatusChangeData statusChangeData);

    /**
     * join room
     */
    void onRoomJoined(String roomId);

    /**
     * 获取房间在线列表
     * 
     * @param rankRoomId
     */
    void onRankPageLoaded(@NonNull String rankRoomId, int page);

    /**
     * 处理自定义消息
     * 
     * @param dataRoomId 接收的roomId
     * @param customAttachment
     */
    void onCustomMessageReceived(String dataRoomId, CustomAttachment customAttachment);

    /**
     * 发送消息
     * 
     * @param roomId
     * @param content
     */
    void onMessageSent(String roomId, String content);

    /**
     * 离开房间
     * 
     * @param id
     */
    void onRoomLeft(@NonNull String id);

    void onGoodsRequested(String roomId);

    /**
     * 重新连接
     * 
     * @param thisRoomId
     */
    void onHostStateChanged(String thisRoomId);

    /**
     * when somebody new in the room
     *
     * @param uid
     */
    void onAudienceJoined(@NonNull String uid);

    /**
     * when somebody leave the room
     *
     * @param uid
     */
    void onAudienceLeft(@NonNull String uid);

    void onLiveFinished(@NonNull String roomId);
  }

  /**
   * Bound to ShoppingCartPresenter through BaseView, so each view works with this contract's
   * presenter.
   */
  interface ShoppingCartView extends BaseView<ShoppingCartPresenter> {

    /**
     * get detail room info
     *
     * @param roomInfo
     */
    void showDetailInfo(ChatMessage roomInfo);

    /**
     * refresh the current heat number
     *
     * @param roomInfo
     */
    void showSummary(RoomStatus roomInfo);

    void showMessageList(List<RoomInfo> data);

    void showEnterResult(EnterChatRoomResultData resultData);

    /**
     * 显示购物车
     * 
     * @param data
     */
    void showGoodsList(ShopCartGoodsInfoModel data);

    /**
     * 显示在线人数
     * @param pageCount
     */
    void showPageCount(int pageCount);

    /**
     * 直播结束
     * 
     * @param info
     */
    void showFinishInfo(FinishLiveInfoModel info);

    /**
     * showLoading
     */
    void showGoodsLoading();

    /**
     * hideLoading
     */
    void hideLoading();

    /**
     * 显示空视图
     */
    void showEmptyState();

    /**
     * 显示商品详情
     * 
     * @param goods
     */
    void showGoodsDetail(ShopCartGoodsInfoModel.ContentBean goods);
  }

}
