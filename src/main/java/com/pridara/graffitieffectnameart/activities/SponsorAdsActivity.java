/*
 * Shows a screen of sponsored app entries, each with a banner, an icon, a title and a button that
 * opens a store link. onCreate decides whether to fetch the list from the server with
 * LoadThemesTask or to read it from ThemeCache, based on a first-run flag, whether a cached list
 * exists, and whether today's day of the month is in refreshDays. The task fills the shared themes
 * list off the main thread, then saves it or falls back to the cache, and calls setupRecycler.
 * ThemeAdapter reads themes by position each time a row is bound.
 */
package com.pridara.graffitieffectnameart.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridara.graffitieffectnameart.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonFetcher;
import unnamed.ThemeCache;
import unnamed.Theme;
import unnamed.ThemeItem;
import unnamed.ApiConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class SponsorAdsActivity extends AppCompatActivity {

    private AVLoadingIndicatorView avi;
    private ThemeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds this activity, used as the Context for the layout manager, the inflater, Glide and the
     * Toast.
     */
    private SponsorAdsActivity activity;
    /**
     * Hidden by showList each time the list is shown.
     */
    private LinearLayout lvNoNetwork;
    /**
     * Two-digit day strings, compared in onCreate with today's date formatted as "dd".
     */
    public ArrayList<String> refreshDays = new ArrayList<>();
    /**
     * Shared by the task and the adapter, and replaced by reference with the cached list in
     * onCreate and onPostExecute. The adapter reads this field on each call, so it sees the
     * replacement.
     */
    public ArrayList<Theme> themes = new ArrayList<>();

    /**
     * Raw AsyncTask whose result is the JSONException that stopped parsing, or null when parsing
     * finished.
     */
    public class LoadThemesTask extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so a reload starts from an empty
            // list rather than adding to old entries.
            themes.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            JsonFetcher fetcher = new JsonFetcher();

            String json = fetcher.fetch(ApiConfig.DATA_URL);

            try {
                // Expected shape: a root object whose "Data" array holds entries. Entries with
                // "AppName" equal to "SponsorAds" carry a "ThemeList". Each theme has a
                // "ThemeName" and a "Data" array of items with "Name", "Path" and "ID".
                JSONObject root = new JSONObject(json);
                JSONArray jArray = root.getJSONArray("Data");

                for(int j=0;j<jArray.length();j++)
                {
                    // Every matching entry adds its themes, so two "SponsorAds" entries would give
                    // both lists in order. An entry without "AppName" makes get throw
                    // JSONException and ends parsing.
                    if(jArray.getJSONObject(j).get("AppName").equals("SponsorAds"))
                    {
                        JSONArray jArr=jArray.getJSONObject(j).getJSONArray("ThemeList");

                        for(int i=0;i<jArr.length();i++)
                        {
                            JSONArray dataArr = jArr.getJSONObject(i).getJSONArray("Data");
                            ArrayList<ThemeItem> items = new ArrayList<>();
                            for(int k=0;k<dataArr.length();k++)
                            {
                                items.add(new ThemeItem(dataArr.getJSONObject(k).getString("Name"),
                                        dataArr.getJSONObject(k).getString("Path"),
                                        dataArr.getJSONObject(k).getString("ID")));
                            }
                            // A theme is added only after all its items parsed, so an error inside
                            // one theme leaves out that theme and all later ones.
                            themes.add(new Theme(jArr.getJSONObject(i).getString("ThemeName"), items));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Themes parsed before the error stay in the list and are handed on as a failure.
                return e;
            }
            // Null tells onPostExecute that the whole reply parsed.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A reply that parsed whole is saved. If a JSONException cut parsing short, the saved
            // list stays and is shown, when there is one.
            if (o == null)
                ThemeCache.saveThemes(SponsorAdsActivity.this, themes);
            else if (ThemeCache.getThemes(SponsorAdsActivity.this) != null)
                themes = ThemeCache.getThemes(SponsorAdsActivity.this);
            // Runs in both cases. With no cache after a failure, the partly parsed or empty list
            // is what gets shown.
            setupRecycler();
        }
    }

    // Days of the month on which the cached list is reloaded from the server
    private void initAdDays(){
        refreshDays.add("01");
        refreshDays.add("04");
        refreshDays.add("07");
        refreshDays.add("10");
        refreshDays.add("13");
        refreshDays.add("16");
        refreshDays.add("19");
        refreshDays.add("22");
        refreshDays.add("25");
        refreshDays.add("28");
    }

    public void showList(){
        recyclerView.setVisibility(View.VISIBLE);
        lvNoNetwork.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_my_creation);
        activity = this;

        avi = findViewById(R.id.avi);
        recyclerView = findViewById(R.id.recyclerView);
        lvNoNetwork = findViewById(R.id.lvNoNetworkAdapter);
        initAdDays();
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.black));
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // With "dd", the 4th of a month gives "04", which is in refreshDays and triggers a reload.
        // The 5th gives "05", so the cached list is shown.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        final String strDate = formatter.format(date);


        // The first-run flag is set as soon as the task starts, not when it succeeds. If that
        // first fetch fails, nothing is saved, so the next launch takes the null-cache branch and
        // fetches again.
        if (ThemeCache.isFirstRun(SponsorAdsActivity.this)){
            new LoadThemesTask().execute();
            ThemeCache.setFirstRunDone(SponsorAdsActivity.this);
        }
        else if (ThemeCache.getThemes(SponsorAdsActivity.this) == null){
            new LoadThemesTask().execute();
        }
        else {
            // Outside refresh days the cache is shown with no network call. On a refresh day, each
            // opening of the screen fetches again.
            if (refreshDays.contains(strDate) == false){
                showList();
                // Empties the old list object before the field is pointed at the cached list.
                themes.clear();
                themes = ThemeCache.getThemes(SponsorAdsActivity.this);
                setupRecycler();
            }

            else {
                new LoadThemesTask().execute();
            }
        }
    }

    private void setupRecycler(){
        // One span in a vertical grid, so each theme takes a full-width row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
        // A fresh adapter on each call, which picks up whatever list themes refers to now.
        adapter = new ThemeAdapter();
        recyclerView.setAdapter(adapter);
        showList();
    }

    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>{

        public class ThemeViewHolder extends RecyclerView.ViewHolder{

            private ImageView iconView, bannerView;
            private TextView titleView, actionView;
            private AVLoadingIndicatorView progressView;
            private RelativeLayout containerLayout;

            public ThemeViewHolder(View view){
                super(view);

                iconView = view.findViewById(R.id.card_icon);
                titleView = view.findViewById(R.id.card_title);
                progressView = view.findViewById(R.id.avi);
                bannerView = view.findViewById(R.id.card_banner);
                actionView = view.findViewById(R.id.action_btn);
                containerLayout = view.findViewById(R.id.container_layout);
            }
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout_ attributes from XML are
            // not applied.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_row_sponsor_ad, null);

            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, final int position) {

            // Each theme needs at least two items, or the get(1) calls below throw. Item 0 gives
            // the banner image and the title. Item 1 gives the icon image, and its name is the
            // store link opened on tap.
            // Hide the entry that links to this app itself
            if(themes.get(position).getItems().get(1).getName().equalsIgnoreCase("https://play.google.com/store/apps/details?id="+getPackageName()))
                holder.containerLayout.setVisibility(View.GONE);
            else
                holder.containerLayout.setVisibility(View.VISIBLE);

            // The banner comes from item 0's path, cropped to 500 by 500, with a half-size
            // thumbnail loaded first. DiskCacheStrategy.ALL keeps both the source and the resized
            // result on disk.
            Glide.with(activity)
                    .load(themes.get(position).getItems().get(0).getPath())
                    .apply(new RequestOptions().centerCrop().override(500, 500).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .thumbnail(0.5f)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource){
                            holder.bannerView.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still place the image into the target
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource){
                            // Returning false leaves failure handling to Glide. The banner's
                            // visibility is left unchanged.
                            return false;
                        }
                    })
                    .into(holder.bannerView);


            // The icon comes from item 1's path at 300 by 300. Only a successful load hides the
            // row's spinner and reveals the icon and the title. On failure they keep whatever
            // visibility they had.
            Glide.with(activity)
                    .load(themes.get(position).getItems().get(1).getPath())
                    .apply(new RequestOptions().centerCrop().override(300, 300).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .thumbnail(0.5f)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource){
                            holder.progressView.setVisibility(View.GONE);
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.titleView.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource){
                            return false;
                        }
                    })
                    .into(holder.iconView);

            holder.titleView.setText(themes.get(position).getItems().get(0).getName());
            // A TextView must be selected for marquee scrolling to run.
            holder.titleView.setSelected(true);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when the row was bound.
                    openStoreLink(themes.get(position).getItems().get(1).getName());
                }
            });
        }

        /**
         * Opens the link with ACTION_VIEW. When no app can handle the URI, startActivity throws,
         * and the catch shows the toast instead.
         */
        public void openStoreLink(String appLink){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appLink));
                startActivity(intent);
            }catch (Exception e){
                Toast.makeText(activity, "Playstore is Not Installed...!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the up arrow enabled in onCreate. Every item returns true, so each is reported
        // as handled.
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();

                return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();

    }
}
