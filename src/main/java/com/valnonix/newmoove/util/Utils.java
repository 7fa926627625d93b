package com.valnonix.newmoove.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.manager.DataManager;

import java.io.UnsupportedEncodingException;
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
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Server stamps such as "2016-03-05 10:00:00.0" become "05.03.2016 10:00"; "" if unreadable.
     */
    public static String getTimeInFormat(String serverDate) {
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String notEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * True only on the very first call; the flag is stored as false right away.
     */
    public static boolean isFirstRunApp() {
        boolean firstRun = DataManager.getSharedBoolean(Constants.Shared.IS_RUN_FIRST_TIME, true);
        if (firstRun) {
            DataManager.setSharedBoolean(Constants.Shared.IS_RUN_FIRST_TIME, false);
        }
        return firstRun;
    }

    /**
     * Downloads the PDF with the DownloadManager into the app's download folder and opens it in a
     * PDF viewer. The listener hears on the UI thread when the download has ended or failed.
     */
    public static void openPDFLink(String url, final Activity activity, final LoaderListener listener) {
        final DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId;
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("application/pdf");
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, null, "application/pdf"));
            downloadId = manager.enqueue(request);
        } catch (IllegalArgumentException e) {
            listener.onFinishLoadPDF();
            return;
        }

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                context.unregisterReceiver(this);
                Uri uri = manager.getUriForDownloadedFile(downloadId);
                if (uri != null) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(uri, "application/pdf");
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                listener.onFinishLoadPDF();
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        Context context = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public interface LoaderListener {
        void onFinishLoadPDF();
    }
}
