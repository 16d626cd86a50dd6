/*
 * Signs in with a Nintendo account through the game's account server in a WebView dialog and keeps
 * one SystemAccountClientInfo updated through the callback. SignIn, and RefreshCredentials which
 * just calls it, marks SigningIn, notifies, then runs StartFlow on the UI thread. StartFlow loads
 * the server's sign-in page in a portrait dialog and watches for the redirect URL. That URL is
 * fetched on a new thread, and its JSON id, alias and token go to OnAccountSuccess, which posts
 * SignedIn or SignedOut to the UI thread. The dismiss listener reports a cancel unless a redirect
 * was seen and restores the previous orientation. SignOut wipes WebView cookies before reporting
 * SignedOut.
 */
package com.dorririx.sky.accounts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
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

public class Nintendo implements SystemAccountInterface {

    // injected
    private GameActivity m_activity;
    private UpdateClientInfoCallback m_callback;

    // state
    private SystemAccountClientInfo m_accountClientInfo;
    /**
     * Orientation in effect before the dialog opened; the dismiss listener puts it back.
     */
    private int m_previousOrientation;

    // endpoint
    String loginUrl;
    /**
     * Prefix for the server's end-of-flow page; any navigation beginning with it hands control to
     * the background fetch.
     */
    String redirectUrl;
    /**
     * Volatile flag that is true while the dialog is open and still waiting for the redirect,
     * false once it has been seen.
     */
    volatile boolean dialogCancelled;

    public Nintendo()
    {
    }

    @Override
    public void Initialize(GameActivity activity, UpdateClientInfoCallback updateClientInfoCallback)
    {
        // cache variables
        m_activity = activity;
        m_callback = updateClientInfoCallback;

        m_accountClientInfo = new SystemAccountClientInfo();
        m_accountClientInfo.accountType = SystemAccountType.kSystemAccountType_Nintendo;
        // Nothing is restored at start-up; the account reads SignedOut until SignIn completes, and
        // the callback hears this state immediately.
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
        // Written before posting, so a caller polling GetClientInfo sees SigningIn right away.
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

                // All WebView cookies are removed, not only this server's; SignedOut is reported
                // only once removal has finished.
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
        // No silent path exists here, so a refresh shows the sign-in dialog again.
        SignIn();
    }

    /**
     * Success needs an empty error plus a non-empty account id and signature; alias may be empty.
     * For example, an id with an empty token gives SignedOut. Both the fetch thread and the
     * dismiss listener call this, so the state change is posted to the UI thread.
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
        // Stays true for the life of the dialog and is reset in the dismiss listener.
        m_activity.portraitOnResume = true;
        m_previousOrientation = m_activity.getRequestedOrientation();
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        final Dialog auth_dialog = new Dialog(m_activity);
        auth_dialog.setContentView(R.layout.account_auto_resize_layout);
        WebView web = auth_dialog.findViewById(R.id.account_sign_in_web_view);

        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setUseWideViewPort(true);

        // A null push token is sent as an empty query value; the token is URL-encoded as UTF-8
        // and, if encoding throws, used unencoded.
        String token = SystemIO_android.getInstance().GetPushNotificationToken();
        if (token == null) {
            token = "";
        }
        try {
            token = URLEncoder.encode(token, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        loginUrl = String.format("%s/account/auth/oauth_signin?type=Nintendo&token=%s", SystemAccountInterface.AccountServer(), token);
        redirectUrl = String.format("%s/account/auth/oauth_redirect", SystemAccountInterface.AccountServer());
        web.loadUrl(loginUrl);
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlNewString = request.getUrl().toString();
                // Any URL beginning with the redirect prefix matches, query string included.
                // Returning true keeps the WebView from loading it, and the same URL is requested
                // over HttpURLConnection instead.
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
                                // Copies the response in 1024-byte chunks until end of stream,
                                // then decodes the collected bytes as UTF-8 for the JSON parser.
                                while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                                    result.write(buffer, 0, length);
                                }
                                result.flush();
                                JSONObject jsonObject = new JSONObject(new String(result.toByteArray(), StandardCharsets.UTF_8));
                                // Missing keys come back as empty strings from optString, so a
                                // reply without id or token ends as SignedOut.
                                String id = jsonObject.optString("id");
                                String alias = jsonObject.optString("alias");
                                String token = jsonObject.optString("token");
                                OnAccountSuccess(id, alias, token, "");
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                // Each exception type sends a distinct error string; any non-empty
                                // error leaves the account SignedOut.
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
                    // top of the result the fetch is about to send.
                    dialogCancelled = false;
                    auth_dialog.dismiss();
                    return true;
                }
                return false;
            }
            // The default WebViewClient cancels HTTP auth challenges; this override always resumes
            // the handler, so the page load continues.
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // answer any HTTP auth challenge with empty credentials
                handler.proceed("", "");
            }
        });
        auth_dialog.setTitle("Nintendo Sign In");
        // Cancelable, so the back key dismisses the dialog, and with the flag still true that
        // dismissal counts as a cancel.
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
        // Set after the dismiss listener is installed and before show; only the redirect path
        // clears it.
        dialogCancelled = true;

        int width = m_activity.getWindow().peekDecorView().getWidth();
        int height = m_activity.getWindow().peekDecorView().getHeight();
        // Swaps the dimensions when the decor view is landscape, so the dialog is always
        // portrait-shaped: 2400x1080 becomes 1080x2400.
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        auth_dialog.getWindow().setLayout(width, height);

        auth_dialog.show();
    }

}
