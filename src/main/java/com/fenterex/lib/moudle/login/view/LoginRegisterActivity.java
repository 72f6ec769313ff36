/*
 * Hosts the SDK's login and registration pages in one Activity, swapping a single page view at a
 * time into contentContainer. onCreate reads the starting page number from the launching Intent
 * and calls switchPage, which is public so that code holding this Activity can change page with an
 * optional slide-in. The success page saves an image of itself once the storage write permission
 * is known, asking for it when needed and finishing the work in onRequestPermissionsResult.
 * dispatchTouchEvent also watches for a held four-finger vertical swipe that opens a debug dialog.
 */
package com.fenterex.lib.moudle.login.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.fenterex.LoginHelper;
import com.fenterex.AccountLoginView;
import com.fenterex.AccountPrefs;
import com.fenterex.DebugDialog;
import com.fenterex.LoginPresenter;
import com.fenterex.LoginView;
import com.fenterex.LoginPanel;
import com.fenterex.PhoneRegisterView;
import com.fenterex.ResourceUtil;
import com.fenterex.DeviceHelper;
import com.fenterex.ScreenshotUtil;
import com.fenterex.SdkState;
import com.fenterex.SmsCodePresenter;
import com.fenterex.PhoneLoginView;
import com.fenterex.lib.CoreData;

import java.util.Arrays;

public class LoginRegisterActivity extends Activity {
    /**
     * Intent extra holding the page number. When it is absent, the Activity opens page 4.
     */
    public static String EXTRA_VIEW_STATE = "view_state";
    public ViewGroup contentContainer;
    /**
     * Page number last passed to switchPage: 1 login, 3 register success, 4 code verification, 5
     * account page, 6 phone page.
     */
    private int currentState;

    /**
     * Rebuilt on every switch to page 1, unlike the other pages, which are created once and
     * reused.
     */
    private LoginView loginView;

    /**
     * 注册成功view
     */
    public RegisterSuccessView registerSuccessView;

    /**
     * 手机注册界面
     */
    public PhoneRegisterView phoneView;

    /**
     * 账号注册界面
     */
    private AccountLoginView accountView;

    /**
     * 验证码界面
     */
    private PhoneLoginView verifyView;

    private DebugDialog debugDialog;

    /**
     * 手机号
     */
    private String phone;
    /**
     * 四指竖直滑动手势
     */
    private int maxPointers;
    /**
     * Start Y of the four fingers, recorded when the fourth finger goes down. A value of 0 in slot
     * 0 means nothing has been recorded yet for this gesture.
     */
    private float pointerStartY[] = {0, 0, 0, 0};
    /**
     * Time the fourth finger went down. The swipe counts only if a finger lifts more than 3000 ms
     * later.
     */
    private long lastFourFingerTime;
    /**
     * Compared with MotionEvent Y values, so it is in pixels. A finger that moves from y=200 to
     * y=800 travels 600 and counts; one that stops at y=650 travels 450 and does not.
     */
    private int swipeThreshold = 500;//划屏判定距离


    /**
     * Creates the dialog once and reuses it, and skips show() while it is already on screen, so
     * repeated gestures open at most one dialog.
     */
    private void showDebugDialog() {
        if (debugDialog == null) {
            debugDialog = new DebugDialog(this);
        }
        if (!debugDialog.isShowing()) {
            debugDialog.show();
        }
    }

    /**
     * Clears the recorded start positions so that the next four-finger press can record fresh
     * ones.
     */
    private static void resetPointerY(float[] startY) {
        Arrays.fill(startY, 0);
    }

