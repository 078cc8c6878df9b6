package com.quadenia;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The Starting Activity of The Application
 * The Branding of the Application is Done
 * Requisite components are loaded
 */
public class Splash_Screen extends AppCompatActivity {
    /**
     * Member Variables
     */
    PackageInfo packageInfo;
    Animation fadeInAnimation;
    RelativeLayout mainLayout;
    Button updateButton, notNowButton;
    TextView notificationText;
    ProgressBar progressBar;

    /**
     * Method to Initialize Ads Over the App
     */
    void initAds() {
        MobileAds.initialize(this, getString(R.string.app_id)); //Initializes The Ads in The App
        AdView mAdView = findViewById(R.id.ad);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Method Checks If there is any Internet Connection Available as it is required to Run The Application
     * If there is no Internet Connection the Method Prompts The User to enable Internet Connection if User Agrees The method Opens
     * Network Settings Of The Local Phone.
     * If User Disagrees then App is exited or else
     * If there is Internet then Check for New Update of The App is done
     * If there is no New Update then the Splash Screen is closed
     * If there is New Update then It is Popped Up to The User as Text and Update Button
     * If the Update is COMPULSORY only the Update Button is shown
     * If the Update is not Compulsory There Exits An Option to Run The App Anyways
     */
    void checkConnectionAndVersion() {
        /**
         * Getting Local Device Info
         * Like The Version Name Currently Installed
         */
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**
         * Method Checks If there is any Internet Connection Available as it is required to Run The Application
         * If there is no Internet Connection the Method Prompts The User to enable Internet Connection if User Agrees The method Opens
         * Network Settings Of The Local Phone.
         * If User Disagrees then App is exited or else
         */
        ConnectivityManager connectionManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //null on devices without this network type
        NetworkInfo wifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The dialog appears only when neither mobile nor Wi-Fi reports CONNECTED, and a missing
        // network type counts as not connected. It cannot be dismissed without choosing a button.
        if ((mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED) && (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED)) {
            /**
             * Alert Dialog Pops Up with Positive And Negative Button
             */
            new AlertDialog.Builder(Splash_Screen.this)
                    .setTitle("Internet Connection Not Found, It is Necessary To Run The App !!!!!")
                    .setMessage("To Turn on Internet Connection Click 'Turn On'.")
                    .setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                        /**
                         * User has Clicked Positive Button
                         * Prompts Wireless Settings of User Local Device
                         */
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK opens wireless settings in their own task.
                            // finish() then closes this screen, so the check runs again only when
                            // the activity is started anew.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        /**
                         * User Has Clicked Negative Button
                         * Exits The Application
                         */
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining closes this screen; no version check is made.
                            finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .show();
        }

        /**
         * If there is Internet then Check for New Update of The App is done
         */
        else {
            /**
             * A value event listener reads the remote data; it is removed after the first read
             */
            final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("");
            // addValueEventListener delivers the current value first. Removing the listener at the
            // end of onDataChange turns this into a single read.
            reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) { //method called every time data changes at remote
                    /**
                     * If there is no New Update then the Splash Screen is closed
                     * If there is New Update then It is Popped Up to The User as Text and Update Button
                     * If the Update is COMPULSORY only the Update Button is shown
                     * If the Update is not Compulsory There Exits An Option to Run The App Anyways
                     */
                    String newVersion = dataSnapshot.child("Version").getValue() + "";   //loading the version name from remote database
                    // Any difference shows the prompt, whether the remote version is newer or
                    // older. packageInfo.versionName is the regular expression here, so a '.' in
                    // it matches any character. A missing Version reads as the text "null".
                    if (!newVersion.matches(packageInfo.versionName)) {   //if local version is not the same as online version the below excuted
                        // Only the exact text "yes" makes the update compulsory. Any other value,
                        // including "null" for a missing child, leaves Not Now available.
                        if (String.valueOf(dataSnapshot.child("Compulsory_Update").getValue()).matches("yes")) { //condition for compulsory update
                            mainLayout.startAnimation(fadeInAnimation);
                            notificationText.setText("New Version of App is Available.\n\nPlease Update The App.");
                            updateButton.setVisibility(View.VISIBLE);
                            notNowButton.setVisibility(View.GONE);
                        } else {                      //condition for not compulsory update
                            mainLayout.startAnimation(fadeInAnimation);
                            notificationText.setText("New Version of App is Available.\n\nPlease Update The App.");
                            updateButton.setVisibility(View.VISIBLE);
                            notNowButton.setVisibility(View.VISIBLE);
                        }
                        // The spinner hides only when the prompt shows. With equal versions the
                        // screen closes instead.
                        progressBar.setVisibility(View.GONE);
                    } else { //if online version and local version are the same, the splash screen is closed
                        finish();
                    }
                    // The listener is removed only after a successful read. After onCancelled it
                    // stays registered.
                    reference.removeEventListener(this);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read is only logged; the spinner keeps running and the screen stays
                    // open.
                    Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                }
            });
        }
    }

    /**
     * Action That takes place when clicking over NOT NOW or UPDATE
     */
    void setListeners() {
        /**
         * Triggered When UPDATE Button is Clicked
         */
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * If App is found in Google Play Store then it is Opened in The Store else Message is Prompted
                 */
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));   //opening the app in play store if found
                } catch (ActivityNotFoundException anfe) { //playstore app not found,error in opening App
                    Toast.makeText(getApplicationContext(), "Error in Opening Play Store in Your Phone, Please Navigate To Play Store and Update Cricket Info Line", Toast.LENGTH_LONG).show();
                }
            }
        });

        /**
         * Triggered When NOT NOW Button is Clicked
         * The Splash Screen is closed
         */
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is visible only for a non-compulsory update, so a compulsory one
                // leaves Update as the only way on.
                finish();   //splash screen is closed
            }
        });
    }

    /**
     * Method Takes Care Of Global Changes over The App like Full Screen Window , Ads initialization,Firebase intitalization
     */
    void setUpApp() {
        /**
         * Making the Window Full Screen
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /**
         * Initializing Ads in the App
         */
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        /**
         * Initializing Firebase in the App
         */
        FirebaseApp.initializeApp(this);

        /**
         * Load Fade in Animation for the App
         */
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
    }

    /**
     * What to do when activity is launched
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * Initializing Layout
         */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        /**
         * Layout Components are Initialized
         */
        updateButton = findViewById(R.id.update);
        notNowButton = findViewById(R.id.not_now);
        notificationText = findViewById(R.id.noti);
        mainLayout = findViewById(R.id.main_layout);
        progressBar = findViewById(R.id.progress);

        /**
         * Methods Are Called To Perform Operations
         */
        checkConnectionAndVersion();
        // Listeners are attached after the read has started. That is fine because the Firebase
        // callback runs on the main thread and cannot arrive before onCreate returns.
        setListeners();
        setUpApp();
        initAds();
    }

}
