package com.evlano.xnxbrowser.browser.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evlano.xnxbrowser.browser.R;
import com.evlano.xnxbrowser.browser.api.CommonClassForAPI;
import com.evlano.xnxbrowser.browser.model.Edge;
import com.evlano.xnxbrowser.browser.model.ResponseModel;
import com.evlano.xnxbrowser.browser.util.SharePrefs;
import com.evlano.xnxbrowser.browser.util.Utils;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;

public class Instagram extends AppCompatActivity {

    EditText et_text;
    private ClipboardManager clipBoard;
    CommonClassForAPI commonClassForAPI;
    /**
     * Both hold the post link while a request runs, then each media URL as onNext starts its
     * download.
     */
    public String PhotoUrl, VideoUrl;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window attributes before the layout is inflated.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The same instance is kept and used for every request made from this screen.
        commonClassForAPI = CommonClassForAPI.getInstance(Instagram.this);
        Utils.createFileFolder();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the screen comes back, so the field is overwritten with the
        // clipboard text, replacing anything typed. An empty clipboard, where getPrimaryClip
        // returns null, ends in the catch and is only logged.
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            CharSequence SearchURL = clipBoard.getPrimaryClip().getItemAt(0).getText();
            et_text.setText(SearchURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        LinearLayout LLHowToLayout = findViewById(R.id.LLHowToLayout);
        ImageView ivBack = findViewById(R.id.imBack);
        ImageView ivInfo = findViewById(R.id.imInfo);
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LLHowToLayout.setVisibility(View.VISIBLE);
            }
        });

        ImageView im_howto1 = findViewById(R.id.im_howto1);
        ImageView im_howto2 = findViewById(R.id.im_howto2);
        ImageView im_howto3 = findViewById(R.id.im_howto3);
        ImageView im_howto4 = findViewById(R.id.im_howto4);

        TextView tvHowTo1 = findViewById(R.id.tvHowTo1);
        TextView tvHowTo2 = findViewById(R.id.tvHowTo2);

        TextView tv_get_data = findViewById(R.id.login_btn1);
        TextView tv_paste = findViewById(R.id.tv_paste);
        RelativeLayout LLOpenInstagram = findViewById(R.id.LLOpenInstagram);
        et_text = findViewById(R.id.et_text);

        im_howto1.setImageResource(R.drawable.insta1);
        im_howto2.setImageResource(R.drawable.insta2);
        im_howto3.setImageResource(R.drawable.insta3);
        im_howto4.setImageResource(R.drawable.insta4);

        tvHowTo1.setText("1. Open Instagram");
        tvHowTo2.setText("2. Copy Link and Paste");

        // The flag is written as soon as it is read as false, so the panel opens by itself only
        // once; the info button can still open it later.
        if (!SharePrefs.getInstance(Instagram.this).
                getBoolean(SharePrefs.ISSHOWHOWTOINSTA)) {
            SharePrefs.getInstance(Instagram.this).
                    putBoolean(SharePrefs.ISSHOWHOWTOINSTA, true);
            LLHowToLayout.setVisibility(View.VISIBLE);
        } else {
            LLHowToLayout.setVisibility(View.GONE);
        }

        tv_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = et_text.getText().toString();

                // Patterns.WEB_URL accepts links without a scheme, such as instagram.com/p/abc, so
                // this check can pass text that GetInstagramData then rejects.
                if (search.equals("")) {
                    Utils.setToast(Instagram.this, "Enter Url");
                } else if (!Patterns.WEB_URL.matcher(search).matches()) {
                    Utils.setToast(Instagram.this, "Enter Valid Url");
                } else {
                    GetInstagramData();
                }
            }
        });

        tv_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    CharSequence Search = clipBoard.getPrimaryClip().getItemAt(0).getText();
                    et_text.setText(Search);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LLOpenInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.OpenApp(Instagram.this, "com.instagram.android");
            }
        });

    }

    private void GetInstagramData() {

        try {
            Utils.createFileFolder();

            // new URL needs a scheme. Text without one throws MalformedURLException, which asks
            // for a valid link.
            URL url = new URL(et_text.getText().toString());
            String host = url.getHost();
            if (host.equals("www.instagram.com")) {
                callDownload(et_text.getText().toString());
            } else {
                Utils.setToast(Instagram.this, "Enter Valid Url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.setToast(Instagram.this, "Enter Valid Url");
        }
    }

    private String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(),
                    uri.getAuthority(),
                    uri.getPath(),
                    null,
                    uri.getFragment()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.setToast(getApplicationContext(), "Enter Valid Url");
            return "";
        }
    }

    private void callDownload(String url) {

        String urlWithOutParams = getUrlWithoutParameters(url);

        // The query is appended to the path left after stripping, so any query parameters the user
        // pasted are dropped first.
        String apiUrl = urlWithOutParams + "?__a=1";
        try {
            Utils utils = new Utils(getApplicationContext());
            if (!utils.isNetworkAvailable()) {
                Utils.setToast(getApplicationContext(), "No Internet Connection");
            } else {
                if (commonClassForAPI != null) {
                    PhotoUrl = url;
                    VideoUrl = url;

                    // The dialog stays up until the observer's onNext, onError or onComplete hides
                    // it.
                    Utils.showProgressDialog(Instagram.this);
                    commonClassForAPI.callResult(instaObserver, apiUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One observer field serves every request and is disposed in onDestroy, so a response arriving
     * later does not touch this activity's views.
     */
    private DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject jsonObject) {

            // The dialog is hidden before parsing, so a parse failure below leaves no dialog up,
            // and the only sign of it is the logged stack trace.
            Utils.hideProgressDialog(Instagram.this);

            try {
                Gson gson = new Gson();
                ResponseModel responseModel = gson.fromJson(jsonObject.toString(),
                        new TypeToken<ResponseModel>() {
                        }.getType());
                // A non-null child list marks a multi-item post: each child is downloaded on its
                // own, while a post without one is handled as a single item below.
                if (responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children() != null) {
                    List<Edge> list = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children().getEdges();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getNode().isIs_video()) {
                            VideoUrl = list.get(i).getNode().getVideo_url();
                            Utils.startDownload(VideoUrl,
                                    Utils.RootDirectoryInsta,
                                    getApplicationContext(),
                                    getVideoFilenameFromURL(VideoUrl));
                            VideoUrl = "";
                        } else {
                            // The last entry of display_resources is used; with three entries that
                            // is index 2.
                            PhotoUrl = list.get(i).getNode().getDisplay_resources().
                                    get(list.get(i).getNode().getDisplay_resources().size() - 1).getSrc();
                            Utils.startDownload(PhotoUrl,
                                    Utils.RootDirectoryInsta,
                                    getApplicationContext(),
                                    getImageFilenameFromURL(PhotoUrl));
                            PhotoUrl = "";
                        }
                        // Clearing the input inside the loop means the field is empty after the
                        // first child; later children still download, because each child's URL
                        // comes from the parsed list.
                        et_text.setText("");
                    }
                } else {
                    if (responseModel.getGraphql().getShortcode_media().isIs_video()) {
                        VideoUrl = responseModel.getGraphql().getShortcode_media().getVideo_url();
                        Utils.startDownload(VideoUrl,
                                Utils.RootDirectoryInsta,
                                getApplicationContext(),
                                getVideoFilenameFromURL(VideoUrl));
                        et_text.setText("");
                    } else {
                        PhotoUrl = responseModel.getGraphql().getShortcode_media().getDisplay_resources().
                                get(responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();
                        Utils.startDownload(PhotoUrl,
                                Utils.RootDirectoryInsta,
                                getApplicationContext(),
                                getImageFilenameFromURL(PhotoUrl));
                        et_text.setText("");
                    }
                }
            } catch (Exception e) {
                // Any gap in the parsed tree, such as a missing graphql object, throws here and is
                // only logged, with no message to the user.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {

            // Errors are only logged, so a failed request shows nothing beyond the dialog closing.
            Utils.hideProgressDialog(Instagram.this);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            Utils.hideProgressDialog(Instagram.this);
        }
    };

    public String getImageFilenameFromURL(String urlString) {
        try {
            URL url = new URL(urlString);
            return new File(url.getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".png";
        }
    }

    /**
     * Same rule as the image version; only the fallback extension differs, ".mp4" instead of
     * ".png".
     */
    public String getVideoFilenameFromURL(String urlString) {
        try {
            URL url = new URL(urlString);
            return new File(url.getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".mp4";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops delivery of a response still pending, which would otherwise update views
        // of a destroyed activity.
        instaObserver.dispose();
    }
}
