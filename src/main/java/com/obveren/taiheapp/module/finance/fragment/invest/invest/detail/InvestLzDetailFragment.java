/*
 * Shows the detail page for a transferred loan item. newInstance packs a loan info type, the
 * model, a result code and a message into the arguments, and onCreateViewSafe reads them back
 * once. refreshView chooses between an error state and bindDetail. bindDetail fills four sections
 * (transfer notes, project notes, repayment plan and FAQ), and each one is shown only when its
 * data is non-empty. The FAQ starts collapsed, drawn from buildFaqHtml; a tap on its header swaps
 * between that summary and the full FAQ HTML, with faqExpanded and faqImage tracking which one is
 * shown. Every click, whether on the root or on the views registered with this fragment, first
 * calls the listener's onShow.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.InvestLzDetailModel;
import com.obveren.taiheapp.model.InvestSbAndLzItemRepayModel;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 债权详情展示
 */

public class InvestLzDetailFragment extends TitleBarFragment implements View.OnClickListener {

    private static final String KEY_LOANINFO_TYPE = "loaninfoType";
    private static final String KEY_MODEL = "model";
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private TextView transferDescriptionView;
    private View transferDivider;
    private TextView projectDescriptionView;
    private View projectDivider;
    private LinearLayout transferDescriptionLayout;
    private LinearLayout projectDescriptionLayout;
    private LinearLayout refundTable;
    private LinearLayout refundPlan;
    private TextView refundTitle;
    private TextView refundDescription;
    private View refundPlanDivider;
    private LinearLayout faqLayout;
    private LinearLayout faqLayoutHeader;
    private View faqDivider;
    private TextView faqTitle;
    private ImageView transferDescriptionImage;
    private ImageView projectDescriptionImage;
    private ImageView faqImage;
    private TextView originalTxt;
    private LoadingHelper loadingHelper;
    private View loadingView;
    private String loanInfoType;
    private ServerResultCode resultCode;
    private String message;
    private BaseInvestDetailFragment.PageSwitchListener listener;

    public void setListener(BaseInvestDetailFragment.PageSwitchListener listener) {
        this.listener = listener;
    }

