/*
 * Exit screen: it shows a medium-rectangle banner, opens a rate dialog carrying a second banner,
 * and offers Yes/No buttons plus a grid of promoted apps. The server base URL is decrypted first.
 * The "ads_const" preference, 0 by default, chooses a plain or non-personalised request for both
 * banners. Promoted apps come from the list held by TapToStartActivity.AdData; when that list is
 * empty, an AsyncTask posts to the server, fills it, and then calls showAd on the main thread.
 * Tapping an app posts a click count in the background and opens its store page.
 */
package video.status.maker.music.video.master.FlameApps;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.status.maker.music.video.master.R;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {


    LinearLayout btnYes, btnNo, lin_see_all;
    RecyclerView ad_recycle_view;
    ListView listView;
    private Context mContext;
    RelativeLayout layout;
    SharedPreferences spref;
    TextView txt_privacy;
    /**
     * Consent choice read from "pref_ads": 0 gives plain ad requests, and any other value adds the
     * "npa" extras.
     */
    int ads_const;
    /**
     * Server base URL; stays empty if decryption fails, and each PHP endpoint name is appended to
     * it directly.
     */
    String adurl="";
    /**
     * Holds the key most recently built by generateKey.
     */
    private static SecretKeySpec secret;
    /**
     * Base64-decodes the text without line wrapping, decrypts the bytes with AES in ECB mode with
     * PKCS5 padding, and reads the result as UTF-8. Malformed input or a wrong key surfaces as one
     * of the declared exceptions.
     */
    public String decryptMsg(final String cipheredMsg, final SecretKey key)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        final byte[] encryptedMsg = Base64.decode(cipheredMsg, Base64.NO_WRAP);
        final byte[] plainTextBytes = cipher.doFinal(encryptedMsg);
        final String plainText = new String(plainTextBytes, "UTF-8");
        return plainText;
    }

    /**
     * Uses the UTF-8 bytes of ItemClickSupport.password directly as the AES key, so that string
     * must encode to 16, 24 or 32 bytes, or Cipher.init rejects the key.
     */
    public static SecretKey generateKey()
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException {
        return secret = new SecretKeySpec(ItemClickSupport.password.getBytes("UTF-8"), "AES");

    }

    /**
     * The "npa" = "1" network extra asks AdMob for non-personalised ads; it is attached only when
     * ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring exists only from Lollipop on; the system-bar flag must be set and
        // translucency cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_tap));
        }
        setContentView(R.layout.adview_layout_exit1);
        // Decrypted before any server call; on failure the exception is only printed and adurl
        // stays empty.
        try {
            adurl = decryptMsg(PrefManager.host_url, generateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        spref=getSharedPreferences("pref_ads",MODE_PRIVATE);
        // The default of 0 means a user who never saw the consent screen gets plain requests.
        ads_const=spref.getInt("ads_const",0);
        layout = findViewById(R.id.adView);
        // The banner is created in code and added to the R.id.adView container, so the layout must
        // already be set; when the flag is off, nothing is added.
        if(TheFlameApps_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } else {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().
                        addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build();
                adView.loadAd(adRequest);
            }
        }


        // mContext must be set before setContentView() runs, since showAd inflates through it and
        // getAdDataExit reads the package name from it.
        mContext = this;
        // ads_const is already read at this point, and the dialog's banner depends on it; the
        // dialog opens over the exit screen straight away.
        RateDailog();

        setContentView();
    }

    /**
     * Builds the rate dialog with its own banner, chosen by the same ads_const rule. The no button
     * only dismisses. The rate button opens the Play Store web page when a network is up, or shows
     * a centred toast otherwise, and dismisses in both cases.
     */
    void RateDailog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout dialogAdLayout = dialog.findViewById(R.id.adView);
        if(TheFlameApps_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                dialogAdLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } else {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                dialogAdLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build();
                adView.loadAd(adRequest);
            }
        }
        LinearLayout btn_no=dialog.findViewById(R.id.lin_rate_no);
        LinearLayout btn_rate=dialog.findViewById(R.id.lin_rate_yes);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isOnline()) {
                    // The store page is addressed by this app's own package name; NEW_TASK lets it
                    // open in its own task.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * No-argument overload that wires the exit screen's views after the layout is set. It shows
     * the promoted apps at once when the shared list has any; otherwise it starts a background
     * fetch whose completion calls showAd.
     */
    private void setContentView() {
        txt_privacy=findViewById(R.id.txt_privacy);
        Spanned spanPrivacy = Html.fromHtml("<a href='https://privacy-policy.example/'>Privacy Policy</a>");
        txt_privacy.setText(spanPrivacy);
        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btnYes = findViewById(R.id.btnyes);
        btnNo = findViewById(R.id.btnno);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        arrAdData = TapToStartActivity.AdData.getArrAdDataExit();

        // An empty list is the only thing that triggers a fetch.
        if(arrAdData.size()>0) {
            showAd();
        }
        else
        {
            new AdDataExitFetch().execute();
        }
    }



    static class RecordHolder {
        ImageView appIcon;
        TextView appName;
        TextView appDescription;

    }

    /**
     * Back does nothing here, so the user must pick Yes or No.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        // Yes sends a broadcast with the custom action "ACTION_CLOSE" before finishing, so any
        // receiver registered for that action is told; No only finishes this screen.
        switch (view.getId()) {

            case R.id.btnno:
                finish();
                break;

            case R.id.btnyes:
                Intent intent = new Intent("ACTION_CLOSE");
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    /**
     * Last "success" value read from the server; only 1 leads to the data array being parsed.
     */
    int success=0;
    /**
     * Shared between the background fetch, which appends to it, and showAd and the item listener
     * on the main thread, which read it.
     */
    ArrayList<TapToStartActivity.AdData> arrAdData = new ArrayList<TapToStartActivity.AdData>();
    /**
     * Re-reads the shared list so data stored by a finished fetch is picked up. With items, it
     * inflates the grid into R.id.adView1; with none, it shows nothing.
     */
    private void showAd() {

        arrAdData = TapToStartActivity.AdData.getArrAdDataExit();
        boolean hasAds = arrAdData.size()>0;
        if (hasAds) {
            RelativeLayout layout = findViewById(R.id.adView1);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View adListView = inflater.inflate(R.layout.adview_listitem_exit, null);
            layout.addView(adListView);
            ad_recycle_view = adListView.findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            // A frozen layout stops scrolling and further layout passes, so the grid stays as
            // first laid out.
            ad_recycle_view.setLayoutFrozen(true);
            // Four columns in vertical rows: six apps give one row of four and one row of two.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ad_recycle_view.setLayoutManager(layoutManager);
            AdViewAdapter adapter = new AdViewAdapter(mContext, arrAdData);
            ad_recycle_view.setAdapter(adapter);
            ItemClickSupport.addTo(ad_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    // The position indexes the same list the adapter was given, so the tapped cell
                    // maps to its app.
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());

                }
            });
        } else {

            callWhenAdNotVisible();
        }


    }


    /**
     * Reports a click to the server as a form POST with this app's package, the clicked package
     * and ad type "2". The response is only logged, and every error is swallowed. It must run off
     * the main thread, as UpdateCounter does, because Android rejects network access there.
     */
    private void updateCounter(String clickedPackageName) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(adurl+"updatecount.php");


        List<NameValuePair> params;
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
        params.add(new BasicNameValuePair("clickedpackagename", clickedPackageName));
        params.add(new BasicNameValuePair("adtype", "2"));

        //Encoding POST data
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {

        }

        try {
            HttpResponse response = httpClient.execute(httpPost);
            String responseString = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + responseString);

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
    }

    /**
     * The counter post is started first and not awaited. The market: scheme opens the store app;
     * if no activity handles it, the same page is opened over http instead.
     */
    private void gotoAppStore(String clickedAppName, String clickedAppPackageName) {
        new UpdateCounter().execute(clickedAppPackageName);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + clickedAppPackageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + clickedAppPackageName)));
        }
    }

    /**
     * Binds each AdData to a cell showing its icon and name; it keeps the list reference it is
     * given rather than a copy.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        ArrayList<TapToStartActivity.AdData> data = new ArrayList<TapToStartActivity.AdData>();
        int layoutResourceId;
        Context context;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context,
                                    ArrayList<TapToStartActivity.AdData> data) {

            this.data = data;
            this.context = context;
        }




        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {

            View view;

            // attachToRoot is false because RecyclerView adds the view itself; the parent is
            // passed only for layout params.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_exit_listitem, parent, false);

            return new AdViewHolderView(view);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder,
                                     int position) {
            TapToStartActivity.AdData adData = data.get(position);

            String url = adData.getApp_icon();
            // Picasso loads the icon URL asynchronously and sets the image when it is ready.
            Picasso.get().load(url).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            // The size is in scaled pixels, the unit setTextSize(float) uses.
            holder.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }


    /**
     * Fetches the exit list by POSTing this package name. It expects JSON with "success" and, when
     * that is 1, a "data" array of objects with app_name, app_desc, package_name and app_icon.
     * Each parsed entry is appended to arrAdData, and the list is stored back after every append.
     * A missing key throws, which stops the loop but keeps the entries already added. Network and
     * JSON errors are swallowed.
     */
    private void getAdDataExit() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(adurl+"getadexit.php");


        List<NameValuePair> params;
        params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
        //Encoding POST data
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {

        }

        try {
            HttpResponse response = httpClient.execute(httpPost);
            String responseString = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + responseString);
            JSONObject jObject = new JSONObject(responseString);
            success = jObject.getInt("success");
            if (success == 1) {
                JSONArray childJSONArray = jObject.getJSONArray("data");
                for (int i = 0; i < childJSONArray.length(); i++) {
                    JSONObject child = childJSONArray.getJSONObject(i);
                    String app_name = child.getString("app_name");
                    String app_desc = child.getString("app_desc");
                    String package_name = child.getString("package_name");
                    String app_icon = child.getString("app_icon");
                    TapToStartActivity.AdData data = new TapToStartActivity.AdData();
                    data.setApp_name(app_name);
                    data.setApp_desc(app_desc);
                    data.setPackage_name(package_name);
                    data.setApp_icon(app_icon);
                    arrAdData.add(data);
                    TapToStartActivity.AdData.setArrAdDataExit(arrAdData);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (JSONException e) {

        }
    }

    /**
     * A null active network means offline; a connection that is still being set up counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    private void callWhenAdNotVisible() {
    }


    /**
     * Runs getAdDataExit on a worker thread; onPostExecute runs on the main thread, where showAd
     * may touch views.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }

    /**
     * Sends one click count; params[0] is the clicked package name, so execute must be given it.
     */
    private class UpdateCounter extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {

            updateCounter(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }



}
