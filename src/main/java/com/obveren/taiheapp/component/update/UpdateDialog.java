/*
 * A non-cancelable update dialog that looks up its views once in the constructor and lets the
 * caller switch it between states: update prompt, downloading with progress, download complete,
 * install prompt, ready to install, and back to the update prompt after a failure. Each state
 * method changes only the visibility, enablement, text and click listeners of the same views, so
 * the last call decides what is on screen. Showing it first closes any other visible dialog that
 * the base class tracks.
 */
package com.obveren.taiheapp.component.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obveren.core.base.BaseDialog;
import com.obveren.taiheapp.R;

/**
 * 应用内更新
 */
public class UpdateDialog extends BaseDialog {

    private View closeView;
    private TextView versionText;
    private TextView contentText;
    private TextView updateButton;
    private View progressView;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView titleText;

    public UpdateDialog(Context context) {
        super(context, R.style.DialogTransletTheme);
        // The back key cannot cancel it, so only the close view or the caller can end it, and
        // forced updates can hide the close view.
        setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_update, null);
        setContentView(view);

        closeView = view.findViewById(R.id.close);
        versionText = (TextView) view.findViewById(R.id.updateVersion);
        contentText = (TextView) view.findViewById(R.id.updateContent);
        updateButton = (TextView) view.findViewById(R.id.updateBtn);
        progressView = view.findViewById(R.id.updatePgressView);
        progressBar = (ProgressBar) view.findViewById(R.id.updateProgess);
        progressText = (TextView) view.findViewById(R.id.updateTxtProgress);
        titleText = (TextView) view.findViewById(R.id.updateTitle);
    }

    @Override
    public void show() {
        // currentDialog comes from the base class; a different visible dialog is dismissed so the
        // update dialog is not stacked over it, while an update dialog already showing is left
        // alone.
        if (currentDialog != null && currentDialog.isShowing() && !(currentDialog instanceof UpdateDialog)) {
            currentDialog.dismiss();
        }
        super.show();
    }

    public void showUpdatePrompt(boolean forceUpdate, String content, String version, View.OnClickListener updateListener, View.OnClickListener closeListener) {
        // A forced update hides the close view, so the update button is the only way forward.
        if (forceUpdate) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(closeListener);
        }
        versionText.setText("V" + version);
        progressView.setVisibility(View.GONE);
        contentText.setText(content);
        // The button is re-enabled because an earlier state may have disabled it.
        updateButton.setEnabled(true);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setText("立即更新");
        updateButton.setOnClickListener(updateListener);
    }

    public void showInstallPrompt(boolean forceUpdate, View.OnClickListener listener) {
        progressView.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setEnabled(true);
        updateButton.setText("点击安装");
        updateButton.setOnClickListener(listener);
        if (forceUpdate) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            // Unlike showUpdatePrompt, the close view here just dismisses the dialog without
            // calling back to the caller.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void showReadyToInstall(boolean forceUpdate, String content, String version, View.OnClickListener listener) {
        progressView.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        versionText.setText("V" + version);
        titleText.setText("V" + version + "版本已准备好");
        contentText.setText(content);
        updateButton.setEnabled(true);
        updateButton.setText("免下载安装");
        updateButton.setOnClickListener(listener);

        if (forceUpdate) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void showDownloading() {
        // The button is disabled as well as hidden, so a tap cannot start a second download;
        // progress starts at zero until setProgress is called.
        updateButton.setEnabled(false);
        updateButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressText.setText("0%");
        progressBar.setProgress(0);
    }

    public void setProgress(int progress) {
        // The same number drives the bar and the text, e.g. 42 shows "42%"; the button text
        // changes even though the button stays hidden while downloading.
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
        updateButton.setText("下载中");
    }

    public void showDownloadComplete() {
        progressView.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        // The button is shown but disabled, so the finished state cannot be tapped again.
        updateButton.setEnabled(false);
        updateButton.setText("下载完成");
    }

    public void resetToUpdate() {
        // This runs after a failed download and keeps the listener set by showUpdatePrompt, so a
        // tap starts the download again.
        progressView.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setEnabled(true);
        updateButton.setText("立即更新");
    }

}
