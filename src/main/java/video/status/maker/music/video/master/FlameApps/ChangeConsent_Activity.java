/*
 * Asks the consent SDK whether the user's location is in the EEA or unknown, and records an
 * ad-personalisation choice under "ads_const" in the "pref_ads" preferences, which ExitActivity
 * reads. Outside the EEA the value 0 is written at once. Inside it, a dialog lets the user choose
 * 0 (yes) or 1 (no), and either button closes the screen. The answer arrives in a listener
 * callback, so the text and the dialog appear only after the update returns.
 */
package video.status.maker.music.video.master.FlameApps;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import video.status.maker.music.video.master.R;

public class ChangeConsent_Activity extends AppCompatActivity {
    TextView txtConcent;
    SharedPreferences.Editor editor;
    SharedPreferences spref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_consent);
        // One editor is created and reused; commit() writes synchronously, so the value is stored
        // before finish() runs.
        spref=getSharedPreferences("pref_ads",MODE_PRIVATE);
        editor=spref.edit();
        txtConcent=findViewById(R.id.txtConcent);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Also true when the location is unknown, so an undetermined user gets the dialog
                // rather than the silent 0.
                boolean inEEA = ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();
                if(inEEA){
                    txtConcent.setText("You are in EEA Country ");
                    // A screen that was left or rotated away has no window for the dialog.
                    if (!isFinishing() && !isDestroyed()) {
                        showdailog();
                    }
                }
                else
                {
                    txtConcent.setText("You are not in EEA Country ");
                    // 0 selects the plain ad request in ExitActivity.
                    editor.putInt("ads_const",0);
                    editor.commit();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    /**
     * Touches outside the dialog do not close it; either button stores the choice, dismisses the
     * dialog and finishes the activity.
     */
    private void showdailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.consent_form_flameapps);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout yes=dialog.findViewById(R.id.lin_yes);
        LinearLayout no=dialog.findViewById(R.id.lin_no);
        TextView txt_privacy=dialog.findViewById(R.id.txt_privacy);
        Spanned spanPrivcy = Html.fromHtml("<a href='https://privacy-policy.example/'>Learn how our partners will collect and use data under our Privacy Policy & Advertiser privacy policy.</a>");
        txt_privacy.setText(spanPrivcy);
        // Tapping the text opens the in-app privacy screen instead of following the HTML link;
        // CLEAR_TOP clears any activities above an existing instance of that screen.
        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeConsent_Activity.this, Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("ads_const",0);
                editor.commit();
                dialog.dismiss();
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 makes ExitActivity attach the "npa" extras, which request non-personalised
                // ads.
                editor.putInt("ads_const",1);
                editor.commit();

                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Backing out stores nothing, so the last saved choice is kept.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
