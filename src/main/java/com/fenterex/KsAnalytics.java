/*
 * Singleton that forwards game events (order, pay, register, role creation and level, page resume
 * and pause) to TurboAgent when that library is on the classpath. The constructor probes for the
 * library by class name. init reads the app id, name and channel from GameData and configures the
 * agent. Every report method does nothing until init succeeds, and also whenever
 * SdkState.adsEnabled is false. Amounts arrive in hundredths and are divided by 100 before they
 * are passed on.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.e.b;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.model.init.GameData;

public final class KsAnalytics {
  private boolean initialized;
  
  private boolean turboAvailable;
  
  /**
   * The class is looked up by name once, so no other method touches TurboAgent when the library is
   * absent.
   */
  private KsAnalytics() {
    try {
      Class.forName("com.kwai.monitor.log.TurboAgent");
      this.turboAvailable = true;
      return;
    } catch (ClassNotFoundException e) {
      this.turboAvailable = false;
      return;
    } 
  }
  
  private boolean isEnabled() {
    return (this.turboAvailable && this.initialized && SdkState.adsEnabled);
  }
  
  public static KsAnalytics getInstance() {
    return SingletonHolder.instance;
  }
  
  /**
   * When either property is missing it returns without setting initialized, so the report methods
   * stay disabled; the channel defaults to "ks" and debug mode is on only when getDebug() is 1.
   */
  public final void init(Context context) {
    if (!this.turboAvailable || !SdkState.adsEnabled)
      return; 
    GameData gameData = GameData.get(context);
    String appId = gameData.getProperty("ks_dmp_id");
    String appName = gameData.getProperty("ks_dmp_name");
    if (appId == null || appName == null)
      return; 
    TurboConfig.TurboConfigBuilder turboConfigBuilder = TurboConfig.TurboConfigBuilder.create(context).setAppId(appId).setAppName(appName);
    String channel = gameData.getProperty("ks_dmp_ch", "ks");
    TurboConfig turboConfig = turboConfigBuilder.setAppChannel(channel).setEnableDebug(gameData.getDebug() == 1).build();
    TurboAgent.init(turboConfig);
    this.initialized = true;
  }
  
  /**
   * Does not depend on init; it needs only the library to be present, and any exception from the
   * call is printed and swallowed.
   */
  public final void initLog() {
    if (this.turboAvailable) {
      try {
        b.a("KS_LOG", "1.0.5", true, false);
        return;
      } catch (Exception e) {
        e.printStackTrace();
        return;
      } 
    } 
  }
  
  /**
   * The amount is divided by 100, e.g. 1999 becomes 19.99.
   */
  public final void reportOrderSubmit(int amount) {
    if (isEnabled())
      TurboAgent.onOrderSubmit(amount / 100.0D); 
  }
  
  /**
   * context must be an Activity, or the cast throws ClassCastException; the same holds for
   * reportPagePause.
   */
  public final void reportPageResume(Context context) {
    if (isEnabled())
      TurboAgent.onPageResume((Activity)context); 
  }
  
  public final void reportPagePause(Context context) {
    if (isEnabled())
      TurboAgent.onPagePause((Activity)context); 
  }
  
  public final void reportPay(int amount) {
    if (isEnabled()) {
      TurboAgent.onPay(amount / 100.0D);
      // ActionLogImp gets the raw amount, not divided, and only when the agent is enabled.
      ActionLogImp.reportMoney(amount);
    } 
  }
  
  public final void reportRegister() {
    if (isEnabled())
      TurboAgent.onRegister(); 
  }
  
  public final void reportRoleCreate(String roleName) {
    if (isEnabled())
      TurboAgent.onGameCreateRole(roleName); 
  }
  
  /**
   * The level arrives as text; a non-numeric value is printed and not reported.
   */
  public final void reportRoleUpgrade(String level) {
    if (isEnabled())
      try {
        TurboAgent.onGameUpgradeRole(Integer.parseInt(level));
        return;
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }  
  }
  
  /**
   * instance is created on the first getInstance call, and class initialization makes that
   * creation happen once even across threads.
   */
  static final class SingletonHolder {
    private static final KsAnalytics instance = new KsAnalytics();
  }
}