    /**
     * maxPointers keeps the highest finger count seen since the last full release. Once it exceeds
     * 4, pointer events go straight to super, so five-finger gestures never open the dialog.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();//触点数量
        if (maxPointers < pointerCount) {
            maxPointers = pointerCount;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //第一指按下
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //后续触点按下,如果手指数大于 4 判定为其他手势操作，采用super分发拦截
                if (maxPointers <= 4) {
                    // Records only the first time four fingers are down in a gesture. A finger
                    // lifted and put back does not restart the timer, because slot 0 is already
                    // set.
                    if (pointerCount == 4 && pointerStartY[0] == 0) {//判定为四指按下，记录时间初始y轴位置，
                        lastFourFingerTime = System.currentTimeMillis();
                        for (int i = 0; i < 4; i++) {
                            try {
                                pointerStartY[i] = ev.getY(ev.getPointerId(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                } else {
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                //最后一根触点抬起
                if (pointerCount == 1) {//重置状态
                    // Resetting on the last finger up lets the next gesture start from zero and
                    // record its start positions again.
                    maxPointers = 0;
                    resetPointerY(pointerStartY);
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_POINTER_UP:
                //非最后一根触点抬起
                if (maxPointers <= 4) {
                    try {
                        // Runs when one finger lifts while four are down, more than 3000 ms after
                        // the fourth went down.
                        if (pointerCount == 4 && System.currentTimeMillis() - lastFourFingerTime > 3000) {
                            // Setting 5 sends later events of this gesture down the super branch,
                            // so the check runs at most once per gesture, even when it fails.
                            maxPointers = 5;//标记已判定
                            boolean swipeFingerResult[] = {false, false, false, false};
                            for (int i = 3; i >= 0; i--) {//竖直划屏判定
                                int id = ev.getPointerId(i);
                                // Each finger must have moved more than swipeThreshold vertically,
                                // in either direction, from its recorded start.
                                swipeFingerResult[i] = Math.abs(ev.getY(id) - pointerStartY[id]) > swipeThreshold;
                            }
                            boolean allSwiped = swipeFingerResult[0] && swipeFingerResult[1] && swipeFingerResult[2] && swipeFingerResult[3];
                            if (allSwiped) {
                                showDebugDialog();
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return super.dispatchTouchEvent(ev);
                }
                break;
            default:
                return super.dispatchTouchEvent(ev);
        }
        // Every path except the dialog case ends in super, so page views receive touches as usual.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the closing transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Code 205 is sent to the listener before closing. On page 3 the press is ignored entirely, so
     * neither step happens.
     */
    @Override
    public void onBackPressed() {
        // 在成功界面禁止点击返回
        if (currentState != 3) {
            CoreData.getInstance().getListener().login(205, "取消登录");
            super.onBackPressed();
        }
    }

