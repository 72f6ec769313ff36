/*
 * A side panel at the left edge of the screen with three tabs (user, gift, more), each loading its
 * page into a ProgressWebView. The static selectedTab carries the last chosen tab into the next
 * launch, while currentTab tracks the tab on screen in this instance. onCreate sets
 * SdkState.isFloatMenuShowing, and finish and onDestroy clear it, so other code can tell while the
 * panel is open. The web view's listener shows or hides the back button, records a close request
 * and updates the title. Those signals decide what the back button does.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.UrlConfig;
import com.fenterex.WindowUtil;
import com.fenterex.ResourceUtils;
import com.fenterex.SdkState;
import com.fenterex.DeviceHelper;

public class FloatMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared by all instances; onCreate opens this tab, so the panel reopens on the tab last
	 * selected.
	 */
	public static int selectedTab = 1;

	private View userLayout;
	/**
	 * Starts at 1, so when selectedTab is also 1, onCreate takes the same-tab path in selectTab
	 * and loads the intent's key_url. Tabs 2 and 3 load their UrlConfig page instead.
	 */
	public int currentTab = 1;
	private TextView titleView;
	private ImageView userIcon;
	private TextView userTextView;
	private View giftLayout;
	private ImageView giftIcon;
	private TextView giftTextView;
	private View moreLayout;
	private ImageView moreIcon;
	private TextView moreTextView;

	private ProgressWebView webView;

	private View backButton;

	private String selectedColor = "#FF5A00";
	private String normalColor = "#939393";
	/**
	 * Set by the web view's onCloseRequest callback and consumed by the next back-button click.
	 */
	private boolean closeRequested = false;
	private String currentUrl;
	
	@Override
	public void finish() {
		// Clearing the flag here as well as in onDestroy updates it as soon as finishing starts,
		// and the override also plays the slide-out animation.
		super.finish();
		SdkState.isFloatMenuShowing = false;
		overridePendingTransition(ResourceUtils.getAnimId(FloatMenuActivity.this, "ls_left_in"), ResourceUtils.getAnimId(FloatMenuActivity.this, "ls_left_out"));
	}

	@Override
	public void onBackPressed() {
		// The hardware back key walks web history first and closes the panel only when there is
		// none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Once a page has asked to close, the back button returns to the user tab and reloads it
			// instead of stepping back in history.
			if (closeRequested) {
				closeRequested = false;
				// If tab 1 is already current, this reloads currentUrl, not necessarily the
				// user-center page.
				selectTab(1);
				backButton.setVisibility(View.GONE);
			} else if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (v == userLayout) {
			selectTab(1);
		} else if (v == giftLayout) {
			selectTab(2);
		} else if (v == moreLayout) {
			selectTab(3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowUtil.hideSystemBars(getWindow());
		// START gravity plus finish-on-touch-outside makes the window a dismissable panel on the
		// left.
		getWindow().setGravity(Gravity.START);
		setFinishOnTouchOutside(true);
		setContentView(ResourceUtils.getLayoutId(FloatMenuActivity.this, "ls_activity_float_menu"));
		// 320 dp wide and MATCH_PARENT high. With START gravity the panel sits at the left edge.
		getWindow().setLayout(DeviceHelper.dpToPx(this, 320.0F), ViewGroup.LayoutParams.MATCH_PARENT);
		// Set before the views load; the floating-window check removes its view while this flag is
		// true.
		SdkState.isFloatMenuShowing = true;
		initViews();

		getIntent().getIntExtra("key_view_type", 1);
		currentUrl = getIntent().getStringExtra("key_url");
		// Must run after initViews, since selectTab uses the icon, text and web views.
		selectTab(selectedTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SdkState.isFloatMenuShowing = false;
	}

	/**
	 * Only the three labels are recolored here; tab icons are switched in selectTab.
	 */
	private void setMoreTabSelected() {
		userTextView.setTextColor(Color.parseColor(normalColor));
		giftTextView.setTextColor(Color.parseColor(normalColor));
		moreTextView.setTextColor(Color.parseColor(selectedColor));
	}

	private void setUserTabSelected() {
		userTextView.setTextColor(Color.parseColor(selectedColor));
		giftTextView.setTextColor(Color.parseColor(normalColor));
		moreTextView.setTextColor(Color.parseColor(normalColor));
	}

	private void setTitleText(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	private void initViews() {
		backButton = findViewById(ResourceUtils.getId(FloatMenuActivity.this, "ls_img_webview_back"));
		webView = (ProgressWebView) findViewById(ResourceUtils.getId(this, "ls_webview_common_my"));
		titleView = (TextView) findViewById(ResourceUtils.getId(this, "ls_text_webview_title"));

		userIcon = (ImageView) findViewById(ResourceUtils.getId(this, "ls_img_float_menu_user"));
		giftIcon = (ImageView) findViewById(ResourceUtils.getId(this, "ls_img_float_menu_gift"));
		moreIcon = (ImageView) findViewById(ResourceUtils.getId(this, "ls_img_float_menu_more"));
		userTextView = (TextView) findViewById(ResourceUtils.getId(this, "ls_text_float_menu_user"));
		giftTextView = (TextView) findViewById(ResourceUtils.getId(this, "ls_text_float_menu_gift"));
		moreTextView = (TextView) findViewById(ResourceUtils.getId(this, "ls_text_float_menu_more"));

		userLayout = findViewById(ResourceUtils.getId(this, "ls_layout_float_menu_user"));
		giftLayout = findViewById(ResourceUtils.getId(this, "ls_layout_float_menu_gift"));
		moreLayout = findViewById(ResourceUtils.getId(this, "ls_layout_float_menu_more"));

		// Matches the initial currentTab of 1, because the same-tab path in selectTab does not set
		// icons.
		userIcon.setImageResource(getDrawableId("ls_icon_float_user_selected"));
		userLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// onPayStart is left empty, so payment start has no effect on this panel.
		webView.setViewListener(new ProgressWebView.ViewListener() {
			@Override
			public void onHomePage() {
				backButton.setVisibility(View.GONE);
			}

			@Override
			public void onOtherPage() {
				backButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPayStart() {
			}

			@Override
			public void onCloseRequest() {
				closeRequested = true;
			}

			@Override
			public void onTitleChanged(String title) {
				setTitleText(title);
			}
		});
	}

	private void selectTab(int type) {
		// Re-selecting the current tab only recolors labels and reloads currentUrl, leaving icons
		// and URL unchanged.
		if (currentTab == type) {
			if (currentTab == 1) {
				setUserTabSelected();
			} else if (currentTab == 2) {
				setGiftTabSelected();
			} else if (currentTab == 3) {
				setMoreTabSelected();
			}
			loadUrl(currentUrl);
		} else {
			// Example: selectTab(2) from tab 1 stores 2 in both currentTab and selectedTab, takes
			// UrlConfig.giftUrl, highlights the gift icon and label, then loads it. A value
			// outside 1–3 still becomes currentTab but reloads the previous URL.
			currentTab = type;
			switch (currentTab) {
			case 1:
				selectedTab = 1;
				currentUrl = UrlConfig.userCenterUrl;
				userIcon.setImageResource(getDrawableId("ls_icon_float_user_selected"));
				giftIcon.setImageResource(getDrawableId("ls_icon_float_gift"));
				moreIcon.setImageResource(getDrawableId("ls_icon_float_more"));
				setUserTabSelected();
				break;
			case 2:
				selectedTab = 2;
				currentUrl = UrlConfig.giftUrl;
				userIcon.setImageResource(getDrawableId("ls_icon_float_user"));
				giftIcon.setImageResource(getDrawableId("ls_icon_float_gift_selected"));
				moreIcon.setImageResource(getDrawableId("ls_icon_float_more"));
				setGiftTabSelected();
				break;
			case 3:
				selectedTab = 3;
				currentUrl = UrlConfig.moreUrl;
				userIcon.setImageResource(getDrawableId("ls_icon_float_user"));
				giftIcon.setImageResource(getDrawableId("ls_icon_float_gift"));
				moreIcon.setImageResource(getDrawableId("ls_icon_float_more_selected"));
				setMoreTabSelected();
				break;
			default:
				break;
			}
			loadUrl(currentUrl);
		}
	}

	private void loadUrl(String url) {
		// Every tab load, reloads included, sets this flag on the web view before loading the URL.
		webView.setNeedClearHistory(true);
		webView.setWebViewLoadUrl(url);
	}

	private int getDrawableId(String resStr) {
		return ResourceUtils.getDrawableId(this, resStr);
	}

	private void setGiftTabSelected() {
		userTextView.setTextColor(Color.parseColor(normalColor));
		giftTextView.setTextColor(Color.parseColor(selectedColor));
		moreTextView.setTextColor(Color.parseColor(normalColor));
	}
}
