/*
 * Drives a web view for one of several hosts, where the type byte decides both the behaviour and
 * the class the host is cast to: 0 is a login dialog, 1 an activity, 2 a web view dialog and other
 * values a popup dialog. For type 0, URLs that start with the login dialog's redirect URL are
 * parsed into a result, a cancel or an error, and load and SSL failures are reported to that
 * dialog as errors. For the other types, command URLs recognised by CustomTabUtils are swallowed
 * and their commands run in order, while other pages show a loading dialog on start and hide it on
 * finish. The host must match the type, or each cast throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import net.synorex.customtab.CustomTabUtils;
import net.synorex.customtab.WebviewActivity;
import net.synorex.mini.GtMiniNative;
import net.synorex.pub.GtPublic;
import net.jalvovia.sdk.LoadingDialog;
import net.jalvovia.sdk.PopupWebDialog;
import net.jalvovia.sdk.WebViewDialog;

public final class DialogWebViewClient extends WebViewClient
{
	/**
	 * Owner of the web view; its class must match type, because every callback casts it by type.
	 */
	public final Object host;
	/**
	 * Selects the branch in every callback: 0, 1, 2, and any other value acts as the popup case
	 * (onPageFinished handles 3 explicitly).
	 */
	public final byte type;
	
	public DialogWebViewClient(final Object host, byte type) {
		super();
		this.type = type;
		this.host = host;
	}
	
	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon)
	{
		switch(type) {
			case 0:
			{
				// getClass() on a null argument throws NullPointerException, so these two lines
				// reject null arguments before any work is done.
				webView.getClass();
				url.getClass();
				MetricKeys metricKeys = MetricKeys.INSTANCE;
				super.onPageStarted(webView, url, favicon);
				LoginDialog loginDialog = ((LoginDialog) host);
				// The progress dialog is only shown while the login dialog is not detached, and
				// only if it exists.
				if (!loginDialog.detached) {
					Dialog progressDialog = loginDialog.progressDialog;
					if (progressDialog != null) {
						progressDialog.show();
					}
				}
				return;
			}
			case 1:
				// Command URLs are not passed to the base class; shouldHandleUrl has already acted
				// on them.
				if(!(shouldHandleUrl(url)))
			    {
				    super.onPageStarted(webView, url, favicon);
			    }
				return;
			case 2:
			{
				if(!(shouldHandleUrl(url)))
				{
					super.onPageStarted(webView, url, favicon);
					
					// The loading dialog's activity must exist and be neither destroyed nor
					// finishing before the dialog is shown.
					Activity activity = ((WebViewDialog) host).loadingDialog.getActivity();
					if(activity != null && !(activity.isDestroyed()) && !(activity.isFinishing()))
					{
						LoadingDialog dialog = ((WebViewDialog) host).loadingDialog;
						String text = GtMiniNative.translate("Downloading website data …");
						
						// If the message view already exists, its text is changed directly;
						// otherwise the text is kept in the message field instead.
						if(dialog.messageView != null) {
							dialog.messageView.setText(text);
						} else {
							dialog.message = text;
						}
						((WebViewDialog) host).loadingDialog.show();
					}
				}
				return;
			}
			default:
			{
				if(!(shouldHandleUrl(url)))
				{
					super.onPageStarted(webView, url, favicon);
					
					Activity activity = ((PopupWebDialog) host).loadingDialog.getActivity();
					if(activity != null && !(activity.isDestroyed()) && !(activity.isFinishing()))
					{
						LoadingDialog loadingDialog = ((PopupWebDialog) host).loadingDialog;
						String text = GtMiniNative.translate("Downloading website data …");
						
						if(loadingDialog.messageView != null) {
							loadingDialog.messageView.setText(text);
						} else {
							loadingDialog.message = text;
						}
						((PopupWebDialog) host).loadingDialog.show();
					}
				}
				return;
			}
		}
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView webView, String url)
	{
		// Returning true stops the web view from loading the URL; type 0 uses the redirect logic,
		// and all other types use command handling.
		switch(type) {
			case 0:
				return shouldOverride(webView, url);
			case 1:
				return(shouldHandleUrl(url));
			case 2:
				return(shouldHandleUrl(url));
			default:
				return(shouldHandleUrl(url));
		}
	}
	
	/**
	 * Returns true when the URL was consumed (redirect, cancel or handed to an external app) and
	 * false when the web view should load it.
	 */
	private boolean shouldOverride(WebView webView, String url)
	{
		MetricKeys metricKeys = MetricKeys.INSTANCE;
		String DISPLAY_TOUCH = "touch";
		String CANCEL_URI = "fbconnect://cancel";
		Uri uri = Uri.parse(url);
		boolean canDialogOnWebView = false;
		// Accepts paths such as "/dialog/oauth" or "/v2.3/dialog/feed"; the version segment is
		// optional, so "/v2/dialog/x" (no minor number) does not match.
		if(uri.getPath() != null && Pattern.matches("^/(v\\d+\\.\\d+/)??dialog/.*", uri.getPath())) {
			canDialogOnWebView = true;
		}
		// Redirect URLs end the dialog, so their parameters decide between success, cancel and
		// error.
		if(url.startsWith(((LoginDialog) host).redirectUrl))
		{
			Bundle parameters = ((LoginDialog) host).parseResponseUri(url);
			
			// Error text is looked up under several keys in turn, and the first one present wins.
			String error = parameters.getString("error");
			if(error == null) {
				error = parameters.getString("error_type");
			}
			
			String errorMessage = parameters.getString("error_msg");
			if(errorMessage == null) {
				errorMessage = parameters.getString("error_message");
			}
			if(errorMessage == null) {
				errorMessage = parameters.getString("error_description");
			}
			
			// A code that is missing or not numeric stays -1; for example "abc" gives -1, the same
			// as no code at all.
			String errorCodeStr = parameters.getString("error_code");
			int errorCode = -1;
			if(errorCodeStr != null && !(StringUtils.isNullOrEmpty(errorCodeStr))) {
				try {
					errorCode = Integer.parseInt(errorCodeStr);
				}
				catch(NumberFormatException ignored) {}
			}
			
			// Success needs no error, no message and code -1; "access_denied",
			// "OAuthAccessDeniedException" or code 4201 cancel the dialog, and anything else is
			// sent as an error.
			if(StringUtils.isNullOrEmpty(error) && StringUtils.isNullOrEmpty(errorMessage) && errorCode == -1)
			{
				DialogResultHandler resultHandler = ((LoginDialog) host).resultHandler;
				// resultDelivered keeps the handler from receiving a second completion for the
				// same dialog.
				if(resultHandler != null && !(((LoginDialog) host).resultDelivered))
				{
					((LoginDialog) host).resultDelivered = true;
					resultHandler.onComplete(parameters, null);
                    ((LoginDialog) host).dismiss();
				}
			}
			else if(error != null && (error.equals("access_denied")
				|| error.equals("OAuthAccessDeniedException")))
			{
                ((LoginDialog) host).cancel();
			}
			else if(errorCode == 4201)
			{
                ((LoginDialog) host).cancel();
			}
			else
			{
				// Code, error type and message are wrapped together, so an error with only a code,
				// such as 500, is still reported.
				ServerError requestError = new ServerError(errorCode, error, errorMessage);
				
                ((LoginDialog) host).sendError(new FailureResult(requestError, errorMessage));
			}
		}
		else if(url.startsWith(CANCEL_URI))
		{
            ((LoginDialog) host).cancel();
		}
		else
		{
			// Dialog paths and URLs containing "touch" stay in the web view; any other URL goes to
			// an external app via ACTION_VIEW.
			if(canDialogOnWebView || UrlUtils.contains(url, DISPLAY_TOUCH)) {
				return false;
			}
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            ((LoginDialog) host).getContext().startActivity(intent);
			}
			catch(ActivityNotFoundException ignored) {
				// With no app to open the URL, the web view loads it itself.
				return false;
			}
		}
		// Redirect and cancel URLs reach here too, so they are never loaded in the web view.
		return true;
	}
	
	/**
	 * Returns true when the URL is a command or a JS bridge URL for this package, after running
	 * any commands it carries.
	 */
	private boolean shouldHandleUrl(String url)
	{
		// The initial value is replaced in every branch before it is returned.
		boolean handled = true;
		String[] commands;
		
		switch(type) {
			case 1:
				// parseCommands yields null for URLs that are not commands for the host's package
				// name.
				commands = CustomTabUtils.parseCommands(url, ((WebviewActivity) host).getPackageName());
				// A URL for which isJsOcUrl is true counts as handled even without commands, so
				// the web view does not load it.
				handled = commands != null || CustomTabUtils.isJsOcUrl(url, ((WebviewActivity) host).getPackageName());
				if(commands != null)
				{
					// Commands run in the order given; "close" finishes the activity and skips
					// every command after it.
					for(String command : commands)
					{
						if(command.equals("close"))
						{
							((WebviewActivity) host).finish();
							return true;
						}
						// "success" has no effect for the activity host.
						if(command.equals("success"))
						{
						
						}
						else if(command.startsWith("sdk,"))
						{
							try
							{
								// "sdk," is four characters, so substring(4) leaves the
								// URL-encoded payload, which is decoded as UTF-8 and forwarded.
								GtMiniNative.sendWebCommand(URLDecoder.decode(command.substring(4), "UTF-8"));
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
						else if(command.startsWith("external,"))
						{
							try
							{
								// "external," is nine characters; the decoded rest is opened as a
								// URL.
								String externalUrl = URLDecoder.decode(command.substring(9), "UTF-8");
								GtPublic.getInstance().openURL(externalUrl);
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
					}
					// Any parsed command list counts as handled, even one that is empty or has
					// only unknown commands.
					return true;
				}
				return handled;
			case 2:
				// The package name comes from the dialog's context here, not from an activity.
				commands = CustomTabUtils.parseCommands(url, ((WebViewDialog) host).getContext().getPackageName());
				
				handled = commands != null || CustomTabUtils.isJsOcUrl(url, ((WebViewDialog) host).getContext().getPackageName());
				if(commands != null)
				{
					for(String command : commands)
					{
						if(command.equals("close"))
						{
							((WebViewDialog) host).dismiss();
							return true;
						}
						// Only the web view dialog records "success", in its succeeded flag.
						if(command.equals("success")) {
							((WebViewDialog) host).succeeded = true;
						}
						else if(command.startsWith("sdk,"))
						{
							try
							{
								GtMiniNative.sendWebCommand(URLDecoder.decode(command.substring(4), "UTF-8"));
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
						else if(command.startsWith("external,"))
						{
							try
							{
								String externalUrl = URLDecoder.decode(command.substring(9), "UTF-8");
								GtPublic.getInstance().openURL(externalUrl);
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
					}
					return true;
				}
				return handled;
			default:
				 // Any type other than 1 or 2 treats the host as a popup dialog, matching the
				 // default in onPageStarted.
				 commands = CustomTabUtils.parseCommands(url, ((PopupWebDialog) host).getContext().getPackageName());
				
				handled = commands != null || CustomTabUtils.isJsOcUrl(url, ((PopupWebDialog) host).getContext().getPackageName());
				if(commands != null)
				{
					for(String command : commands)
					{
						if(command.equals("close"))
						{
							((PopupWebDialog) host).dismiss();
							return true;
						}
						if(command.equals("success"))
						{
						
						}
						else if(command.startsWith("sdk,"))
						{
							try
							{
								GtMiniNative.sendWebCommand(URLDecoder.decode(command.substring(4), "UTF-8"));
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
						else if(command.startsWith("external,"))
						{
							try
							{
								String externalUrl = URLDecoder.decode(command.substring(9), "UTF-8");
								GtPublic.getInstance().openURL(externalUrl);
							}
							catch(UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}
					}
					return true;
				}
				return handled;
		}
	}
	
	@Override
	public void onPageFinished(WebView webView, String url)
	{
		// Types 2 and 3 do not call the base class; types other than 0, 2 and 3 only run the base
		// behaviour.
		switch(type) {
			// Reveals the content once loaded.
			case 0:
				webView.getClass();
				url.getClass();
				// Each view is checked for null before use, because the login dialog may not have
				// built it yet.
				super.onPageFinished(webView, url);
				if (!((LoginDialog) host).detached) {
					if (((LoginDialog) host).progressDialog != null) {
						((LoginDialog) host).progressDialog.dismiss();
					}
				}
				// The transparent background, visible web view and close button all wait for the
				// first finished page.
				if (((LoginDialog) host).contentView != null) {
					((LoginDialog) host).contentView.setBackgroundColor(Color.TRANSPARENT);
				}
				
				if (((LoginDialog) host).webView != null) {
					((LoginDialog) host).webView.setVisibility(View.VISIBLE);
				}
				if (((LoginDialog) host).closeButton != null) {
					((LoginDialog) host).closeButton.setVisibility(View.VISIBLE);
				}
				((LoginDialog) host).pageFinished = true;
				return;
			case 2:
				((WebViewDialog) host).loadingDialog.dismiss();
			
				// After a dismissal, the next finished page clears history and cache, then resets
				// the flag so this happens once.
				if(((WebViewDialog) host).dismissed)
				{
					((WebViewDialog) host).webView.clearHistory();
					((WebViewDialog) host).webView.clearCache(true);
					((WebViewDialog) host).dismissed = false;
				}
				return;
			case 3:
				((PopupWebDialog) host).loadingDialog.dismiss();
				
				if(((PopupWebDialog) host).dismissed)
				{
					((PopupWebDialog) host).webView.clearHistory();
					((PopupWebDialog) host).webView.clearCache(true);
					((PopupWebDialog) host).dismissed = false;
				}
				return;
			default:
				super.onPageFinished(webView, url);
		}
	}
	
	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
	{
		// Only type 0 reports load failures, as a WebDialogError carrying the code, description
		// and failing URL.
		switch(type) {
			case 0:
				webView.getClass();
				description.getClass();
				failingUrl.getClass();
				super.onReceivedError(webView, errorCode, description, failingUrl);
				((LoginDialog) host).sendError(new WebDialogError(errorCode, description, failingUrl));
				return;
			default:
				super.onReceivedError(webView, errorCode, description, failingUrl);
		}
	}
	
	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
	{
		// Other types get only the base behaviour, which cancels the load.
		switch(type) {
			case 0:
				webView.getClass();
				handler.getClass();
				error.getClass();
				super.onReceivedSslError(webView, handler, error);
				// The request is cancelled and reported as a failed SSL handshake.
				handler.cancel();
				((LoginDialog) host).sendError(new WebDialogError(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, null, null));
				return;
			default:
				super.onReceivedSslError(webView, handler, error);
		}
	}
}
