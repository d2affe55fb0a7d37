/*
 * Supplies a RecyclerView with one row per theme, the count read from the number_of_themes string
 * resource. Each row at position n gets its thumbnail and name by looking up the resources
 * thumb_theme_n and theme_name_n by name. A row shows a check mark when n equals the index stored
 * under SELECTED_THEME_PREF in the package-named SharedPreferences. Taps on a thumbnail go to the
 * RecyclerClickListener with the row's position, and after the stored index changes, ResetPosition
 * redraws the old and new rows.
 */
package com.alvilio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.alvilio.interfaces.RecyclerClickListener;
import com.alvilio.launcher.R;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Index of the row showing the selection mark, cached from preferences; it changes only when
     * ResetPosition re-reads it.
     */
    private int currentSelected;

    private RecyclerClickListener mRecyclerClickListener;

    public static final int VIEW_TYPE_THEME_ITEM = 1;
    public static final int VIEW_TYPE_AD = 0;

    private int NATIVE_POSITION = 2;

    public ThemeAdapter(Context context,RecyclerClickListener recyclerClickListener) {
        mContext = context;
        mRecyclerClickListener = recyclerClickListener;
        SharedPreferences preference = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        // Default 0 marks the first theme as selected when nothing has been saved.
        currentSelected = preference.getInt("SELECTED_THEME_PREF", 0);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_THEME_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_AD:
                view = layoutInflater.inflate(R.layout.native_ad_list, parent, false);
                return new ViewHolderAd(view);
            case VIEW_TYPE_THEME_ITEM:
                view = layoutInflater.inflate(R.layout.item_theme, parent, false);
                return new MyViewHolder(view);
            default:
                view = layoutInflater.inflate(R.layout.item_theme, parent, false);
                return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_THEME_ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // getIdentifier returns 0 for a missing name, and setImageResource(0) then leaves
                // the image empty; for example, position 3 needs a drawable named thumb_theme_3.
                myViewHolder.imgTheme.setImageResource(mContext.getResources().getIdentifier("thumb_theme_" + position, "drawable", mContext.getPackageName()));
                // Unlike the image, a missing theme_name_n gives id 0, which getString rejects
                // with Resources.NotFoundException.
                myViewHolder.txtThemeName.setText(mContext.getString(mContext.getResources().getIdentifier("theme_name_" + position, "string", mContext.getPackageName())));
                // Both branches set visibility because recycled holders keep the state of the row
                // they showed before.
                if (position == currentSelected) {
                    myViewHolder.imgThemeSelected.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.imgThemeSelected.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Parsed on every call; a value that is not a plain integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(mContext.getString(R.string.number_of_themes));
    }

    public void ResetPosition() {
        int oldPosition = currentSelected;
        SharedPreferences preference = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        currentSelected = preference.getInt("SELECTED_THEME_PREF", 0);

        // Notifying both positions rebinds just the rows whose mark changes; for example, moving
        // from 2 to 5 redraws rows 2 and 5, and if they are equal the same row is notified twice.
        notifyItemChanged(currentSelected);
        notifyItemChanged(oldPosition);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtThemeName;
        public ImageView imgTheme;
        public ImageView imgThemeSelected;

        MyViewHolder(View view) {
            super(view);
            // A new Typeface is loaded from the asset named by interface_font for each holder
            // created.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
            txtThemeName = view.findViewById(R.id.txtThemeName);
            txtThemeName.setTypeface(typeface);
            imgThemeSelected = view.findViewById(R.id.imgThemeSelected);
            imgTheme = view.findViewById(R.id.imgTheme);
            imgTheme.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which may be
            // RecyclerView.NO_POSITION while a layout update is pending.
            mRecyclerClickListener.onItemClickListener(v, getAdapterPosition());
        }
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {

        TextView adTitle, adButton;
        RelativeLayout adClick,adChoise;
        MediaView adImage;

        public ViewHolderAd(View itemView) {
            super(itemView);
            adClick = itemView.findViewById(R.id.list_native_click);
            adTitle = itemView.findViewById(R.id.list_native_title);
            adImage = itemView.findViewById(R.id.list_native_media);
            adButton = itemView.findViewById(R.id.list_native_cta);
            adChoise = itemView.findViewById(R.id.list_native_choise);

        }
    }
}
