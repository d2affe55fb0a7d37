/*
 * Shows a two-column grid of themes, and tapping an item opens ThemePreviewActivity with the
 * tapped position as SELECTED_THEME. On create it asks TGIFAdManager to load interstitials and to
 * create a banner, which is added to BannerHolder once bannerLoaded reports success. The back
 * arrow tries a Back interstitial first. It finishes at once when no interstitial is shown, or
 * later from interstitialClosed. The banner follows pause, resume and destroy, and a local
 * FINISH_ACTIVITY broadcast closes the screen.
 */
package com.alvilio.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.alvilio.adapter.ThemeAdapter;
import com.alvilio.helpers.TGIFAdManager;
import com.alvilio.interfaces.RecyclerClickListener;
import com.alvilio.launcher.R;

public class ThemeActivity extends Activity implements RecyclerClickListener, TGIFAdManager.BannerListenerInterface, TGIFAdManager.OnInterstitialClosed {

    /**
     * Also read by the span lookup below to decide which rows fill the full width.
     */
    ThemeAdapter themeAdapter;
    /**
     * Created in onCreate but placed on screen only once bannerLoaded reports success.
     */
    AdView Banner;
    RelativeLayout BannerHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // Interstitials are requested on create so that one may be ready by the time the back
        // arrow is tapped.
        TGIFAdManager.getInstance().LoadAllInterstititials();
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        BannerHolder = findViewById(R.id.BannerHolder);
        Banner = TGIFAdManager.getInstance().createBanner(this, this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("FINISH_ACTIVITY"));
        RecyclerView recyclerThems = findViewById(R.id.recyclerThemes);
        themeAdapter = new ThemeAdapter(this,this);
        try{
            // The factory is asked for a new edge effect by the RecyclerView, so each effect takes
            // the theme color stored at the moment it is created.
            recyclerThems.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory(){
                @Override
                protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                    Context context = view.getContext();
                    EdgeEffect edgeEffect = new EdgeEffect(context);
                    // The theme index defaults to 0 and selects a color resource by name. For
                    // example, a stored 3 looks up edge_effect_color_3 in this package.
                    int currentTheme = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getInt("SELECTED_THEME_PREF",0);
                    int color = ContextCompat.getColor(context,context.getResources()
                            .getIdentifier("edge_effect_color_"+currentTheme, "color", context.getPackageName()));
                    edgeEffect.setColor(color);
                    return edgeEffect;
                }
            });
        }catch (Exception e){e.printStackTrace();}
        // The grid has two columns. Ad rows (VIEW_TYPE_AD) use both spans, and every other item
        // uses one.
        GridLayoutManager GrdLayout = new GridLayoutManager(this,2);
        GrdLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // an ad row spans the full row
                return themeAdapter.getItemViewType(position) == ThemeAdapter.VIEW_TYPE_AD ? 2 : 1;
            }
        });
        recyclerThems.setLayoutManager(GrdLayout);
        recyclerThems.setAdapter(themeAdapter);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showInterstitial reports whether an ad was shown. If it was not, the screen
                // finishes now. If it was, finishing waits for interstitialClosed with the Back
                // id.
                boolean interShown = TGIFAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),ThemeActivity.this);
                if(!interShown)
                    finish();
            }
        });
    }

    @Override
    public void onItemClickListener(View v, int currentPosition) {
        Log.e("ThemeActivity","Position: "+currentPosition);
        Intent goToPreviewIntent = new Intent(this,ThemePreviewActivity.class);
        goToPreviewIntent.putExtra("SELECTED_THEME",currentPosition);
        startActivity(goToPreviewIntent);
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause.
        if(Banner!=null)
            Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed and the finish receiver is unregistered before super.onDestroy.
        if(Banner!=null)
            Banner.destroy();
        Log.e("BROADCAST","onDestroy: ThemeActivity");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Banner!=null){
            Banner.resume();
        }
        if(themeAdapter!=null){
            // ResetPosition is called on every resume, including the first one after onCreate.
            themeAdapter.ResetPosition();
        }
    }

    @Override
    public void interstitialClosed(int id) {
        if (id == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean loaded) {
        if(loaded) {
            if (BannerHolder != null && Banner != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Finishes this activity whenever the FINISH_ACTIVITY local broadcast arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("BROADCAST","FINISH RECEIVED: ThemeActivity");
            finish();
        }
    };


}
