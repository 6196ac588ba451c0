/*
 * Handles JavaScript dialogs, permission requests, progress and title events for a WebView run by
 * a WebController. alert, confirm and prompt are shown as native AlertDialogs, and each button or
 * cancel path settles the page's JsResult. Returning true tells the WebView that the dialog is
 * handled here and that it should wait for that result. Progress and title changes go to the
 * controller's listener when one is set. The latest dialog is kept in one field so that
 * dismissDialog can close it when the controller is destroyed.
 */
package com.talvaro.arworld.preview.web;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class ChromeClient extends WebChromeClient {

	private static final String   LOG_TAG = "NEAIWebChromeClient";
	/**
	 * Only the latest dialog is held; each new alert, confirm, prompt or permission dialog
	 * overwrites this reference.
	 */
	private              AlertDialog dialog;
	/**
	 * The controller gives access to the listener and to the view whose context the permission
	 * dialog needs.
	 */
	WebController controller;

	public ChromeClient(WebController webController) {
		this.controller = webController;
	}

	/**
	 * DefaultWebController.destroy calls this before destroying the WebView. The null check covers
	 * the case where no dialog has been shown yet.
	 */
	public void dismissDialog() {
		if (dialog != null) dialog.dismiss();
	}

	/**
	 * Because the dialog is cancelable, back or an outside tap goes to onCancel and calls
	 * result.cancel. The page's alert call is therefore released whether the user taps the button
	 * or dismisses the dialog.
	 */
	@Override public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {

		dialog = new AlertDialog.Builder(webView.getContext()).setMessage(message)
		                                                      .setCancelable(true)
		                                                      .setPositiveButton("确定",
		                                                                         new DialogInterface.OnClickListener() {
			                                                      @Override public void onClick(DialogInterface dialog,
			                                                                                    int which) {
				                                                      result.confirm();
			                                                      }
		                                                      })
		              .setOnCancelListener(new DialogInterface.OnCancelListener() {
			              @Override public void onCancel(DialogInterface dialog) {
				              result.cancel();
			              }
		              })
		              .show();

		return true;
	}

	/**
	 * The positive button confirms, so the page's confirm() returns true. The negative button and
	 * any cancel both call result.cancel, so it returns false.
	 */
	@Override public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {

		dialog = new AlertDialog.Builder(webView.getContext()).setMessage(message)
		                                                      .setCancelable(true)
		                                                      .setPositiveButton("确定",
		                                                                         new DialogInterface.OnClickListener() {
			                                                      @Override public void onClick(DialogInterface dialog,
			                                                                                    int which) {
				                                                      result.confirm();
			                                                      }
		                                                      })
		                                                      .setNegativeButton("取消",
		                                                                         new DialogInterface.OnClickListener() {
			                                                      @Override public void onClick(DialogInterface dialog,
			                                                                                    int which) {
				                                                      result.cancel();
			                                                      }
		                                                      })
		              .setOnCancelListener(new DialogInterface.OnCancelListener() {
			              @Override public void onCancel(DialogInterface dialog) {
				              result.cancel();
			              }
		              }).show();

		return true;
	}

	/**
	 * The prompt is not cancelable, so only its two buttons close it. The result is always settled
	 * either by confirm with the typed text or by cancel.
	 */
	@Override public boolean onJsPrompt(WebView webView,
	                                    String url,
	                                    String message,
	                                    String defaultValue,
	                                    final JsPromptResult result) {

		final EditText input = new EditText(webView.getContext());
		// A null default leaves the input empty rather than setting text.
		if (defaultValue != null) {
			input.setText(defaultValue);
		}

		dialog = new AlertDialog.Builder(webView.getContext()).setMessage(message)
		                                                      .setView(input)
		                                                      .setCancelable(false)
		                                                      .setPositiveButton("确定",
		                                                                         new DialogInterface.OnClickListener() {
			                                                      @Override public void onClick(DialogInterface dialog,
			                                                                                    int which) {
				                                                      // The text is read when the button is tapped, so it
				                                                      // includes whatever the user typed after the dialog
				                                                      // opened.
				                                                      result.confirm(input.getText().toString());
			                                                      }
		                                                      })
		                                                      .setNegativeButton("取消",
		                                                                         new DialogInterface.OnClickListener() {
			                                                      @Override public void onClick(DialogInterface dialog,
			                                                                                    int which) {
				                                                      result.cancel();
			                                                      }
		                                                      })
		              .show();

		return true;
	}

	/**
	 * The progress value, from 0 to 100, goes to the listener, which drives the activity's
	 * progress bar.
	 */
	@Override public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		if (controller.getListener() != null) controller.getListener().onProgress(newProgress);
	}

	@Override public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);

		// The title goes to the listener only if one is set; otherwise it is dropped after super
		// handles it.
		if (controller.getListener() != null) controller.getListener().onReceivedTitle(title);
	}

	@Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);
	}

	/**
	 * The permission callback has no WebView parameter, so the dialog takes its context from the
	 * controller's view. The message shows the requesting origin. Allow grants every resource the
	 * request lists; deny and cancel both deny it.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void onPermissionRequest(final PermissionRequest request) {
		dialog = new AlertDialog.Builder(controller.getView().getContext()).setMessage(request.getOrigin() + " 请求使用摄像头或麦克风")
		                                                      .setCancelable(true)
		                                                      .setPositiveButton("允许",
		                                                                         new DialogInterface.OnClickListener() {
			                                                      @Override public void onClick(DialogInterface dialog,
			                                                                                    int which) {
				                                                      request.grant(request.getResources());
			                                                      }
		                                                      })
		                                                      .setNegativeButton("拒绝",
		                                                                         new DialogInterface.OnClickListener() {
			                                                      @Override public void onClick(DialogInterface dialog,
			                                                                                    int which) {
				                                                      request.deny();
			                                                      }
		                                                      })
		              .setOnCancelListener(new DialogInterface.OnCancelListener() {
			              @Override public void onCancel(DialogInterface dialog) {
				              request.deny();
			              }
		              }).show();
	}

}