    Animation currentAnimation;
    private TranslateAnimation slideInFromLeft;
    private TranslateAnimation slideInFromRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ls_activity_login"));
        // The float button stays hidden while the login pages are up.
        SdkState.isOnLoginPage = true;
        // Touches outside the window do not close the Activity.
        setFinishOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        contentContainer = findViewById(ResourceUtil.getId(this, "ls_layout_login_register_content"));
        // Also reread in the page 4 case of switchPage to decide whether the back control shows.
        currentState = getIntent().getIntExtra(EXTRA_VIEW_STATE, 4);
        switchPage(currentState, 0);
    }


    /**
     * state picks the page and type picks the entry animation: 1 slides in from the right, 2 from
     * the left, anything else gives none. An unknown state leaves the container empty but still
     * becomes currentState.
     */
    public final void switchPage(int state, int type) {
        // If the container was not found, the call does nothing and currentState is unchanged.
        if (contentContainer == null) {
            return;
        }
        int width = contentContainer.getWidth();
        // Width is 0 before the first layout pass, as in the call from onCreate, so the screen
        // width is used instead.
        if (width == 0) {
            width = DeviceHelper.getInstance().getScreenWidth(this);
        }
        contentContainer.removeAllViews();


        switch (type) {
            case 1:// 从右侧滑入
                // Built once with the width known at that first use, so later width changes do not
                // alter the slide distance.
                if (slideInFromRight == null) {
                    slideInFromRight = new TranslateAnimation(width, 0, 0, 0);
                    slideInFromRight.setDuration(200);
                }
                currentAnimation = slideInFromRight;
                break;
            case 2:// 从左侧滑入
                if (slideInFromLeft == null) {
                    slideInFromLeft = new TranslateAnimation(-width, 0, 0, 0);
                    slideInFromLeft.setDuration(200);
                }
                currentAnimation = slideInFromLeft;
                break;
            default:
                currentAnimation = null;
                break;
        }

        switch (state) {
            case 1:
                loginView = new LoginView(this);
                loginView.setPresenter(new LoginPresenter(this, this));
                contentContainer.addView(loginView);
                if (currentAnimation != null) {
                    loginView.startAnimation(currentAnimation);
                }
                break;
            case 5:
                if (accountView == null) {
                    accountView = new AccountLoginView(this);
                    accountView.setPresenter(new LoginHelper(this));
                }
                contentContainer.addView(accountView);
                if (currentAnimation != null) {
                    accountView.startAnimation(currentAnimation);
                }
                break;
            case 6:
                if (phoneView == null) {
                    phoneView = new PhoneRegisterView(this);
                    // phone is applied only when the view is first created. Later numbers reach an
                    // existing view through setPhone.
                    if (!TextUtils.isEmpty(phone)) {
                        phoneView.setPhone(phone);
                    }
                    phoneView.setPresenter(new LoginPanel(this));
                }
                contentContainer.addView(phoneView);
                if (currentAnimation != null) {
                    phoneView.startAnimation(currentAnimation);
                }
                break;
            case 4:
                if (verifyView == null) {
                    verifyView = new PhoneLoginView(this);
                    verifyView.setPresenter(new SmsCodePresenter(this));
                }
                // The back control shows only when the Activity was launched with page 1. The
                // launch value is read, not the page shown before.
                verifyView.setBackVisible(getIntent().getIntExtra(EXTRA_VIEW_STATE, 4) == 1);
                contentContainer.addView(verifyView);
                if (currentAnimation != null) {
                    verifyView.startAnimation(currentAnimation);
                }
                break;
            case 3:
                if (registerSuccessView == null) {
                    registerSuccessView = new RegisterSuccessView(this);
                }
                contentContainer.addView(registerSuccessView);
                // Posted so that the work runs on the main thread after the view has been added to
                // the container.
                registerSuccessView.post(new Runnable() {
                    @Override
                    public void run() {
                        // From Android 6.0 this storage permission is granted at runtime, so it is
                        // checked first. Below that it is granted at install, and the image is
                        // saved directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int hasWriteExternalPermission = checkPermission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.os.Process.myPid(),
                                    android.os.Process.myUid());
                            // Saving the image, updating the tip and starting the countdown happen
                            // only when the permission is held. Otherwise,
                            // onRequestPermissionsResult finishes the work.
                            if (hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    ScreenshotUtil.saveViewImage(LoginRegisterActivity.this, registerSuccessView);
                                    TextView tipsView = registerSuccessView.findViewById(ResourceUtil.getId(LoginRegisterActivity.this, "ls_tv_register_suc_tips"));
                                    tipsView.setText(getString(ResourceUtil.getStringId(LoginRegisterActivity.this, "ls_str_register_suc_tis")));
                                    registerSuccessView.startCountDown();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                //申请WRITE_EXTERNAL_STORAGE权限
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        4387);
                            }
                        } else {
                            try {
                                ScreenshotUtil.saveViewImage(LoginRegisterActivity.this, registerSuccessView);
                                TextView tipsView = registerSuccessView.findViewById(ResourceUtil.getId(LoginRegisterActivity.this, "ls_tv_register_suc_tips"));
                                tipsView.setText(getString(ResourceUtil.getStringId(LoginRegisterActivity.this, "ls_str_register_suc_tis")));
                                registerSuccessView.startCountDown();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                if (currentAnimation != null) {
                    registerSuccessView.startAnimation(currentAnimation);
                }
                break;
        }
        currentState = state;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // 4387 matches the request made from the success page. Other request codes are ignored
            // here.
            if (requestCode == 4387) {
                TextView tipsView = registerSuccessView.findViewById(ResourceUtil.getId(LoginRegisterActivity.this, "ls_tv_register_suc_tips"));
                // An empty grantResults throws here and is caught below, leaving the tip text
                // unchanged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
                    ScreenshotUtil.saveViewImage(this, registerSuccessView);
                    tipsView.setText(getString(ResourceUtil.getStringId(this, "ls_str_register_suc_tis")));
                    registerSuccessView.startCountDown();
                } else {
                    // Permission Denied
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On denial the countdown is not started and the tip text is HTML. The
                        // two-argument fromHtml is used from Android 7.0 onward.
                        tipsView.setText(Html.fromHtml(getString(ResourceUtil.getStringId(LoginRegisterActivity.this, "ls_str_register_suc_noprmisstion_tis"))
                                , Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tipsView.setText(Html.fromHtml(getString(ResourceUtil.getStringId(LoginRegisterActivity.this, "ls_str_register_suc_noprmisstion_tis"))));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the number for a phone page created later and also forwards it to one that already
     * exists.
     */
    public final void setPhone(String phone) {
        this.phone = phone;
        if (phoneView != null) {
            phoneView.setPhone(phone);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate. phoneView is released only if page 6 was shown.
        SdkState.isOnLoginPage = false;
        if (phoneView != null) {
            phoneView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refillLogin is used once. The login form is refilled only if it exists, and the flag is
        // cleared either way.
        if (SdkState.refillLogin) {
            // 重新填充最近保存的账号和密码
            if (loginView != null) {
                // Only the page 1 form is refilled. loginView is null if page 1 has not been shown
                // in this Activity.
                String recentlyAccount = AccountPrefs.getLoginAccount(this);
                String recentlyPwd = AccountPrefs.getLoginPassword(this);
                loginView.fillAccount(recentlyAccount, recentlyPwd);
            }
            SdkState.refillLogin = false;
        }
    }


}
