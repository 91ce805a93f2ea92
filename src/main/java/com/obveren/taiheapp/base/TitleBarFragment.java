/*
 * Builds a page with a title bar (back button, title text and a right button) above a content area
 * that subclasses fill through setContent. onCreateViewSafe inflates the layout and looks up all
 * views only while the inherited rootView is null, then keeps returning that same view. The right
 * button reports its clicks to this fragment as the listener. setTitle checks for a missing view,
 * but setContent and setRightButton expect the view to have been created first.
 */
package com.obveren.taiheapp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.ViewUtils;
import com.obveren.taiheapp.R;

/**
 * 带标题栏的页面：标题栏（返回、标题、右侧按钮）下是 setContent() 放入的内容。
 * 右侧按钮的点击交给 onClickSafe（id 为 R.id.rightBtn）。
 */
public class TitleBarFragment extends LockFragment {

    protected View backButton;
    private View titleBar;
    private TextView titleText;
    protected TextView rightButton;
    private ViewGroup contentContainer;

    /**
     * 是否显示标题栏
     */
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflation, view lookup and initViews run only while rootView is null, so a view that is
        // kept and shown again is reused and initViews is not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_title_bar, container, false);
            titleBar = rootView.findViewById(R.id.viewTitle);
            backButton = rootView.findViewById(R.id.title_bar_back_btn);
            titleText = (TextView) rootView.findViewById(R.id.title_bar_title_txt);
            rightButton = (TextView) rootView.findViewById(R.id.rightBtn);
            contentContainer = (ViewGroup) rootView.findViewById(R.id.title_bar_content);
            ViewUtils.bindBackButton(backButton);
            rightButton.setOnClickListener(this);
            // GONE rather than INVISIBLE, so a hidden bar takes no layout space; subclasses
            // override isTitleBarEnabled to hide it.
            titleBar.setVisibility(isTitleBarEnabled() ? View.VISIBLE : View.GONE);
            // Runs after every title bar field is set, so subclasses can call setTitle, setContent
            // or setRightButton from initViews.
            initViews(rootView);
        }
        return rootView;
    }

    public void setTitle(String title) {
        // titleText stays null until onCreateViewSafe has run, so an earlier call does nothing
        // instead of throwing.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 放入页面内容（替换之前的内容）
     */
    public void setContent(View content) {
        // Clearing first keeps at most one content child in the container.
        contentContainer.removeAllViews();
        contentContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示右侧按钮
     *
     * @param iconRes 图标，0为无图标
     * @param text    文字
     */
    public void setRightButton(int iconRes, String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        // The icon goes on the left of the text; iconRes 0 shows no icon.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
