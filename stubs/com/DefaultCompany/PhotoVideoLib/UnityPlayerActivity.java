// Stands in for the Unity-built video maker screen: it logs the photos and theme it receives.
package com.DefaultCompany.PhotoVideoLib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.Arrays;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] images = getIntent().getStringArrayExtra("selectedImages");
        String info = "selectedImages=" + Arrays.toString(images)
                + " transitionThemeName=" + getIntent().getStringExtra("transitionThemeName")
                + " themeType=" + getIntent().getStringExtra("themeType");
        Log.i("UnityPlayerActivity", info);
        TextView textView = new TextView(this);
        textView.setText(info);
        setContentView(textView);
    }
}
