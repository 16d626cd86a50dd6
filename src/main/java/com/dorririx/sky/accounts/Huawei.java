/*
 * Signs in with a Huawei ID through the game's account server in a WebView dialog and reports the
 * result through one shared SystemAccountClientInfo. SignIn flags SigningIn, notifies, and on the
 * UI thread StartFlow shows the server's sign-in page in a portrait dialog; RefreshCredentials
 * just repeats SignIn. When the page navigates to the server's redirect URL, a background thread
 * fetches that URL. It reads id, alias and token from the JSON reply and passes them to
 * OnAccountSuccess, which posts the final state to the UI thread. dialogCancelled tells a user
 * dismissal from a finished redirect. SignOut clears WebView cookies, then reports SignedOut.
 */
package com.dorririx.sky.accounts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorririx.sky.GameActivity;
import com.dorririx.sky.R;
import com.dorririx.sky.SystemIO_android;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class Huawei implements SystemAccountInterface {

    // injected
    private GameActivity m_activity;
    private UpdateClientInfoCallback m_callback;

    // state
    private SystemAccountClientInfo m_accountClientInfo;
    /**
     * Saved when StartFlow opens the dialog and restored by the dismiss listener, however the
     * dialog closes.
     */
    private int m_previousOrientation;

    // endpoint
    String loginUrl;
    /**
     * URL prefix that marks the end of the web flow; any navigation starting with it is
     * intercepted rather than loaded.
     */
    String redirectUrl;
    /**
     * True while the dialog is open and no redirect has been seen; the dismiss listener reads it
     * to decide whether to report a cancel.
     */
    volatile boolean dialogCancelled;

    public Huawei()
    {
    }

    @Override
    public void Initialize(GameActivity activity, UpdateClientInfoCallback updateClientInfoCallback)
    {
        // cache variables
        m_activity = activity;
        m_callback = updateClientInfoCallback;

        m_accountClientInfo = new SystemAccountClientInfo();
        m_accountClientInfo.accountType = SystemAccountType.kSystemAccountType_Huawei;
        // Starts SignedOut with no automatic sign-in, and the callback is notified at once so the
        // UI shows that state.
        m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SignedOut;

        m_callback.UpdateClientInfo(m_accountClientInfo);
    }

    @Override
    public SystemAccountClientInfo GetClientInfo()
    {
        return m_accountClientInfo;
    }

    @Override
    public void SignIn()
    {
        // Set before posting, so GetClientInfo reports SigningIn even before the dialog appears.
        m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SigningIn;

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // notify UI
                m_callback.UpdateClientInfo(m_accountClientInfo);

                StartFlow();
            }
        });
    }

    @Override
    public void SignOut()
    {
        m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SigningOut;

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // notify UI
                m_callback.UpdateClientInfo(m_accountClientInfo);

                // removeAllCookies clears every WebView cookie, not only this server's. The state
                // moves to SignedOut only once its callback reports that clearing finished.
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SignedOut;
                        m_callback.UpdateClientInfo(m_accountClientInfo);
                    }
                });
            }
        });
    }

    @Override
    public void RefreshCredentials()
    {
        // There is no silent refresh: this reruns the whole interactive flow, dialog included.
        SignIn();
    }

    /**
     * Success needs an empty error plus a non-empty account id and signature; alias may be empty.
     * For example, a reply with id "42" and no token leaves the state SignedOut. Callers include a
     * background thread and the dismiss listener, so the update is posted to the UI thread.
     */
    private void OnAccountSuccess(final String accountId, final String alias, final String signature, final String error) {

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error.isEmpty() && !accountId.isEmpty() && !signature.isEmpty()) {
                    m_accountClientInfo.accountId = accountId;
                    m_accountClientInfo.alias = alias;
                    m_accountClientInfo.signature = signature;
                    m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SignedIn;
                } else {
                    m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SignedOut;
                }
                m_callback.UpdateClientInfo(m_accountClientInfo);
            }
        });
    }

    private void StartFlow() {
        // Stays true while the dialog is open; the dismiss listener clears it.
        m_activity.portraitOnResume = true;
        m_previousOrientation = m_activity.getRequestedOrientation();
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        final Dialog auth_dialog = new Dialog(m_activity);
        auth_dialog.setContentView(R.layout.account_auto_resize_layout);
        WebView web = auth_dialog.findViewById(R.id.account_sign_in_web_view);

        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setUseWideViewPort(true);

        // A missing push token becomes an empty string so it can be encoded; if encoding throws,
        // the raw token is used as it is.
        String token = SystemIO_android.getInstance().GetPushNotificationToken();
        if (token == null) {
            token = "";
        }
        try {
            token = URLEncoder.encode(token, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        loginUrl = String.format("%s/account/auth/oauth_signin?type=Huawei&token=%s", SystemAccountInterface.AccountServer(), token);
        redirectUrl = String.format("%s/account/auth/oauth_redirect", SystemAccountInterface.AccountServer());
        web.loadUrl(loginUrl);
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlNewString = request.getUrl().toString();
                // Prefix matching lets any query string after the redirect path still match.
                // Returning true stops the WebView from loading the URL; HttpURLConnection fetches
                // that same URL instead.
                if (urlNewString.startsWith(redirectUrl)) {
                    // The fetch runs on its own thread, off the WebView callback's main thread;
                    // OnAccountSuccess hands the result back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpURLConnection urlConnection = null;
                            try {
                                URL url = new URL(urlNewString);
                                urlConnection = (HttpURLConnection) url.openConnection();
                                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                                ByteArrayOutputStream result = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int length;
                                // Reads in 1024-byte chunks until -1 and buffers the whole body in
                                // memory before decoding it as UTF-8.
                                while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                                    result.write(buffer, 0, length);
                                }
                                result.flush();
                                JSONObject jsonObject = new JSONObject(new String(result.toByteArray(), StandardCharsets.UTF_8));
                                // optString returns an empty string for a missing key, which
                                // OnAccountSuccess treats as failure for id and token.
                                String id = jsonObject.optString("id");
                                String alias = jsonObject.optString("alias");
                                String token = jsonObject.optString("token");
                                OnAccountSuccess(id, alias, token, "");
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                // Each failure kind passes its own error text, and any non-empty
                                // error ends in SignedOut.
                                OnAccountSuccess("", "", "", "url error");
                            } catch (IOException e) {
                                e.printStackTrace();
                                OnAccountSuccess("", "", "", "io error");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                OnAccountSuccess("", "", "", "json error");
                            } finally {
                                if (urlConnection != null) {
                                    urlConnection.disconnect();
                                }
                            }
                        }
                    }).start();
                    // Cleared before dismiss so the dismiss listener does not report a cancel on
                    // top of the result the fetch sends.
                    dialogCancelled = false;
                    auth_dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        auth_dialog.setTitle("Huawei ID Sign In");
        // Cancelable, so the back key dismisses the dialog and the listener reports a cancel.
        auth_dialog.setCancelable(true);
        auth_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dialogCancelled) {
                    OnAccountSuccess("", "", "", "cancel");
                }
                m_activity.setRequestedOrientation(m_previousOrientation);
                m_activity.portraitOnResume = false;
            }
        });
        // Set only after the listener is in place. The redirect path clears it before dismissing,
        // so any other dismissal counts as a cancel.
        dialogCancelled = true;

        int width = m_activity.getWindow().peekDecorView().getWidth();
        int height = m_activity.getWindow().peekDecorView().getHeight();
        // Swapping forces a portrait-shaped dialog: a 2400x1080 decor view gives a 1080x2400
        // layout, and a portrait 1080x2400 is kept as it is.
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        auth_dialog.getWindow().setLayout(width, height);


        auth_dialog.show();
    }

}
