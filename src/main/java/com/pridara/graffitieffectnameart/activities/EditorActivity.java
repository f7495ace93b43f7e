/*
 * Runs the graffiti name editor. A startup dialog picks the word, and LoadGraffitiTask turns it
 * into one letter bitmap per character in GraffitiView plus one tab per letter. Control panels,
 * pickers and overlays then change the picture. Text, mosaic text and sticker overlays are stacked
 * as children of graffitiContainer, and TextActivity, StickerActivity, the gallery chooser and
 * UCrop return through onActivityResult by request code. A rewarded video either unlocks the
 * locked backgrounds or leads to a save, chosen by the unlockPending and saveAfterAd flags;
 * SaveImageTask then draws the graffiti image and a capture of the overlay layout into one PNG,
 * opens ShareActivity and finishes this activity and ApiConfig.hostActivity.
 */
package com.pridara.graffitieffectnameart.activities;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.gummybutton.GummyButton;
import com.pridara.graffitieffectnameart.R;
import com.pridara.graffitieffectnameart.utils.AdsHandler;
import com.pridara.graffitieffectnameart.views.GraffitiView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import unnamed.ApiConfig;
import unnamed.BackgroundAdapter;
import unnamed.BitmapDecoder;
import unnamed.LetterFragment;
import unnamed.RecyclerItemClickListener;
import unnamed.StickerInfo;
import unnamed.StickerView;
import unnamed.TextInfo;
import unnamed.TextOverlayView;

public class EditorActivity extends AppCompatActivity implements RewardedVideoAdListener, StickerView.StickerListener, TextOverlayView.TextOverlayListener {

    /**
     * Single rewarded video instance with this activity as its listener; onRewardedVideoAdClosed
     * and onRewardedVideoAdFailedToLoad both request a new load, so a load is started again after
     * each show or failure.
     */
    private RewardedVideoAd rewardedAd;
    /**
     * Shared by LoadGraffitiTask and SaveImageTask; each task creates a new dialog here in
     * onPreExecute and dismisses it in onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * File names listed from the backgrounds and backgroundsThumb asset folders. Thumbnails feed
     * the adapter, and a clicked adapter position indexes backgroundAssets, so both folders are
     * expected to list matching files in the same order. Both arrays are null if listing fails.
     */
    private String[] backgroundAssets, thumbAssets;
    /**
     * Word drawn when the startup dialog's first button is pressed; the second button replaces it
     * with the typed text before loading.
     */
    private String graffitiText = "Love";
    private Boolean firstColorChange = true;
    /**
     * Default styling sent to TextActivity for a new text overlay; this class only reads these
     * values, in openTextEditor.
     */
    private String fontName = "";
    private int textColor = Color.WHITE;
    private int textAlpha = 100;
    private int shadowColor = Color.BLACK;
    private int bgAlpha = 0;

    private float rotation = 0;
    private int bgColor = Color.BLACK;
    private String bgDrawable = "0";

    private int shadowProgress = 0;
    /**
     * Cancel icons of the mosaic text overlays made by showAddTextDialog. Both save paths make
     * them invisible so they do not end up in the captured image; icons of removed overlays stay
     * in the list.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Adapter positions that show the unlock dialog instead of applying their image. Filled in
     * onCreate and emptied by onRewarded, so an unlock lasts only for this activity instance.
     */
    private ArrayList<Integer> lockedBackgrounds = new ArrayList<>();
    /**
     * True while the rewarded video was opened from a locked background; onRewarded reads it to
     * choose the unlock branch over the save branch.
     */
    private Boolean unlockPending = false;
    /**
     * Set by a reward taken for saving. onRewardedVideoAdClosed() saves when it is true, and it also
     * suppresses the post-save interstitial.
     */
    private Boolean saveAfterAd = false;

    /**
     * Tells the 908 result whether to update the last overlay or add a new one. openTextEditor
     * sets it false and onTextEdit sets it true, each before TextActivity starts.
     */
    private Boolean editingExistingText;

