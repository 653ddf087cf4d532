/*
 * Gathers small Android helpers: short toasts, one shared loading dialog, a connectivity check,
 * launching another installed app, and queuing a download with the system DownloadManager. The
 * dialog lives in a static field, so showProgressDialog first dismisses any earlier dialog, and
 * hideProgressDialog clears the field. Only isNetworkAvailable needs an instance, for its Context.
 */
package com.evlano.xnxbrowser.browser.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Toasts, the progress dialog, the network check, opening another app and downloads.
 */
public class Utils {

    // The folder that Instagram downloads are saved in.
    public static final File RootDirectoryInsta = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Instagram");
    /**
     * Holds at most one dialog at a time, shared by every caller.
     */
    private static ProgressDialog progressDialog;
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network and a network that is present but not connected both count as no
        // network.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void createFileFolder() {
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        RootDirectoryInsta.mkdirs();
    }

    public static void showProgressDialog(Activity activity) {
        hideProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        // The user cannot dismiss the dialog, so it stays up until hideProgressDialog or another
        // showProgressDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show always
        // starts from nothing.
        progressDialog = null;
    }

    /**
     * Starts the installed app's launch screen, or says that the app is not installed.
     */
    public static void OpenApp(Context context, String packageName) {
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity, and that case leads to the toast.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        } else {
            setToast(context, "App is not installed");
        }
    }

    /**
     * Hands the download of url to Android's DownloadManager, saving it as directory/fileName.
     */
    public static void startDownload(String url, File directory, Context context, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        // fileName serves both as the download's title and as the saved name, e.g. big.jpg is
        // saved as directory/big.jpg.
        request.setDestinationUri(Uri.fromFile(new File(directory, fileName)));
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
