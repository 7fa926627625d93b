/*
 * Static helpers for form encoding, connectivity, dates, text checks, a first-run flag and PDF
 * downloads. isNetworkConnected reaches the system service through the AppController instance.
 * isFirstRunApp reads and writes a shared flag through DataManager. openPDFLink downloads on a new
 * thread and posts its result back to the main looper.
 */
package com.valnonix.newmoove.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.manager.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class Utils {

    /**
     * Form-encodes the parameters as k1=v1&k2=v2 in the given charset.
     */
    public static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The & goes before every pair but the first, so {a=1, b=x y} becomes a=1&b=x+y.
                // Pairs follow the map's iteration order.
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            // Wraps the checked exception, so callers need not handle it; an unknown charset name
            // fails at runtime instead.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Server stamps such as "2016-03-05 10:00:00.0" become "05.03.2016 10:00"; "" if unreadable.
     */
    public static String getTimeInFormat(String serverDate) {
        try {
            // parse(String) reads from the start and ignores trailing text such as ".0". Both
            // formats use the default locale and time zone, so the clock time is not shifted.
            return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String notEmpty(String text) {
        // Turns null into "" so callers can set or concatenate the result directly.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public static boolean isValidEmailAddress(String email) {
        // Null is rejected before matching; otherwise the whole string must match the platform
        // email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isEmpty(EditText editText) {
        // Trims first, so a field holding only spaces counts as empty.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * True only on the very first call; the flag is stored as false right away.
     */
    public static boolean isFirstRunApp() {
        // The default of true makes a missing key count as the first run. Once false is stored,
        // every later call returns false.
        boolean firstRun = DataManager.getSharedBoolean(Constants.Shared.IS_RUN_FIRST_TIME, true);
        if (firstRun) {
            DataManager.setSharedBoolean(Constants.Shared.IS_RUN_FIRST_TIME, false);
        }
        return firstRun;
    }

    /**
     * Fetches the PDF on a background thread into the app's cache folder and opens it in a PDF
     * viewer. The listener hears on the UI thread when the download has ended or failed.
     */
    public static void openPDFLink(final String url, final Activity activity, final LoaderListener listener) {
        // The file name is guessed from the URL, so two URLs ending in the same name share one
        // cache file, and the later download overwrites it.
        final File file = new File(activity.getCacheDir(), URLUtil.guessFileName(url, null, "application/pdf"));
        // Bound to the main looper, so the result callback runs on the UI thread even though the
        // download runs on a new thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loaded = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Only a 200 reply is saved. Any other code or an IOException leaves loaded
                    // false, so no viewer opens, but the listener is still called.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                        loaded = true;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean open = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (open) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            // The file is shared through a FileProvider content URI whose
                            // authority is the package name plus ".fileprovider". The read-grant
                            // flag lets the viewer app open it.
                            viewIntent.setDataAndType(FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".fileprovider", file), "application/pdf");
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                activity.startActivity(viewIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after either outcome, so callers can end a progress display on
                        // success and failure alike.
                        listener.onFinishLoadPDF();
                    }
                });
            }
        }).start();
    }

    /**
     * Callback of openPDFLink, called once per download on the main thread.
     */
    public interface LoaderListener {
        void onFinishLoadPDF();
    }
}