    /**
     * Back, whether from the hardware key or from the toolbar's home button, only opens the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog(){
        PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setCancelable(true);
        pDialog
                .setTitle("Exit?")
                .setMessage(
                        "All your progress will be lost. Do you want to continue?"
                )
                .setIcon(R.drawable.ic_exit_to_app_black_24dp)
                .setIconTint(R.color.colorOverlay)
                .addButton("Exit", R.color.colorWhite, R.color.colorIcon, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // Calls the superclass directly because this class's onBackPressed only
                        // shows this dialog; calling it instead would reopen the dialog rather
                        // than leave.
                        EditorActivity.super.onBackPressed();
                    }
                })
                .addButton("Cancel", R.color.colorWhite, R.color.colorGrey2, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                        pDialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            // The toolbar's close icon arrives as android.R.id.home and goes through the same exit
            // dialog as the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.exit_menu:

                // Offers two ways to save. Watching the rewarded video leads to onRewarded, which
                // hides titleText and sets saveAfterAd, and the save then runs on close. The other
                // button saves at once with titleText left as it is.
                final PrettyDialog dialog = new PrettyDialog(this);
                dialog.setCancelable(true);
                dialog
                        .setTitle("Remove Watermark!")
                        .setMessage(
                                "Watch a Video Ad to remove watermark from the image or you can save with watermark"
                        )
                        .setIcon(R.drawable.ic_exit_to_app_black_24dp)
                        .setIconTint(R.color.colorOverlay)
                        .addButton("Watch Video Ad", R.color.colorWhite, R.color.colorGrey2, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Cleared so the reward from this video takes the save branch in
                                // onRewarded, not the unlock branch.
                                unlockPending = false;

                                // With no video loaded, a new load starts and the dialog closes
                                // without saving, so the user has to choose the option again.
                                if (rewardedAd.isLoaded()){

                                    rewardedAd.show();
                                } else {

                                    loadAd();
                                }
                                dialog.dismiss();
                            }
                        })
                        .addButton("Save with watermark", R.color.colorWhite, R.color.colorIcon, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                dialog.dismiss();
                                // Borders and cancel icons are hidden first because SaveImageTask
                                // draws a capture of captureLayout into the file.
                                deselectAllOverlays();

                                for (int i=0;i<imageViews.size();i++){

                                    if (imageViews.get(i)!=null)
                                        imageViews.get(i).setVisibility(View.INVISIBLE);
                                }

                                (new SaveImageTask()).execute();
                            }
                        }).show();
                break;
        }
        // Every item reports itself handled, including ids not listed in the switch.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        AdView adView = findViewById(R.id.ad_view);
        AdsHandler.instance.loadBanner(adView);

        // Positions in the background list that need a reward; any other position applies its
        // image directly.
        lockedBackgrounds.add(1);
        lockedBackgrounds.add(4);
        lockedBackgrounds.add(5);
        lockedBackgrounds.add(7);
        lockedBackgrounds.add(8);
        lockedBackgrounds.add(10);
        lockedBackgrounds.add(12);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorText));
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_24dp);

        // The listener is attached before the first load so that load and all later video events
        // call back into this activity.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(EditorActivity.this);
        rewardedAd.setRewardedVideoAdListener(EditorActivity.this);
        loadAd();

        slideInAnimation = AnimationUtils.loadAnimation(EditorActivity.this, R.anim.slide_up);
        slideOutAnimation = AnimationUtils.loadAnimation(EditorActivity.this, R.anim.slide_down);

        try {

            backgroundAssets = getAssets().list("backgrounds");
            thumbAssets = getAssets().list("backgroundsThumb");
        } catch (IOException e) {

            // On an IOException both lists stay null and the adapter receives a null thumbnail
            // list.
            backgroundAssets = null;
            thumbAssets = null;
            e.printStackTrace();
        }

        graffitiView = findViewById(R.id.graffitiView);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        btnFont = findViewById(R.id.btn_font);
        btnShadow = findViewById(R.id.btn_shadow);
        btnBackground = findViewById(R.id.btn_background);
        btnHideFont = findViewById(R.id.btn_font_hide);
        btnHideShadow = findViewById(R.id.btn_shadow_hide);
        btnHideBackground = findViewById(R.id.btn_background_hide);
        btnGallery = findViewById(R.id.btn_add_gallery);
        btnAddText = findViewById(R.id.btn_add_text);
        btnSticker = findViewById(R.id.btn_add_sticker);
        btnAddTextOverlay = findViewById(R.id.btn_add_text_overlay);
        graffitiContainer = findViewById(R.id.graffitiContainer);

        panelFont = findViewById(R.id.panel_font);
        panelShadow = findViewById(R.id.panel_shadow);
        panelBackground = findViewById(R.id.panel_background);

        shadowXSeekBar = findViewById(R.id.shadowXseekBar);
        shadowYSeekBar = findViewById(R.id.shadowYseekBar);
        shadowColorPicker = findViewById(R.id.shadowColorSeekBar);
        backgroundColorPicker = findViewById(R.id.backgroundColorSeekBar);

        recyclerView = findViewById(R.id.recyclerView);
        watermarkSwitch = findViewById(R.id.watermark_switch);

        deselectArea = findViewById(R.id.deselect_area);
        captureLayout = findViewById(R.id.graffitiContainerRelativeParent);

        titleText = findViewById(R.id.titleText);

        // Makes the graffiti view, the capture parent and the overlay container the same square of
        // ApiConfig.screenSize pixels per side, so overlay positions and the capture share the
        // graffiti view's coordinates.
        graffitiView.getLayoutParams().width = ApiConfig.screenSize;
        graffitiView.getLayoutParams().height = ApiConfig.screenSize;
        captureLayout.getLayoutParams().width = ApiConfig.screenSize;
        captureLayout.getLayoutParams().height = ApiConfig.screenSize;

        graffitiContainer.getLayoutParams().width = ApiConfig.screenSize;
        graffitiContainer.getLayoutParams().height = ApiConfig.screenSize;

        // Published through ApiConfig before the startup dialog can start letter loading.
        ApiConfig.currentGraffitiView = graffitiView;

        // The startup dialog cannot be cancelled, so the letters load only after one of its
        // buttons is pressed.
        showStartupTextDialog();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        backgroundAdapter = new BackgroundAdapter(EditorActivity.this, thumbAssets, lockedBackgrounds);
        recyclerView.setAdapter(backgroundAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(EditorActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, final int position) {

                // A locked position remembers its index and asks for a video. An unlocked one
                // loads the full-size asset at the same index from the backgrounds folder.
                if (lockedBackgrounds.contains(position)){

                    pendingBackgroundIndex = position;
                    final PrettyDialog dialog = new PrettyDialog(EditorActivity.this);
                    dialog.setCancelable(true);
                    dialog
                            .setTitle("Unlock Background!")
                            .setMessage(
                                    "Watch a Video Ad to Temporarily Unlock All The Backgrounds."
                            )
                            .setIcon(R.drawable.ic_exit_to_app_black_24dp)
                            .setIconTint(R.color.colorOverlay)
                            .addButton("Watch Video Ad", R.color.colorWhite, R.color.colorGrey2, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Set before showing so onRewarded takes the unlock branch.
                                    // With no video loaded, a load starts, a toast is shown and
                                    // nothing unlocks.
                                    unlockPending = true;
                                    if (rewardedAd.isLoaded()){

                                        rewardedAd.show();
                                    } else {

                                        loadAd();
                                        Toast.makeText(EditorActivity.this, "No Internet Connection Found!", Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .addButton("Cancel", R.color.colorWhite, R.color.colorIcon, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    graffitiView.setBackgroundImageForGraffitiImage(ApiConfig.loadAssetBitmap(EditorActivity.this, "backgrounds/" + backgroundAssets[position]));                       }
                            }

            @Override public void onItemLongClick(View view, int position) {

                        }
                    }));


        deselectArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                        // Tapping the area around the overlays hides every overlay border.
                        deselectAllOverlays();
                            }
                        });

        btnAddText.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {

                openTextEditor();
            }
        });


                        btnSticker.setAction(new GummyButton.ActionListener() {
                            @Override
                            public void onAction(MotionEvent view) {

                // The chosen sticker comes back as request 909 with a sticker_id extra.
                startActivityForResult(new Intent(EditorActivity.this, StickerActivity.class), 909);
                            }
                        });

        btnAddTextOverlay.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {
                                showAddTextDialog();
                            }
        });

        watermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Passes the switch state straight to GraffitiView on
                                        // every change.
                                        graffitiView.setSwitchState(isChecked);
                                    }
                                });

                        btnGallery.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {

                pickImageFromGallery();
                            }
                        });




        btnBackground.setAction(new GummyButton.ActionListener() {
                            @Override
                            public void onAction(MotionEvent view) {
                                // Each show button makes its panel visible before sliding it in.
                                // The matching hide button sets GONE, slides it out and reports
                                // the close to AdsHandler.
                                panelBackground.setVisibility(View.VISIBLE);
                                panelBackground.startAnimation(slideInAnimation);

                            }
                        });

        btnHideBackground.setAction(new GummyButton.ActionListener() {
                            @Override
                            public void onAction(MotionEvent view) {

                                panelBackground.setVisibility(View.GONE);
                                panelBackground.startAnimation(slideOutAnimation);

                                AdsHandler.instance.onPanelClosed();
                            }
                        });

        btnShadow.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {
                panelShadow.setVisibility(View.VISIBLE);
                panelShadow.startAnimation(slideInAnimation);


            }
        });

        btnHideShadow.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {
                panelShadow.setVisibility(View.GONE);
                panelShadow.startAnimation(slideOutAnimation);

                AdsHandler.instance.onPanelClosed();
            }
        });

        btnFont.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {
                panelFont.setVisibility(View.VISIBLE);
                panelFont.startAnimation(slideInAnimation);


            }
        });


        btnHideFont.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {
                panelFont.setVisibility(View.GONE);
                panelFont.startAnimation(slideOutAnimation);

                AdsHandler.instance.onPanelClosed();
            }
        });



        shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a signed offset: progress 100 gives 0, 150 gives 50 and 0 gives
                // -100.
                graffitiView.setShadowXForGraffitiImage(progress - 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same mapping as the X bar: progress 120 moves the shadow by 20 and progress 80
                // by -20.
                graffitiView.setShadowYForGraffitiImage(progress - 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowColorPicker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Every shadow color change goes straight to the graffiti image, with no
                // first-call guard like the background picker's.
                graffitiView.setShadowColorForGraffitiImage(color);

            }
        });

        backgroundColorPicker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                // The first callback comes from the picker's initial setup, not from the user
                if (!firstColorChange)
                    graffitiView.setBackgroundColorForGraffitiImage(color);

                // Cleared after every call, so only the very first callback is skipped.
                firstColorChange = false;
            }
        });
    }

    private void loadAd(){

        // Each call requests a fresh video for the unit id stored in the string resources.
        rewardedAd.loadAd(getResources().getString(R.string.admob_reward_ad_unit_id), new AdRequest.Builder().build());
    }

    /**
     * Shows a dialog whose OK button adds a mosaic text overlay that the user can drag vertically
     * and delete with its own cancel icon.
     */
    private void showAddTextDialog(){

        final Dialog dialog = new Dialog(EditorActivity.this);
        dialog.setContentView(R.layout.dialog_add_text);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        dialog.setCancelable(true);

        final EditText input = dialog.findViewById(R.id.edittext);
        GummyButton ok = dialog.findViewById(R.id.add_text);
        GummyButton cancel = dialog.findViewById(R.id.cancle_text);

        ok.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent event) {

                // Input is trimmed, so text made only of whitespace counts as empty and keeps the
                // dialog open.
                if (input.getText().toString().trim().equals("")){

                    Toast.makeText(EditorActivity.this, "Please Enter Some Text First", Toast.LENGTH_SHORT).show();
                } else {

                    dialog.dismiss();

                    final View view = LayoutInflater.from(EditorActivity.this).inflate(R.layout.overlay_text_mosaic, null);
                    final RelativeLayout layout = view.findViewById(R.id.editableLinearLayout);
                    TextView textView = view.findViewById(R.id.textView1);

                    textView.setText(input.getText().toString().trim());

                    ImageView cancel = view.findViewById(R.id.cancel);

                    // Kept so both save paths can hide this icon before capturing.
                    imageViews.add(cancel);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Removes the whole inflated overlay, not just the text, from the
                            // container.
                            graffitiContainer.removeView(view);
                        }
                    });

                    // Lets the text be dragged vertically while it stays inside the image
                    textView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            final int X = (int) event.getRawX();
                            final int Y = (int) event.getRawY();
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) layout
                                            .getLayoutParams();
                                    // Records where inside the overlay the finger landed. With raw
                                    // Y 500 and topMargin 300 the offset is 200, so a later move
                                    // to raw Y 560 sets topMargin 360 and the grab point stays
                                    // under the finger.
                                    dragOffsetY = Y - lParams.topMargin;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    break;
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    break;
                                case MotionEvent.ACTION_POINTER_UP:
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
                                            .getLayoutParams();

                                    // Keeps the new top above zero and leaves 40 dp below it
                                    // inside the square. With screenSize 1080 and density 2, 40 dp
                                    // is 80 px, so topMargin may go from 1 to 999. A move outside
                                    // that range is ignored rather than clamped.
                                    if (Y - dragOffsetY > 0 && Y - dragOffsetY + EditorActivity.dpToPx(EditorActivity.this, 40) < ApiConfig.screenSize) {

                                        layoutParams.topMargin = Y - dragOffsetY;
                                        layout.setLayoutParams(layoutParams);
                                    }
                                    break;
                            }

                            layout.invalidate();
                            // Consumes every touch so the text view alone handles the drag.
                            return true;
                        }
                    });
                    graffitiContainer.addView(view);
                }
            }
        });


        cancel.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offset between the raw touch Y and the dragged overlay's topMargin. It is shared by all
     * mosaic overlays, and each ACTION_DOWN overwrites it.
     */
    private int dragOffsetY;


    /**
     * Starts TextActivity for a new overlay at 100 dp with a 200 dp box, empty text and this
     * activity's default styling; the result returns as request 908.
     */
    private void openTextEditor(){

        editingExistingText = false;
        Intent textEditorIntent = new Intent(EditorActivity.this, TextActivity.class);

        Bundle bundle = new Bundle();

        bundle.putFloat("X", EditorActivity.dpToPx(EditorActivity.this, 100));
        bundle.putFloat("Y", EditorActivity.dpToPx(EditorActivity.this, 100));
        bundle.putInt("wi", EditorActivity.dpToPx(EditorActivity.this, 200));
        bundle.putInt("he", EditorActivity.dpToPx(EditorActivity.this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", fontName);
        bundle.putInt("tColor", textColor);
        bundle.putInt("tAlpha", textAlpha);
        bundle.putInt("shadowColor", shadowColor);
        bundle.putInt("shadowProg", shadowProgress);
        bundle.putString("bgDrawable", bgDrawable);
        bundle.putInt("bgColor", bgColor);
        bundle.putInt("bgAlpha", bgAlpha);
        bundle.putFloat("rotation", rotation);
        bundle.putString("view", "mosaic");

        textEditorIntent.putExtras(bundle);

        startActivityForResult(textEditorIntent, 908);
    }


    /**
     * Ignores the Context and uses the system display density, truncating the result: 100 dp at
     * density 2.75 gives 275 px, and 3 dp at 1.5 gives 4 because 4.5 is truncated.
     */
    public static int dpToPx(Context c, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void pickImageFromGallery(){

        // Below Jelly Bean the check is skipped. From Jelly Bean on, a missing read permission
        // leads to a request with code 101, and onRequestPermissionsResult calls this method again
        // once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ContextCompat.checkSelfPermission(EditorActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {

            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                    "Storage read/write permission is needed to pick image from gallery and save your created image to gallery.", 101);
        } else {

            // Asks for openable images, narrowed to JPEG and PNG on KitKat and later; the pick
            // returns as request 98.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 98);
        }
    }

    /**
     * Shows a rationale dialog before the permission request when one is due, and sends the
     * request directly otherwise.
     */
    protected void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {

        // When ActivityCompat.shouldShowRequestPermissionRationale returns true, the rationale dialog
        // comes first and its Ok button sends the request. Otherwise the request goes out directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog("Permission Needed!", rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(EditorActivity.this, new String[]{permission}, requestCode);
                        }
                    }, "Ok",
                    null, "Cancel");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener okListener, String okButtonLabel,
                                   DialogInterface.OnClickListener cancelListener, String cancelButtonLabel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener, as passed for Cancel by requestPermissionWithRationale, makes the
        // button only close the dialog.
        builder.setPositiveButton(okButtonLabel, okListener);
        builder.setNegativeButton(cancelButtonLabel, cancelListener);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {

            Uri imagepath;
            Bundle value;

            switch (requestCode) {

            // A gallery pick goes to UCrop first. The cropped result returns under
            // UCrop.REQUEST_CROP, which applies it and then shows an interstitial.
            case 98:

                imagepath = data.getData();

                if (imagepath != null) {

                    startCrop(imagepath);
                } else {

                    Toast.makeText(this, "Can not retrieve selected image.", Toast.LENGTH_SHORT).show();
                }
                break;

                case UCrop.REQUEST_CROP:

                    applyCroppedImage(data);
                    AdsHandler.instance.showInterstitial();
                    break;

                    case 908:

                        // Builds a TextInfo from the returned extras; the second argument of each
                        // getter is the value used when that key is missing.
                        value = data.getExtras();

                        TextInfo ti = new TextInfo();

                        ti.setPosX(value.getInt("X", 0));
                        ti.setPosY(value.getInt("Y", 0));
                        ti.setWidth(value.getInt("wi", dpToPx(EditorActivity.this, 200)));
                        ti.setHeight(value.getInt("he", dpToPx(EditorActivity.this, 200)));
                        ti.setText(value.getString("text", ""));
                        ti.setFontName(value.getString("fontName", ""));
                        ti.setTextColor(value.getInt("tColor", Color.parseColor("#4149b6")));
                        ti.setTextAlpha(value.getInt("tAlpha", 100));
                        ti.setShadowColor(value.getInt("shadowColor", Color.parseColor("#7641b6")));
                        ti.setShadowProg(value.getInt("shadowProg", 5));
                        ti.setBgColor(value.getInt("bgColor", 0));
                        ti.setBgDrawable(value.getString("bgDrawable", "0"));
                        ti.setBgAlpha(value.getInt("bgAlpha", 255));
                        ti.setRotation(value.getFloat("rotation", 0));

                        // An edit replaces the info of the container's last child, the same view
                        // onTextEdit read from. Otherwise a new overlay is added with its border
                        // shown.
                        if (editingExistingText){

                            ((TextOverlayView) graffitiContainer.getChildAt(graffitiContainer.getChildCount() - 1)).setTextInfo(ti);
                            editingExistingText = false;
                        } else {

                            // Cleared first so the new overlay is the only one with a visible
                            // border.
                            deselectAllOverlays();

                            final TextOverlayView newTextOverlayView = new TextOverlayView(EditorActivity.this);
                            graffitiContainer.addView(newTextOverlayView);
                            newTextOverlayView.setTextInfo(ti);
                            newTextOverlayView.setTextListener(EditorActivity.this);
                            newTextOverlayView.setBorderVisibility(true);
                        }

                        // New and edited text both count as an added overlay for AdsHandler.
                        AdsHandler.instance.onOverlayAdded();


                        break;

            case 909:

                // The res_id source type marks the returned sticker_id as the sticker's source; no
                // bitmap is given.
                addStickerOverlay("res_id", data.getStringExtra("sticker_id"), null);
                AdsHandler.instance.onOverlayAdded();
                break;
            }
        }
    }

    /**
     * Adds a StickerView to the container with its border shown. It starts at 100 dp, 140 dp
     * square, unrotated, at opacity 100 with hue 0, white color type and coordinates 0,0.
     */
    private void addStickerOverlay(String identifier, String source, Bitmap bitmap) {

        StickerInfo si = new StickerInfo();
        si.setPosX(EditorActivity.dpToPx(EditorActivity.this, 100));
        si.setPosY(EditorActivity.dpToPx(EditorActivity.this, 100));
        si.setWidth(EditorActivity.dpToPx(EditorActivity.this, 140));
        si.setHeight(EditorActivity.dpToPx(EditorActivity.this, 140));
        si.setRotation(0.0F);

        si.setSourceType(identifier);
        si.setBitmap(bitmap);

        si.setColorType("white");
        si.setType("STICKER");
        si.setOpacity(100);
        si.setColor(0);
        si.setStickerId(source);
        si.setHue(0);
        si.setCoordinates("0,0");

        StickerView sticker = new StickerView(EditorActivity.this);
        // The sticker is given the full window size, not the size of the square container.
        sticker.setDisplaySize(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        sticker.setComponentInfo(si);
        // generateViewId gives each sticker its own view id.
        sticker.setId(View.generateViewId());
        graffitiContainer.addView(sticker);
        sticker.setStickerListener(EditorActivity.this);
        sticker.setBorderVisibility(true);
    }

    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onTouchDown(View view) {

    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    /**
     * Only TextOverlayView and StickerView children have borders to hide; mosaic text overlays and
     * other children are left as they are.
     */
    public void deselectAllOverlays(){

        int count = graffitiContainer.getChildCount();
        View v;

        for (int i = 0; i < count; i++) {

            v = graffitiContainer.getChildAt(i);

            if (v instanceof TextOverlayView)
                ((TextOverlayView) v).setBorderVisibility(false);


            if (v instanceof StickerView)
                ((StickerView) v).setBorderVisibility(false);
        }
    }

    /**
     * UCrop.getOutput returning null shows a toast. Otherwise the cropped file is decoded at a
     * scaled size and set as the graffiti background.
     */
    private void applyCroppedImage(Intent data) {

        Uri resultUri = UCrop.getOutput(data);
        if (null == resultUri) {

            Toast.makeText(this, "Can not retrieve cropped image.", Toast.LENGTH_SHORT).show();
        } else {

            graffitiView.setBackgroundImageForGraffitiImage(decodeScaledBitmap(resultUri));
        }
    }
    /**
     * Reads the image twice. A bounds-only decode gets its size, the stream is closed, and
     * BitmapDecoder.decodeScaled loads the image again at the computed size.
     */
    private Bitmap decodeScaledBitmap(Uri uri) {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        float scale = 1F;
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fit the longer side of the image into the editor's square
        if (imageWidth < imageHeight) {

            // Example: a 3000x4000 image with screenSize 1080 takes this branch, so scale is
            // 1080/4000 = 0.27 and the target is 810x1080. A 600x800 image keeps scale 1, and a
            // square image takes the width branch.
            if (imageHeight > ApiConfig.screenSize) {
                scale = ApiConfig.screenSize / (imageHeight * 1F);
                Log.d("test", " if width " + ApiConfig.screenSize + " imageHeight " + imageHeight + " scale " + scale);

            }
        } else {

            if (imageWidth > ApiConfig.screenSize) {

                scale = ApiConfig.screenSize / (imageWidth * 1F);
                Log.d("test", " else width " + ApiConfig.screenSize + " imageWidth " + imageWidth + " scale " + scale);
            }
        }

        // Target sizes are truncated by the int cast; 1000 x 0.27 gives 270.
        return BitmapDecoder.decodeScaled(this, uri, (int) (imageWidth * scale), (int) (imageHeight * scale));
    }

    private void startCrop(Uri mContentUri) {
        // Every crop writes to the same cache file, replacing the previous one. The 1:1 ratio
        // matches the square editor, and the result comes back as UCrop.REQUEST_CROP.
        UCrop.of(mContentUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))
                .withAspectRatio(1.0f, 1.0f).start(EditorActivity.this);
    }


    private void showStartupTextDialog(){
        final Dialog dialog = new Dialog(EditorActivity.this);
        dialog.setContentView(R.layout.dialog_startup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        dialog.setCancelable(false);

        final EditText input = dialog.findViewById(R.id.edittext2);
        GummyButton button1 = dialog.findViewById(R.id.btn1);
        GummyButton button2 = dialog.findViewById(R.id.btn2);



        button1.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {

                dialog.dismiss();
                new LoadGraffitiTask(graffitiText).execute();
            }
        });

        button2.setAction(new GummyButton.ActionListener() {
            @Override
            public void onAction(MotionEvent view) {

                // Only zero-length input is rejected, since the text is not trimmed here.
                if(input.getText().toString() == null || input.getText().toString().length() <= 0){

                    Toast.makeText(EditorActivity.this, "Please insert some text!", Toast.LENGTH_SHORT).show();
                } else{

                    graffitiText = input.getText().toString();

                    dialog.dismiss();
                    new LoadGraffitiTask(graffitiText).execute();
                }
            }
        });



        dialog.show();
    }

    private GraffitiView graffitiView;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerItems fragmentList;

    private FragmentPagerItemAdapter fragmentAdapter;

    private GummyButton btnFont, btnShadow, btnBackground;
    private GummyButton btnHideFont, btnHideShadow, btnHideBackground;
    private GummyButton btnGallery;

    private GummyButton btnAddText, btnSticker, btnAddTextOverlay;

    private LinearLayout panelFont, panelShadow, panelBackground;

    /**
     * Holds all text, mosaic and sticker overlays. Its last child is the view that onTextEdit and
     * an edit result act on.
     */
    private RelativeLayout graffitiContainer;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private SeekBar shadowXSeekBar, shadowYSeekBar;

    private ColorSeekBar shadowColorPicker, backgroundColorPicker;

    private RecyclerView recyclerView;

    private BackgroundAdapter backgroundAdapter;

    private Switch watermarkSwitch;

    private FrameLayout deselectArea;
    /**
     * The view captured and drawn over the graffiti image by SaveImageTask.
     */
    private RelativeLayout captureLayout;

    /**
     * Gets its background color from the first letter's palette after loading; the save reward
     * hides it.
     */
    private TextView titleText;
    /**
     * Position of the last locked background the user clicked.
     */
    private int pendingBackgroundIndex;

    // Reloads the rewarded ad and saves the image once a reward for it was earned
    @Override
    public void onRewardedVideoAdClosed() {

        // Starts the next load whether or not a reward was earned.
        loadAd();

        // Only onRewarded's save branch sets saveAfterAd, so closing the video without a reward
        // saves nothing.
        if (saveAfterAd){

            deselectAllOverlays();

            for (int i=0;i<imageViews.size();i++){

                if (imageViews.get(i)!=null)
                imageViews.get(i).setVisibility(View.INVISIBLE);
            }

            (new SaveImageTask()).execute();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // unlockPending decides what the reward buys. When true, all backgrounds are unlocked.
        // When false, the title is hidden and saveAfterAd is set so onRewardedVideoAdClosed() saves
        // the image.
        if (unlockPending){

            // Clearing the shared list and handing it back to the adapter frees every position for
            // the rest of this instance.
            lockedBackgrounds.clear();
            backgroundAdapter.setLockedBackgrounds(lockedBackgrounds);
            Toast.makeText(EditorActivity.this, "Backgrounds Unlocked Temporarily!", Toast.LENGTH_SHORT).show();
            unlockPending = false;
        } else {

            titleText.setVisibility(View.GONE);
            saveAfterAd = true;
            unlockPending = false;
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        // Retries at once, whatever the error code.
        loadAd();
    }

    /**
     * Fades the view's background from the overlay white color to the palette's most common color
     * at 80% alpha; without a swatch nothing changes.
     */
    private void applyPaletteBackground(TextView view, Palette palette) {
        Palette.Swatch swatch = findLargestSwatch(palette);

        if (swatch != null) {
            int startingColor = ContextCompat.getColor(EditorActivity.this, R.color.colorOverlayWhite);
            // A swatch color with alpha 255 ends at alpha 204.
            int endingColor = withAlpha(swatch.getRgb(), 0.80f);
            animateBackgroundColor(view, startingColor, endingColor);

        }
    }

    private void animateBackgroundColor(final TextView view, final int startingColor, final int endingColor) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), startingColor, endingColor);
        // Over 1500 ms ArgbEvaluator blends each ARGB channel, and every update sets the view's
        // background.
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static int withAlpha(int color, float alphaFactor) {
        // Scales the existing alpha and rounds it: alpha 200 with factor 0.5 gives 100, while red,
        // green and blue are kept.
        int alpha = Math.round(Color.alpha(color) * alphaFactor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    private Palette.Swatch findLargestSwatch(Palette palette) {
        Palette.Swatch largestSwatch = null;

        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                // The strict comparison keeps the first swatch when populations tie. A null
                // palette or one without swatches returns null.
                if (largestSwatch == null || swatch.getPopulation() > largestSwatch.getPopulation()) {
                    largestSwatch = swatch;
                }
            }

        }
        return largestSwatch;
    }

    /**
     * Rebuilds everything derived from the word. It gives GraffitiView one bitmap per character
     * and builds one LetterFragment tab per character, each carrying its lowercase letter and its
     * index.
     */
    private void setupGraffitiText(String text) {

        // Cleared first so index i in both lists matches character i of the new word; for Love
        // both end with four entries.
        ApiConfig.letterWidths.clear();
        ApiConfig.letterHeights.clear();
        graffitiView.setGraffitiTextImages(loadLetterBitmaps(text));
        fragmentList = new FragmentPagerItems(this);

        for (int i = 0; i < text.length(); i++) {

            Bundle data = new Bundle();
            data.putChar(ApiConfig.letterKey, text.toLowerCase().charAt(i));
            data.putInt(ApiConfig.indexKey, i);

            // Tab titles are uppercase, so Love shows L, O, V and E.
            String tabTitle = text.toUpperCase();
            fragmentList.add(FragmentPagerItem.of(tabTitle.charAt(i) + "", LetterFragment.class, data));

            // Width and height each come from a new call to loadLetterBitmaps, which loads every
            // letter of the word again.
            ApiConfig.letterWidths.add(loadLetterBitmaps(text).get(i).getWidth());
            ApiConfig.letterHeights.add(loadLetterBitmaps(text).get(i).getHeight());
        }
        fragmentAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), fragmentList);

        // The adapter is set before tabLayout.setViewPager so the tabs are built from the new
        // letter list.
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setViewPager(viewPager);

    }

    private ArrayList<Bitmap> loadLetterBitmaps(String graffitiText) {

        ArrayList<Bitmap> letterBitmaps = new ArrayList<>();
        for (int i = 0; i < graffitiText.length(); i++) {

            // For Love this loads l.png, o.png, v.png and e.png from the current theme folder;
            // uppercase input uses the same lowercase assets.
            letterBitmaps.add(ApiConfig.loadAssetBitmap(EditorActivity.this, "themes/" + ApiConfig.themeName + "/" + graffitiText.toLowerCase().charAt(i) + ".png"));
        }

        return letterBitmaps;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 101:

                // A denial, or an empty result from an interrupted request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    pickImageFromGallery();
                }
                return;

            default:
                // Results for any other request code go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The remaining RewardedVideoAdListener callbacks need no handling here.
     */
    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void h() {

    }

    /**
     * Reads the TextInfo of the container's last child, which must be a TextOverlayView or the
     * cast fails, and reopens TextActivity with its values. The result returns as request 908 with
     * editingExistingText set.
     */
    @Override
    public void onTextEdit() {

        editingExistingText = true;
        TextInfo ti = ((TextOverlayView) graffitiContainer.getChildAt(graffitiContainer.getChildCount() - 1)).getTextInfo();

        Intent textEditorIntent = new Intent(EditorActivity.this, TextActivity.class);

        Bundle bundle = new Bundle();

        bundle.putFloat("X", ti.getPosX());
        bundle.putFloat("Y", ti.getPosY());
        bundle.putInt("wi", ti.getWidth());
        bundle.putInt("he", ti.getHeight());
        bundle.putString("text", ti.getText());
        bundle.putString("fontName", ti.getFontName());
        bundle.putInt("tColor", ti.getTextColor());
        bundle.putInt("tAlpha", ti.getTextAlpha());
        bundle.putInt("shadowColor", ti.getShadowColor());
        bundle.putInt("shadowProg", ti.getShadowProg());
        bundle.putString("bgDrawable", ti.getBgDrawable());
        bundle.putInt("bgColor", ti.getBgColor());
        bundle.putInt("bgAlpha", ti.getBgAlpha());
        bundle.putFloat("rotation", ti.getRotation());

        textEditorIntent.putExtras(bundle);

        startActivityForResult(textEditorIntent, 908);
    }

    /**
     * doInBackground does nothing. All loading runs on the main thread in onPostExecute, after the
     * progress dialog has been dismissed.
     */
    private class LoadGraffitiTask extends AsyncTask<Void, Void, Void> {

        String text;

        private LoadGraffitiTask(String text){

            this.text = text;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EditorActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading Graffiti Editor");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // Runs before refresh so GraffitiView already has the new letter images and ApiConfig
            // the new sizes.
            setupGraffitiText(text);

            graffitiView.refresh();

            // The palette comes from the first letter only; the startup dialog keeps the word
            // non-empty, so index 0 exists.
            Palette palette = Palette.from(loadLetterBitmaps(text).get(0)).generate();

            applyPaletteBackground(titleText, palette);
        }
    }

    /**
     * Writes the final picture to external storage, registers it with the media scanner and hands
     * the path to ShareActivity.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {

        File savedFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EditorActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Saving Image");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            OutputStream fOut = null;
            try {

                // Output goes to the ApiConfig.outputFolder folder on external storage, which is
                // created if missing.
                File outDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ApiConfig.outputFolder + "/");
                if (!outDir.exists())
                    outDir.mkdirs();

                // The name is the day, month, year and 12-hour time to the second. createNewFile
                // leaves an existing file of that name in place, and the stream then overwrites
                // it.
                String name = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss").format(System.currentTimeMillis());
                savedFile = new File(outDir, name + ".png");
                savedFile.createNewFile();
                fOut = new FileOutputStream(savedFile);

                int height = graffitiView.getGraffitiImageWidth();
                int width = graffitiView.getGraffitiImageWidth();
                // The output is a square whose side is the graffiti image width.
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(result);

                // Graffiti image first, then the overlays captured from the layout on top
                tempCanvas.drawBitmap(graffitiView.getFinalGraffitiImage(), 0, 0, null);
                // The layout capture is scaled to the same square and drawn over the graffiti
                // image, so overlays placed on the screen-sized layout land at matching spots on
                // the full-size image.
                tempCanvas.drawBitmap(Bitmap.createScaledBitmap(ApiConfig.captureView(captureLayout), graffitiView.getGraffitiImageWidth(), graffitiView.getGraffitiImageWidth(), false), 0, 0, null);

                // PNG is lossless, so the quality value 100 has no effect on the output.
                result.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();

                // Asks the media scanner to index the new file so gallery apps can list it.
                MediaScannerConnection.scanFile(EditorActivity.this, new String[]{savedFile.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String s, Uri uri) {

                    }
                });

            } catch (Exception e) {

                // A failure is logged, and onPostExecute then keeps the editor open.
                Log.e("saveToExternalStorage()", e.getMessage());
                // A null file is the failure signal that onPostExecute checks.
                savedFile = null;
                try {
                    if (fOut != null)
                        fOut.close();
                } catch (IOException ignored) {
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // On failure the editor stays open and nothing else runs.
            if (savedFile == null) {
                Toast.makeText(EditorActivity.this, "Image Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }

            MediaScannerConnection.scanFile(EditorActivity.this, new String[]{savedFile.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {

                }

                @Override
                public void onScanCompleted(String s, Uri uri) {

                }
            });

            Toast.makeText(EditorActivity.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();

            // The file path goes to ShareActivity as the saved_path extra.
            startActivity(new Intent(EditorActivity.this, ShareActivity.class).putExtra("saved_path", savedFile.getAbsolutePath()));

            // A save bought with a rewarded video is not followed by an interstitial.
            if (!saveAfterAd)
                AdsHandler.instance.showInterstitial();

            // Finishes the host activity and this one, so leaving ShareActivity does not return to
            // either.
            ApiConfig.hostActivity.finish();
            finish();
        }
    }
}
