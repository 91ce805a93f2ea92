/*
 * A bottom-anchored dialog that loads a list of security questions through AccountApi and lets the
 * user pick one. The constructor builds the view, shows a loading placeholder, attaches the
 * adapter and starts the request. When the request returns, its callback either fills the shared
 * list and refreshes the adapter or turns the placeholder into an empty or error message. Tapping
 * a row passes that question's text and id to the Listener and closes the dialog.
 */
package com.synono.pay.module.cardbag.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.model.GetSecurityQuestionModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

public class SecurityQuestionDialog extends Dialog {

    private SecurityQuestionAdapter adapter;
    /**
     * Shared between the request callback, which appends to it, and the adapter, which reads it by
     * position. It is public, so code outside the dialog can also change what the rows show.
     */
    public List<GetSecurityQuestionModel.InfosBean> list = new ArrayList<>();
    private Listener listener;
    private Context context;
    private LinearLayout noEcard;
    private ImageView noImageView;
    private TextView noMessage;

    public SecurityQuestionDialog(final Context context, Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // A ColorDrawable with value 0 is fully transparent, so only the inflated layout is
        // visible on the window.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.BOTTOM);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_dialog_security_question, null);
        noEcard = (LinearLayout) contentView.findViewById(R.id.noEcard);
        noImageView = (ImageView) contentView.findViewById(R.id.noImageView);
        noMessage = (TextView) contentView.findViewById(R.id.noMessage);
        // The placeholder shows the "loading" text and a progress drawable until one of the
        // callbacks replaces it.
        noEcard.setVisibility(View.VISIBLE);
        noImageView.setImageResource(R.drawable.trpay_default_ptr_progress);
        noMessage.setText("加载中...");
        ((ImageView) contentView.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SecurityQuestionAdapter();
        recyclerView.setAdapter(adapter);
        // The request starts only after the placeholder views and the adapter exist, because
        // either callback writes to them directly.
        getSecurityQuestion();
        // Touching outside does not dismiss the dialog. The content is then added straight to the
        // decor view instead of through setContentView. It is sized to the full screen width and
        // 320 dp tall; at density 3.0 that is 960 px.
        setCanceledOnTouchOutside(false);
        ((ViewGroup) getWindow().getDecorView()).addView(contentView, new ViewGroup.LayoutParams(
                        context.getResources().getDisplayMetrics().widthPixels, (int) (context.getResources().getDisplayMetrics().density * 320)
                )
        );
    }

    private void getSecurityQuestion() {
        AccountApi.getSecurityQuestion(new Callback<GetSecurityQuestionModel>() {

            @Override
            public void onSuccess(GetSecurityQuestionModel response) {
                // A non-empty result hides the placeholder, appends the questions and notifies the
                // adapter. An empty result keeps the placeholder with a "no data" message; the
                // image is set INVISIBLE, so it still takes up its space.
                if (response.infos.size() > 0) {
                    noEcard.setVisibility(View.GONE);
                    list.addAll(response.infos);
                    adapter.notifyDataSetChanged();
                } else {
                    noEcard.setVisibility(View.VISIBLE);
                    noMessage.setText("暂无数据");
                    noImageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(int type, String message) {
                // On failure the server message is shown as a toast, and the placeholder switches
                // to an "error loading data" message.
                ToastUtils2.showToast(message);
                noEcard.setVisibility(View.VISIBLE);
                noMessage.setText("加载数据错误");
                noImageView.setVisibility(View.INVISIBLE);
            }
        });
    }

    class SecurityQuestionAdapter extends BaseAdapter2<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SecurityQuestionDialog.this.getContext()).inflate(R.layout.trpay_item_security_question, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolderSafe(ViewHolder holder, final int position) {
            holder.question.setText(list.get(position).question);
            holder.question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, and the list is read again
                    // at click time. The question text and questionId go to the listener before
                    // the dialog dismisses itself.
                    listener.onSureButtonClick(list.get(position).question, list.get(position).questionId);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is zero until the success callback fills the list, so the list starts out
            // showing no rows.
            return list.size();
        }
    }

    class ViewHolder extends BaseViewHolder {

        private TextView question;

        public ViewHolder(View view) {
            super(view);
            question = (TextView) view.findViewById(R.id.question);
        }
    }

    public interface Listener {
        /**
         * content receives the question text and id receives its questionId, both taken from the
         * tapped row.
         */
        void onSureButtonClick(String content, String id);
    }

}