    public static InvestLzDetailFragment newInstance(String type, InvestLzDetailModel model, String code, String
            msg) {
        InvestLzDetailFragment fragment = new InvestLzDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LOANINFO_TYPE, type);
        bundle.putParcelable(KEY_MODEL, model);
        bundle.putString(KEY_CODE, code);
        bundle.putString(KEY_MSG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    private InvestLzDetailModel model;//详情
    /**
     * Color applied to every TextView this fragment builds for the transfer, project and FAQ
     * sections.
     */
    private int textColor = Color.parseColor("#868686");
    /**
     * True while the full FAQ is shown; bindDetail always draws the collapsed form, so it must be
     * false whenever bindDetail runs.
     */
    private boolean faqExpanded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page is visible and resumed, which implies the views exist. The icon
        // and flag are reset before refreshView because bindDetail redraws the FAQ collapsed.
        // Without the reset, an expanded icon would sit over collapsed text, and the next tap
        // would redraw the collapsed form instead of expanding.
        if (isVisibleToUser && isResumed()) {
            //现在faq不缓存状态
            faqImage.setImageResource(R.drawable.invest_detail_show_all);
            faqExpanded = false;
            refreshView();
        }
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, lookups, click registration and argument parsing run only while rootView is
        // null, so a recreated view reuses the first one and its fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_newinvest_creditor_detail, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShow();
                }
            });
            //转让说明
            transferDescriptionView = (TextView) findView(R.id.invest_detail_transferDescription);

            //转让说明集合
            transferDescriptionLayout = (LinearLayout) findView(R.id.invest_detail_transferDescription_linearlayout);
            //转让说明展开/收起
            transferDescriptionImage = (ImageView) findView(R.id.invest_detail__img_transferDescription);
            //查看原始标
            originalTxt = (TextView) findView(R.id.original_txt);
            // original_txt and the FAQ header both route to this fragment's onClick.
            originalTxt.setOnClickListener(this);
            transferDivider = findView(R.id.invest_detail_view__transferDescription);

            //项目说明
            projectDescriptionView = (TextView) findView(R.id.invest_detail_projectDescription);

            //项目说明集合
            projectDescriptionLayout = (LinearLayout) findView(R.id.invest_detail_projectDescription_linearlayout);
            projectDescriptionImage = (ImageView) findView(R.id.invest_detail_img_projectDescription);
            projectDivider = findView(R.id.invest_detail_view_projectDescription);

            //FAQ
            faqLayoutHeader = (LinearLayout) findView(R.id.invest_detail_creditor_linearlayout_faq_ll);
            faqTitle = (TextView) findView(R.id.invest_detail_creditor_faqTitle);
            faqLayout = (LinearLayout) findView(R.id.invest_detail_creditor_linearlayout_faq);
            faqImage = (ImageView) findView(R.id.invest_detail_creditor_img_faq);
            faqDivider = findView(R.id.invest_detail_creditor_view_faq);
            faqLayoutHeader.setOnClickListener(this);

            refundTitle = (TextView) findView(R.id.invest_detail_refundTitle);
            refundDescription = (TextView) findView(R.id.invest_detail_refundDescription);
            refundTable = (LinearLayout) findView(R.id.invest_detail_refundTable);
            refundPlan = (LinearLayout) findView(R.id.invest_detail_refundPlan);
            refundPlanDivider = findView(R.id.invest_detail_view_refundPlan);
            loadingView = findView(R.id.zhaiquan_loadingView);
            if (getArguments() != null) {
                loanInfoType = getArguments().getString(KEY_LOANINFO_TYPE);
                model = getArguments().getParcelable(KEY_MODEL);
                // With no arguments, resultCode stays null and refreshView shows the error state
                // with a null message.
                resultCode = ServerResultCode.parse(getArguments().getString(KEY_CODE));
                message = getArguments().getString(KEY_MSG);
            }
            loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    refreshView();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The loading state is replaced at once by refreshView's hide or error call.
        loadingHelper.showLoading();
        refreshView();
    }

    private void refreshView() {
        // Identity check against the OK constant; an OK code without a model is shown as no data
        // rather than as the server error.
        if (resultCode == ServerResultCode.OK) {
            if (model == null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
            } else {
                loadingHelper.hide();
                loadingView.setVisibility(View.GONE);
                bindDetail(model);
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingHelper.showError(resultCode, message);
        }
    }

    private void bindDetail(InvestLzDetailModel model) {
        //原标的显示切换,第11类不显示
        if ("11".equals(loanInfoType)) {
            originalTxt.setVisibility(View.GONE);
        } else {
            originalTxt.setVisibility(View.VISIBLE);
        }
        //转让说明
        if (model.getTransferinStructions() != null && !model.getTransferinStructions().isEmpty()) {
            transferDescriptionView.setVisibility(View.VISIBLE);
            transferDescriptionLayout.setVisibility(View.VISIBLE);
            transferDivider.setVisibility(View.VISIBLE);
            transferDescriptionLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getActivity());
            textView.setText(model.getTransferinStructions());
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            transferDescriptionLayout.addView(textView, params);
        } else {
            transferDescriptionView.setVisibility(View.GONE);
            transferDescriptionLayout.setVisibility(View.GONE);
            transferDescriptionImage.setVisibility(View.GONE);
            transferDivider.setVisibility(View.GONE);
        }
        //项目说明
        if (model.getProjectDescription() != null && !model.getProjectDescription().isEmpty()) {
            projectDescriptionView.setVisibility(View.VISIBLE);
            projectDescriptionLayout.setVisibility(View.VISIBLE);
            projectDivider.setVisibility(View.VISIBLE);
            projectDescriptionLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getActivity());
            textView.setText(model.getProjectDescription());
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            projectDescriptionLayout.addView(textView, params);
        } else {
            projectDescriptionView.setVisibility(View.GONE);
            projectDescriptionLayout.setVisibility(View.GONE);
            projectDescriptionImage.setVisibility(View.GONE);
            projectDivider.setVisibility(View.GONE);
        }
        //还款信息
        refundPlan.removeAllViews();
        if (model.getRepayModels() != null && !model.getRepayModels().isEmpty()) {
            refundTitle.setVisibility(View.VISIBLE);
            refundDescription.setVisibility(View.VISIBLE);
            refundTable.setVisibility(View.VISIBLE);
            refundPlan.setVisibility(View.VISIBLE);
            refundPlanDivider.setVisibility(View.VISIBLE);
            // One inflated row per repayment entry, in list order, each showing number, date, type
            // and amount.
            for (InvestSbAndLzItemRepayModel itemRepayModel : model.getRepayModels()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_invest_detail_repaypaln, null);

                TextView numberTextView = (TextView) view.findViewById(R.id.detail_view_num);
                TextView timeTextView = (TextView) view.findViewById(R.id.detail_view_time);
                TextView styleTextView = (TextView) view.findViewById(R.id.detail_view_style);
                TextView moneyTextView = (TextView) view.findViewById(R.id.detail_view_money);

                // Concatenating with "" turns any field type into text; a null field shows as the
                // word null.
                numberTextView.setText(itemRepayModel.getPlanRepayNum() + "");
                timeTextView.setText(itemRepayModel.getPlanRepayDate() + "");
                styleTextView.setText(itemRepayModel.getPlanRepayType() + "");
                moneyTextView.setText(itemRepayModel.getPlanRepayAmount() + "");

                refundPlan.addView(view);
            }
        } else {
            refundTitle.setVisibility(View.GONE);
            refundDescription.setVisibility(View.GONE);
            refundTable.setVisibility(View.GONE);
            refundPlan.setVisibility(View.GONE);
            refundPlanDivider.setVisibility(View.GONE);
        }
        // The FAQ is first drawn collapsed through buildFaqHtml, matching faqExpanded being false
        // at this point.
        if (model.getFAQ() != null && !model.getFAQ().isEmpty()) {
            faqTitle.setVisibility(View.VISIBLE);
            faqLayout.setVisibility(View.VISIBLE);
            faqImage.setVisibility(View.VISIBLE);
            faqDivider.setVisibility(View.VISIBLE);
            faqLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getActivity());
            textView.setText(Html.fromHtml(buildFaqHtml(model)));
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            faqLayout.addView(textView, params);
        } else {
            faqTitle.setVisibility(View.GONE);
            faqLayout.setVisibility(View.GONE);
            faqImage.setVisibility(View.GONE);
            faqDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // onShow runs before the switch, so every click handled here notifies the listener
        // whichever view was tapped.
        super.onClick(view);
        listener.onShow();
        int id = view.getId();
        switch (id) {
            case R.id.original_txt:
                // A non-empty originalSubject opens the detail activity for it, with "0" and "0"
                // as the remaining arguments; otherwise originalSubjectUrl is handed to UrlRouter.
                if (!TextUtils.isEmpty(model.getOriginalSubject())) {
                    startActivity(InvestDetailActivity.createIntent(getActivity(), model.getOriginalSubject(), "0",
                            "0"));
                } else {
                    String url = model.getOriginalSubjectUrl();
                    UrlRouter.open(getActivity(), url);
                }
                break;
            case R.id.invest_detail_creditor_linearlayout_faq_ll:

                // Expanding renders the whole FAQ string as HTML, and collapsing goes back to the
                // buildFaqHtml summary. Both rebuild faqLayout from scratch and change the icon
                // together with the flag.
                if (faqExpanded == false) {
                    //显示
                    faqLayout.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    faqImage.setImageResource(R.drawable.invest_detail_hide_content);
                    faqExpanded = true;
                    TextView textView = new TextView(getActivity());
                    textView.setText(Html.fromHtml(model.getFAQ()));
                    textView.setTextColor(textColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    faqLayout.addView(textView, params);
                } else {
                    //隐藏
                    faqLayout.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    faqImage.setImageResource(R.drawable.invest_detail_show_all);
                    faqExpanded = false;
                    TextView textView = new TextView(getActivity());
                    textView.setText(Html.fromHtml(buildFaqHtml(model)));
                    textView.setTextColor(textColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    faqLayout.addView(textView, params);
                }
                break;
        }
    }

    /**
     * 标题
     */
    private static List<String> extractH5Titles(InvestLzDetailModel model) {
        List<String> faqTitles = new ArrayList<>();
        String faqStringWithAllTag = model.getFAQ();
        // Non-greedy, so each h5 pair is matched on its own; without DOTALL a title cannot span a
        // line break. For example "<h5>A</h5><p>a</p><h5>B</h5>" yields [A, B].
        Pattern H5_PATTERN = Pattern.compile("<h5>.*?</h5>");
        Matcher H5_TAG = H5_PATTERN.matcher(faqStringWithAllTag);
        while (H5_TAG.find()) {
            String titleString = H5_TAG.group();
            titleString = titleString.replace("<h5>", "").replace("</h5>", "");
            faqTitles.add(titleString);
        }
        return faqTitles;
    }

    /**
     * faq详情
     */
    private static List<String> extractFaqParagraphs(InvestLzDetailModel model) {
        List<String> faqParagraphs = new ArrayList<>();
        String faqString = model.getFAQ();
        // Each match runs from a paragraph to the next heading's opening tag, so the paragraph
        // after the last heading never matches and is added after the loop. For
        // "<h5>A</h5><p>a</p><h5>B</h5><p>b</p>", the loop yields a, and the text after the last
        // </h5>, "<p>b</p>", is stripped to b, giving [a, b]. With no </h5> at all, split returns
        // the whole string, which is stripped and added as the only trailing item.
        Pattern H5_PATTERN = Pattern.compile("<p>.*?</p><h5>");//以<p>开头、<h5>结尾的Pattern，抓出<p>的标签内容。
        Matcher H5_TAG = H5_PATTERN.matcher(faqString);
        while (H5_TAG.find()) {
            String titleString = H5_TAG.group();
            titleString = titleString.replace("<p>", "").replace("</p>", "").replace("<h5>", "")
                    .replace("<br>", "");
            faqParagraphs.add(titleString);
        }
        //Should add the last FAQ's result
        faqParagraphs.add(faqString.split("</h5>")[faqString.split("</h5>").length - 1].replace("<p>", "")
                .replace("</p>", "").replace("</div>", ""));
        return faqParagraphs;
    }

    private static String buildFaqHtml(InvestLzDetailModel model) {
        List<String> figureOutStrings = new ArrayList<>();
        String faqString = model.getFAQ();
        // Captures from the first heading up to the next heading's opening tag, so the first
        // question and its answer form the match.
        Pattern H5_PATTERN = Pattern.compile("<h5>.*?</p><h5>");
        Matcher H5_TAG = H5_PATTERN.matcher(faqString);
        while (H5_TAG.find()) {
            String titleString = H5_TAG.group();
            figureOutStrings.add(titleString);
            // Each match rewrites faqString as a div around the first match only, and with no
            // match the full FAQ is returned unchanged. For
            // "<h5>A</h5><p>a</p><h5>B</h5><p>b</p>", the result is "<div
            // class='FAQ'><h5>A</h5><p>a</p><h5></div>".
            faqString = "<div class='FAQ'>" + figureOutStrings.get(0) + "</div>";
        }
        return faqString;
    }
}
