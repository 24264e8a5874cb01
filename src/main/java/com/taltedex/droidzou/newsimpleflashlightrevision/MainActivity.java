/*
 * Runs a flashlight screen with five modes picked from a horizontal bitmap picker (0 screen light,
 * 1 SOS, 2 main flash, 3 bulb, 4 police), gated by a vertical slide switch that sets lightOn.
 * currentUi records the active mode; a picker change calls exitUi on the old mode, and hideUiView
 * with switchView swaps the visible panel. The setting, police and bulb panels are ViewStubs
 * inflated on first use and tracked by the three Inflated flags. handler3 is handed to the base
 * class and dispatches delayed work by message code, while lifecycle callbacks pause police mode
 * and release receivers.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.activity.ADActivity;
import com.taltedex.droidzou.newsimpleflashlightrevision.activity.ScreenActivity;
import com.taltedex.droidzou.newsimpleflashlightrevision.receiver.BatteryReceiver;
import com.taltedex.droidzou.newsimpleflashlightrevision.services.DownLoadManagerService;
import com.taltedex.droidzou.newsimpleflashlightrevision.util.ListenerHelper;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.BatteryView;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.BitmapScrollPicker;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.FloatImageView;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.SlideListener;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.SwitchVerticalSlide;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.ScrollPicker;

import java.util.ArrayList;


public class MainActivity extends ScreenActivity implements View.OnLongClickListener, SlideListener {

 private BatteryReceiver batteryReceiver;

 private boolean lightOn;
 /**
  * Starts as MAIN to match picker position 2, which initPicker selects.
  */
 private UiType currentUi = UiType.UI_TYPE_MAIN;

 /**
  * Each flag guards a one-time ViewStub.inflate; a stub is removed from its parent when inflated,
  * so a second inflate would throw IllegalStateException.
  */
 private boolean settingInflated;
 private boolean policeInflated;
 private boolean bulbInflated;

 private FloatImageView adView;
 private ImageView adBackground;


 /**
  * Message codes: 15 guide, 20 and 25 forward to the bulb and police handlers, 30 re-posts itself
  * as 35 after 3000 ms, 10 switches the light off, 5 rate prompt, 45 and 50 update toasts, 40 ad
  * prompt, 55 refresh. Returning true marks every message as consumed.
  */
 private Handler handler3 = new Handler(new Handler.Callback(){

  @Override
  public boolean handleMessage(Message msg){
   switch (msg.what){
    case 15:
     showGuide();
     break;

    case 20:
     // A fresh Message carries only obj and arg1 onward, because the Looper recycles the original
     // once handleMessage returns; what is not copied is lost.
     Message bulbMsg = new Message();
     bulbMsg.obj = msg.obj;
     bulbMsg.arg1 = msg.arg1;
     handleBulbMessage(bulbMsg);
     break;
    case 25:
     Message policeMsg = new Message();
     policeMsg.obj = msg.obj;
     policeMsg.arg1 = msg.arg1;
     handlePoliceMessage(policeMsg);
     break;
    case 30:
     Message colorMsg = new Message();
     colorMsg.obj = msg.obj;
     colorMsg.what = 35;
     // Example: a code 30 with obj X posted now produces a code 35 with the same X three seconds
     // later, which then reaches handleTimedMessage.
     handler3.sendMessageDelayed(colorMsg, 3000);
     break;
    case 35:
     Message myColorMsg = new Message();
     myColorMsg.obj = msg.obj;
     handleTimedMessage(myColorMsg);
     break;
    case 10:
     toggleFlash();
     break;
    case 5:
     showRatePrompt();
     break;
    case 45:
     Toast.makeText(MainActivity.this, getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
     break;

    case 50:
     Toast.makeText(MainActivity.this, getString(R.string.update_no_need), Toast.LENGTH_SHORT).show();
     break;
    case 40:
     showAdPrompt();
     break;
    case 55:
     refreshState();
     break;
   }
   return true;
  }
 });

 /**
  * Shows the first-run hint overlay while "isFirst" is unset or true, with four animated arrows; a
  * click on the hint reaches onClick and then hideGuide, which stores false. The ad icon is always
  * made visible, and is highlighted over its background only while "entryGuide" equals 1.
  */
 private void showGuide(){
  SharedPreferences preferences = this.getSharedPreferences("badgeCount",
          Activity.MODE_PRIVATE);
  boolean isFirst = preferences.getBoolean("isFirst", true);
  if(isFirst){
   hintView = findViewById(R.id.hint);
   arrowLeft = findViewById(R.id.arror_left);
   arrowTop = findViewById(R.id.arror_top);
   arrowRight = findViewById(R.id.arror_right);
   arrowBottom = findViewById(R.id.arror_bottom);
   hintText = findViewById(R.id.hint_text);

   arrowLeft.setVisibility(View.VISIBLE);
   arrowTop.setVisibility(View.VISIBLE);
   arrowRight.setVisibility(View.VISIBLE);
   arrowBottom.setVisibility(View.VISIBLE);
   hintView.setVisibility(View.VISIBLE);
   hintText.setVisibility(View.VISIBLE);
   hintView.setOnClickListener(this);

   arrowLeft.startAnimation(leftArrowAnimation());
   arrowTop.startAnimation(topArrowAnimation());
   arrowRight.startAnimation(rightArrowAnimation());
   arrowBottom.startAnimation(bottomArrowAnimation());
  }

  // initViews2 normally sets adView already, so this lookup only runs if it did not.
  if(adView == null){
   adView = (FloatImageView) findViewById(R.id.ad_more);
  }

  int entryGuide = preferences.getInt("entryGuide", 0);
  if(entryGuide == 1){
   // The background is looked up and attached to adView once; later calls only toggle the
   // highlight.
   if(adBackground == null){
    adBackground = (ImageView) findViewById(R.id.ad_more_background);
    adView.setImageView(adBackground);
   }
   adView.setImageViewFlag(true);
   adView.startHighlight();
   adBackground.setVisibility(View.VISIBLE);
  }
  adView.setVisibility(View.VISIBLE);


 }

 /**
  * Relies on showGuide having found the hint views, which is true whenever the hint was visible to
  * be clicked. apply writes the flag asynchronously, so the guide is not shown on the next launch.
  */
 private void hideGuide(){
  hintView.setVisibility(View.GONE);
  arrowLeft.clearAnimation();
  arrowTop.clearAnimation();
  arrowRight.clearAnimation();
  arrowBottom.clearAnimation();

  arrowLeft.setVisibility(View.GONE);
  arrowTop.setVisibility(View.GONE);
  arrowRight.setVisibility(View.GONE);
  arrowBottom.setVisibility(View.GONE);
  hintText.setVisibility(View.GONE);

  preferences = this.getSharedPreferences("badgeCount",
          Activity.MODE_PRIVATE);
  SharedPreferences.Editor editor = preferences.edit();
  editor.putBoolean("isFirst", false);
  editor.apply();

 }

 /**
  * Binds the views that setupState and the picker callbacks use, so onCreate must call it before
  * setupState.
  */
 private void initViews2(){
  slideControl = (SwitchVerticalSlide) findViewById(R.id.control);
  slideControl.setSlideListener(this);
  mainView = findViewById(R.id.activity_main);
  topLight = (ImageView)findViewById(R.id.top_light);
  findViewById(R.id.setting).setOnClickListener(this);
  adView = (FloatImageView) findViewById(R.id.ad_more);
  adBackground = (ImageView) findViewById(R.id.ad_more_background);
  adView.setOnClickListener(this);
  adView.setOnLongClickListener(this);
  adView.setImageView(adBackground);
  settingStub = (ViewStub)findViewById(R.id.view_stub_ui_setting);
  policeStub = (ViewStub)findViewById(R.id.view_stub_ui_police);
  bulbStub = (ViewStub)findViewById(R.id.view_stub_ui_bulb);
 }

 /**
  * List order defines the picker index that resetProgress, onPickerSelected and uiForIndex map to
  * modes; selecting 2 matches the initial MAIN state.
  */
 private void initPicker(){
  ArrayList<Bitmap> array = new ArrayList<>();
  Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),
          R.drawable.slot_06);
  array.add(bitmap1);
  Bitmap bitmap2 = BitmapFactory.decodeResource(this.getResources(),
          R.drawable.slot_04);
  array.add(bitmap2);
  Bitmap bitmap3 = BitmapFactory.decodeResource(this.getResources(),
          R.drawable.slot_05);
  array.add(bitmap3);
  Bitmap bitmap4 = BitmapFactory.decodeResource(this.getResources(),
          R.drawable.slot_02);
  array.add(bitmap4);
  Bitmap bitmap5 = BitmapFactory.decodeResource(this.getResources(),
          R.drawable.slot_01);
  array.add(bitmap5);

  picker = (BitmapScrollPicker) findViewById(R.id.picker_horizontal);
  picker.setData(array);
  picker.setSelectedPosition(2);
  picker.setCanTap(true);
  picker.setOnSelectedListener(new ScrollPicker.OnSelectedListener() {
   @Override
   public void onSelected(ScrollPicker view, int position) {
    onPickerSelected(position);
   }
  });
 }

 /**
  * Registers the listener and a battery receiver for the sticky ACTION_BATTERY_CHANGED broadcast,
  * then restores a light that was on before. The "openCount" logic only writes on the first open.
  */
 private void setupState(){
  ListenerHelper.register(this, listenerKey);
  batteryReceiver = new BatteryReceiver((BatteryView)findViewById(R.id.battery));
  IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
  registerReceiver(batteryReceiver, batteryFilter);
  initSeekBar(handler3);
  if (wasLightOn){
   turnOnIfOff();
   // lightOn is still false in a fresh instance, so this flip turns it on to match the switch and
   // lamp image set below.
   lightOn = !lightOn;
   slideControl.switchOn();
   topLight.setImageResource(R.drawable.light_open);

  }

  // Example: openCount 0 stores 1 and shows nothing; 1 or 2 schedules code 5 (rate prompt) after
  // 25 000 ms; 3 or more does nothing.
  SharedPreferences sp = this.getSharedPreferences("comment_event", Activity.MODE_PRIVATE);
  int openCount = sp.getInt("openCount", 0);
  if(openCount < 3){
   if(openCount == 0){
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt("openCount", ++openCount);
    editor.apply();
   }else{
    handler3.sendEmptyMessageDelayed(5, 1000 * 25);
   }

  }
 }




 /**
  * Mirrors the switch state into lightOn and the top lamp image, then replays the picker's current
  * mode through resetProgress, which starts that mode when on and stops it when off.
  */
 @Override
 public void updateSelectorVisibility(boolean visible){
  if (visible){
   topLight.setImageResource(R.drawable.light_open);
   lightOn = true;

  }else {
   topLight.setImageResource(R.drawable.light_close);
   lightOn = false;
  }
  resetProgress(picker.getSelectedPosition());
 }


 /**
  * Only switches off: slides the control off, shows the closed lamp and clears lightOn. Code 10
  * and leaving the police or bulb panel both use it.
  */
 public void toggleFlash(){
  slideControl.switchOff();
  topLight.setImageResource(R.drawable.light_close);
  lightOn = false;

 }

 /**
  * Unlike onPickerSelected, this neither compares with currentUi nor calls exitUi; each enter
  * method checks lightOn itself, and positions 3 and 4 do nothing while off.
  */
 private void resetProgress(int position){
  switch(position){
   case 0:enterScreen();
    break;
   case 1:enterSos();
    break;
   case 2:
    if (lightOn) {
     currentUi = UiType.UI_TYPE_MAIN;
     enterMainUi();
     StatService.onEvent(this, "201712213", "手电筒");

    } else {

     leaveMainUi();
    }
    break;
   case 3:enterBulb();
    break;
   case 4:enterPolice();
    break;
  }

 }

 /**
  * Returns the hidden panel so switchView can swap it for the new one. SCREEN, MAIN and SOS share
  * mainView; police also stops its effect and bulb restores brightness here, since exitUi does not
  * handle those two.
  */
 private View hideUiView(UiType ui){
  switch(ui){

   case UI_TYPE_SCREEN:
    mainView.setVisibility(View.GONE);
    return mainView;
   case UI_TYPE_MAIN: //手电筒主界面
    mainView.setVisibility(View.GONE);
    return mainView;
   case UI_TYPE_SOS:
    mainView.setVisibility(View.GONE);
    return mainView;

   case UI_TYPE_SETTING:
    settingView.setVisibility(View.GONE);
    return settingView;

   case UI_TYPE_POLICE: //警灯
    stopPolice();
    policeView.setVisibility(View.GONE);
    return policeView;

   case UI_TYPE_BULB:
    restoreBrightness();
    bulbView.setVisibility(View.GONE);
    return bulbView;

   default:return null;
  }

 }

 /**
  * Stops the running effect of the three modes that live on mainView, only while lightOn; the
  * other modes fall through with no action.
  */
 private void exitUi(UiType ui){
  switch(ui){

   case UI_TYPE_SCREEN:
    if (lightOn){
     restoreBrightness();
    }
    return;
   case UI_TYPE_MAIN: //手电筒主界面
    if (lightOn){
     leaveMainUi();
    }
    return;
   case UI_TYPE_SOS:
    if (lightOn){
     stopSos();
    }
    return;
   default:
    return;
  }
 }

 private void enterScreen(){
  if (lightOn) {
   currentUi = UiType.UI_TYPE_SCREEN;
   enableScreenBrightness();
   StatService.onEvent(this, "201712211", "屏幕光");
  } else {
   restoreBrightness();
  }
 }

 private void enterSos(){
  if (lightOn) {
   currentUi = UiType.UI_TYPE_SOS;
   startSos();
   StatService.onEvent(this, "201712212", "sos");
  } else {
   stopSos();
  }
 }

 /**
  * hideUiView runs as an argument before switchView and before currentUi is reassigned, so it
  * still hides the old mode's panel; reordering would hide the wrong view.
  */
 private void enterBulb(){
  if (lightOn) {
   if (!bulbInflated){
    bulbInflated = true;
    bulbStub.inflate();
    syncFlashState();
   }
   switchView(bulbView, hideUiView(currentUi));
   currentUi = UiType.UI_TYPE_BULB;
   StatService.onEvent(this, "201712214", "彩灯");

  }
 }

 /**
  * startPolice follows switchView so the effect starts once its panel is shown.
  */
 private void enterPolice(){
  if (lightOn) {
   if (!policeInflated){
    policeInflated = true;
    policeStub.inflate();
    initPoliceViews();
   }
   switchView(policeView, hideUiView(currentUi));
   startPolice();
   currentUi = UiType.UI_TYPE_POLICE;
   StatService.onEvent(this, "201712215", "警报灯");

  }
 }


 /**
  * Ignores reselecting the current mode. While the light is off, positions 0 to 2 only stop their
  * effect, 3 and 4 do nothing, and currentUi keeps its old value.
  */
 private void onPickerSelected(int position){
  switch(position){
   case 0:
    if (currentUi != UiType.UI_TYPE_SCREEN){
     if (lightOn) {
      exitUi(currentUi);
      currentUi = UiType.UI_TYPE_SCREEN;
      enableScreenBrightness();
      StatService.onEvent(this, "201712211", "屏幕光");
     } else {
      restoreBrightness();
     }
    }
    break;

   case 1://sos
    if (currentUi != UiType.UI_TYPE_SOS){
     if (lightOn) {
      exitUi(currentUi);
      currentUi = UiType.UI_TYPE_SOS;
      startSos();
      StatService.onEvent(this, "201712212", "sos");
     } else {
      stopSos();
     }
    }
    break;
   case 2:
    if (currentUi != UiType.UI_TYPE_MAIN)
    //如果当前状态不是手电筒UI_TYPE_MAIN界面，则切换到手电筒界面
    {
     if (lightOn) {
      exitUi(currentUi);
      // Example: from SOS with light on, exitUi stops SOS, then resumeMainFlash runs; from SCREEN,
      // exitUi restores brightness and enterMainUi starts the flash.
      if (currentUi != UiType.UI_TYPE_SCREEN) {
       resumeMainFlash();
       StatService.onEvent(this, "201712213", "手电筒");
      } else {
       enterMainUi();
      }
      currentUi = UiType.UI_TYPE_MAIN;
     } else {
      leaveMainUi();
     }
    }
    break;
   case 3:
    if (currentUi != UiType.UI_TYPE_BULB){
     if (lightOn) {
      if (!bulbInflated){
       bulbInflated = true;
       bulbStub.inflate();
       syncFlashState();
      }
      // exitUi stops the old mode's effect; hideUiView then hides its panel before the bulb panel
      // is shown.
      exitUi(currentUi);
      switchView(bulbView, hideUiView(currentUi));
      currentUi = UiType.UI_TYPE_BULB;
      StatService.onEvent(this, "201712214", "彩灯");
     }
    }
    break;

   case 4:
    if (currentUi != UiType.UI_TYPE_POLICE){
     if (lightOn) {
      if (!policeInflated){
       policeInflated = true;
       policeStub.inflate();
       initPoliceViews();
      }
      exitUi(currentUi);
      switchView(policeView, hideUiView(currentUi));
      startPolice();
      currentUi = UiType.UI_TYPE_POLICE;
      StatService.onEvent(this, "201712215", "警报灯");

     }
    }
    break;

  }
 }

 /**
  * Only positions 0 and 1 have their own state; 2, 3, 4 and any other value give MAIN. Example:
  * leaving the setting panel with position 4 selected sets MAIN.
  */
 private UiType uiForIndex(int position){
  UiType toUi = UiType.UI_TYPE_MAIN;

  switch(position){
   case 0:
    toUi = UiType.UI_TYPE_SCREEN;
    break;
   case 1:
    toUi = UiType.UI_TYPE_SOS;
    break;

  }
  return toUi;
 }


 /**
  * Priority order: dismiss a visible guide, close the setting panel, close police or bulb and
  * switch the light off, then the double-press exit check, else the default back action.
  */
 @Override
 public void onBackPressed() {
  if(hintText != null && hintText.getVisibility() == View.VISIBLE){
   this.onClick(hintView);
  }else if(currentUi == UiType.UI_TYPE_SETTING){
   switchView(mainView, hideUiView(currentUi));
   currentUi = uiForIndex(picker.getSelectedPosition());
  } else if (currentUi == UiType.UI_TYPE_POLICE || currentUi == UiType.UI_TYPE_BULB) {
   switchView(mainView, hideUiView(currentUi));
   currentUi = uiForIndex(picker.getSelectedPosition());
   toggleFlash();
  } else if(confirmExit){

   // lastBackPressTime starts at 0, so the first press always toasts. Example: a press at t
   // toasts; another at t+1000 exits; one at t+3000 toasts again.
   if ((System.currentTimeMillis() - lastBackPressTime) > 2500) {
    lastBackPressTime = System.currentTimeMillis();
    Toast.makeText(MainActivity.this, R.string.main_return, Toast.LENGTH_LONG).show();
   } else {
    super.onBackPressed();
   }

  }else {
   super.onBackPressed();
  }
 }

 private long lastBackPressTime;
 private View hintText;
 private View hintView;
 private View arrowLeft;
 private View arrowRight;
 private View arrowTop;
 private View arrowBottom;
 private BitmapScrollPicker picker;
 private SwitchVerticalSlide slideControl;
 private View mainView;
 private ImageView topLight;
 private ViewStub settingStub;
 private ViewStub policeStub;
 private ViewStub bulbStub;

 /**
  * Routes every click this activity listens to; ids not listed go to handleClick. Opening settings
  * swaps mainView directly without exitUi, and closing it restores currentUi from the picker.
  */
 @Override
 public void onClick(View view){
  switch (view.getId()){
   case R.id.hint:
    hideGuide();
    break;
   case R.id.setting:
    if (!settingInflated){
     settingInflated = true;
     settingStub.inflate();
     initViews();
    }
    currentUi = UiType.UI_TYPE_SETTING;
    switchView(settingView, mainView);
    StatService.onEvent(this, "201712216", "设置");
    break;
   case R.id.setting_version:
    // The rate action only runs while the setting panel is the current one.
    if(currentUi == UiType.UI_TYPE_SETTING){
     rateApp();
     StatService.onEvent(this, "201712217", "给个好评");

    }
    break;
   case R.id.setting_return:
    currentUi = uiForIndex(picker.getSelectedPosition());
    switchView(mainView, settingView);
    break;
   case R.id.setting_update:
    checkUpdate("http://app.example:8080/ddn_app/AppUpdate");
    StatService.onEvent(this, "201712218", "检查更新");

    break;

   case R.id.ad_more:

    Intent intent = new Intent(this, ADActivity.class);
    startActivity(intent);
    SharedPreferences preferences = this.getSharedPreferences("badgeCount",
            Activity.MODE_PRIVATE);
    int entryGuide = preferences.getInt("entryGuide", 0);
    // While the highlight is shown, the first ad tap clears it and resets "entryGuide" to 0, so
    // later taps log the plain event.
    if(entryGuide == 1){
     if(adBackground.getVisibility() == View.VISIBLE){
      adView.setImageViewFlag(false);
      adBackground.setVisibility(View.INVISIBLE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("entryGuide", 0);
      editor.apply();
      StatService.onEvent(this, "图标引导娱乐头条", "图标引导娱乐头条");

     }else{
      StatService.onEvent(this, "娱乐头条", "娱乐头条");
     }
    }else{
     StatService.onEvent(this, "娱乐头条", "娱乐头条");
    }

    break;

   // Both close buttons reuse the back path, which returns to mainView and switches the light off.
   case R.id.police_close:
   case R.id.bulb_close:
    this.onBackPressed();
    break;
   // The five option buttons pass zero-based indexes 0 to 4 to selectOption.
   case R.id.con_1:
    selectOption(0);
    break;
   case R.id.con_2:
    selectOption(1);
    break;
   case R.id.con_3:
    selectOption(2);
    break;
   case R.id.con_4:
    selectOption(3);
    break;
   case R.id.con_5:
    selectOption(4);
    break;
   default:
    handleClick(view.getId());

  }
 }



 /**
  * Initialisation order matters: the picker and views must exist before setupState uses
  * slideControl, topLight and handler3.
  */
 @Override
 protected void onCreate(Bundle savedInstanceState){
  super.onCreate(savedInstanceState);
  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  setContentView(R.layout.activity_main);


  initPicker();
  initViews2();
  attachHandler(handler3);
  registerHandler(handler3);
  setupState();
  if("google".equals("huawei") || "xiaomi_foreign".equals("huawei") || "samsung_foreign".equals("huawei") || "_9apps_foreign".equals("huawei")){
   return;
  }




  loadConfig();
  if(needsUpdateCheck()){
   this.openUrl("http://app.example:8080/ddn_app/doWhat");
  }
  Intent intent = new Intent(this, DownLoadManagerService.class);
  startService(intent);


 }


 /**
  * Removes a pending code 5 so the rate prompt cannot fire after destruction. Only the mainView
  * modes are exited here; police is already stopped by onStop.
  */
 @Override
 protected void onDestroy(){
  super.onDestroy();
  this.handler3.removeMessages(5);
  ListenerHelper.unregister(this, listenerKey);
  if (batteryReceiver!= null){
   unregisterReceiver(batteryReceiver);
  }
  if (lightOn && (currentUi == UiType.UI_TYPE_SCREEN || currentUi == UiType.UI_TYPE_SOS || currentUi == UiType.UI_TYPE_MAIN)){
   exitUi(currentUi);
  }
  if (settingInflated){
   releaseSettings();
  }
 }

 /**
  * MAIN, SCREEN and SOS share mainView; SETTING, POLICE and BULB each have their own inflated
  * panel.
  */
 enum UiType {
  UI_TYPE_MAIN,
  UI_TYPE_SETTING,
  UI_TYPE_POLICE,
  UI_TYPE_BULB,
  UI_TYPE_SCREEN,
  UI_TYPE_SOS,

 }

 /**
  * Registered only on adView; returning true consumes the long press, so no click follows it.
  */
 @Override
 public boolean onLongClick(View v){
  adView.beginDrag();
  return true;
 }


 /**
  * Runs on every focus gain, so the slider is set up again after returning from another window.
  */
 @Override
 public void onWindowFocusChanged(boolean hasFocus){
  super.onWindowFocusChanged(hasFocus);
  if (hasFocus){
   slideControl.initSlider();
  }
 }


 @Override
 protected void onPause(){
  super.onPause();
  StatService.onPause(this);
  com.c.a.b.a(this);
 }

 @Override
 protected void onResume(){
  super.onResume();
  StatService.onResume(this);
  com.c.a.b.b(this);
 }

 /**
  * Paired with onStop so the police effect runs only while the activity is visible, resuming in
  * the same mode.
  */
 @Override
 protected void onStart(){
  super.onStart();
  if (currentUi == UiType.UI_TYPE_POLICE){
   startPolice();
  }
 }

 @Override
 protected void onStop(){
  // Stops police before super.onStop so the effect halts while the activity is still in its
  // current state.
  if (currentUi == UiType.UI_TYPE_POLICE){
   stopPolice();
  }
  super.onStop();
 }

}
