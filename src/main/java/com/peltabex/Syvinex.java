/*
 * Main activity: it hosts a cocos2d GL stage and lays Android widgets over it: a strip of category
 * buttons, a detail list of item icons and a banner ad. The detail list is shown in one of two
 * modes, as a horizontal footer for makeup or as a vertical side list for syvinex, and the same
 * ItemIconViewAdapter is bound only to the visible list. onCreate records layout sizes into
 * GameAssets static fields before building the containers, because the setup and animation code
 * reads them. Public Runnables and the public Handler let mode switches and refreshes be posted to
 * the UI thread. Item clicks go to the cocos2d stage as synthetic touch events.
 */
package com.peltabex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.peltabex.cocos2d.scence.SyvinexScene;
import com.peltabex.cocos2d.scence.ModelSelScene;
import com.peltabex.cocos2d.scence.TakePicScene;
import com.peltabex.data.GameAssets;
import com.peltabex.data.Models;
import com.peltabex.data.type.ModelCategory;
import com.peltabex.util.BitmapCache;
import com.peltabex.util.GameUtil;
import com.peltabex.util.HorizontalListView;
import com.peltabex.util.SoundPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCoreClient;
import com.ironsource.mobilcore.MobileCoreClientCallBack;
import com.umeng.analytics.MobclickAgent;

import syvinex.girl.wedding.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class Syvinex extends Activity implements MobileCoreClientCallBack {
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * Runnables posted to it run on the UI thread.
	 */
	public final Handler cwjHandler = new Handler();

	private ItemIconViewAdapter detail_list_adapter;
	private SimpleAdapter detail_list_empty_adapter;
	private View syvinex_container;
	private View footer_detail_container;
	private HorizontalListView footer_detail_list;
	private ListView sider_detail_list;
	private View sider_container;
	private RelativeLayout.LayoutParams footer_params;
	private RelativeLayout.LayoutParams sider_params;
	private AdView syvinexAdView = null;

	private BitmapCache bitmapCache = null;
	public final Runnable imageSavedToast = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(),
					"Image has been saved to Syvinex folder in your SD card.", Toast.LENGTH_SHORT).show();
		}
	};

	public Runnable hideContainers = new Runnable() {
		@Override
		public void run() {
			syvinex_container.setVisibility(View.INVISIBLE);
		}

	};

	public Runnable showContainers = new Runnable() {
		@Override
		public void run() {
			// Setting the same params again makes the container request a new layout pass before
			// it becomes visible.
			syvinex_container.setLayoutParams(syvinex_container.getLayoutParams());
			syvinex_container.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Switches to makeup mode at once, with no slide animation.
	 */
	public Runnable resetContainers = new Runnable() {
		@Override
		public void run() {
			setUIToMakeupView();
		}

	};

	public Runnable animateToSyvinex = new Runnable() {

		@Override
		public void run() {
			// The footer slides down by its own height; the real margin change happens in
			// setUIToSyvinexView when the animation ends, so the view does not snap back.
			TranslateAnimation footertrans = new TranslateAnimation(0, 0, 0, GameAssets.GAME_FOOTER_DETAIL_HEIGHT);
			footertrans.setDuration(300);
			footer_detail_container.startAnimation(footertrans);
			footertrans.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The margin is changed only after the animation ends; setUIToSyvinexView
					// clears the animation before it moves the footer off screen.
					setUIToSyvinexView();
				}
			});
		}
	};

	public Runnable animateToMakeup = new Runnable() {

		@Override
		public void run() {
			// Slides the side container right by its own width, from x offset 0 to
			// GAME_SIDER_DETAIL_WIDTH, so it leaves through the right edge before makeup mode is
			// restored.
			TranslateAnimation sidertrans = new TranslateAnimation(0, GameAssets.GAME_SIDER_DETAIL_WIDTH, 0, 0);
			sidertrans.setDuration(300);
			sider_container.startAnimation(sidertrans);
			sidertrans.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setUIToMakeupView();
				}
			});
		}
	};

	/**
	 * Both detail lists share this listener, so a position means the same item in either mode.
	 */
	private AdapterView.OnItemClickListener footer_detail_grid_item_click_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MobileCoreClient.onInteraction(Syvinex.this);
			MobileCoreClient.onInteraction2(Syvinex.this);
            Models.getSharedModels(Syvinex.this).getCurrentModelData();
            // Positions above 3 are the ones ItemIconViewAdapter draws as locked; while locked,
            // clicking them shows the unlock poster instead of applying the item.
            if(!MobileCoreClient.hasUnlocked(Syvinex.this) && position > 3) {
                MobileCoreClient.showUnlockPoster(Syvinex.this, R.drawable.rate_poster, false);
            } else {
                SoundPlayer.sharedSoundPlayer().boom();
                // the item position is passed to the cocos2d stage as a negative touch coordinate
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, -(position + 10), -(position + 10), 0);
                CCDirector.sharedDirector().getOpenGLView().dispatchTouchEvent(event);
                // The event is dispatched synchronously, so it can go back to the MotionEvent pool
                // right after.
                event.recycle();
            }
		}
	};

	public Runnable refreshDetailGrid = new Runnable() {

		@Override
		public void run() {
			if (detail_list_adapter != null) {
				detail_list_adapter.notifyDataSetChanged();
			}
		}
	};
	private LinearLayout footer_cate_icons_container;
	private LinearLayout footer_cate_makeup_layout;
	private LinearLayout footer_cate_syvinex_layout;
	private SparseArray<ImageView> cateButtons = new SparseArray<ImageView>();
	private HorizontalScrollView footer_cate_icons_scrollview;
	private View.OnClickListener scroolCateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One tap scrolls by the screen width minus two regular button sizes, e.g. 720 - 2 *
			// 80 = 560 pixels.
			int scrollDistance = (int) (GameUtil.getScreenSize().width - GameAssets.GAME_REGULAR_BTN_SIZE * 2);
			switch (v.getId()) {
			case R.id.footer_cate_left_indicator_btn:
				footer_cate_icons_scrollview.smoothScrollBy(-scrollDistance, 0);
				break;
			case R.id.footer_cate_right_indicator_btn:
				footer_cate_icons_scrollview.smoothScrollBy(scrollDistance, 0);
				break;
			default:
				break;
			}
		}
	};
	public Runnable refreshCatesContainer = new Runnable() {
		@Override
		public void run() {
			refreshCatesContainer();
		}
	};
	private View.OnClickListener cateButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            SoundPlayer.sharedSoundPlayer().di();
			// The tag is the category ID set in refreshCateButtonLayout, unboxed here from
			// Integer.
			changeToCate((Integer) v.getTag());
		}
	};

	public Runnable showAd = new Runnable() {

		@Override
		public void run() {
			MobileCoreClient.showFullScreenAd(Syvinex.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Math.random returns a value in [0, 1), so about 30% of calls to onCreate call
		// setShowAdBottom; the flag then picks which layout to inflate.
		if (Math.random() > 0.7) {
			GameUtil.setShowAdBottom();
		}
		if (GameUtil.isShowAdBottom()) {
			setContentView(R.layout.syvinex_ad_botttom);
		} else {
			setContentView(R.layout.syvinex_ad_top);
		}

		// Registers this activity as the MobileCoreClient callback, which is why the empty
		// callback methods below must exist.
		MobileCoreClient.init(this, this, MobileCoreClient.CoreLevel.ADS, 0);

		bitmapCache = BitmapCache.getSharedBitmapCache(this);
		// These sizes come from the inflated layout params, not from measured views, so they are
		// ready before any layout pass; the setup calls below and both slide animations depend on
		// them.
		GameAssets.GAME_DETAIL_BTN_SIZE = findViewById(R.id.footer_detail_list).getLayoutParams().height;
		GameAssets.GAME_REGULAR_BTN_SIZE = findViewById(R.id.footer_cates_list).getLayoutParams().height;
		GameAssets.GAME_FOOTER_DETAIL_HEIGHT = findViewById(R.id.footer_detail_container).getLayoutParams().height;
		GameAssets.GAME_SIDER_DETAIL_WIDTH = findViewById(R.id.side_detail_container).getLayoutParams().width;

		// Order matters: setupCatesContainer creates the two category layouts that
		// refreshCatesContainer fills, and setupMakeupSyvinexSW reads the detail container sizes
		// that onCreate just stored.
		setupCatesContainer();
		refreshCatesContainer();
		setupDetailContainer();
		setupMakeupSyvinexSW();

		// The banner is created in code and added to the adView layout, then its ad is requested
		// at once.
		syvinexAdView = new AdView(this);
		syvinexAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		syvinexAdView.setAdSize(AdSize.SMART_BANNER);

		final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
		adLayout.addView(syvinexAdView);
		syvinexAdView.loadAd(new AdRequest.Builder().build());

		// The banner has no height until an ad is laid out, so the listener waits for a nonzero
		// height, stores it and then removes itself to stop further callbacks.
		ViewTreeObserver viewTreeObserver = adLayout.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					int adviewH = syvinexAdView.getHeight();
					if (adviewH > 0) {
						adLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						GameUtil.setSyvinexAdHeight(adviewH);
					}
				}
			});
		}

		CCGLSurfaceView mGLSurfaceView = new CCGLSurfaceView(this);

		LinearLayout cocosLayout = (LinearLayout) findViewById(R.id.syvinexStage);
		cocosLayout.addView(mGLSurfaceView);
		// Forces a measure and layout pass on the stage before the director attaches to the new GL
		// view.
		cocosLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		cocosLayout.layout(0, 0, cocosLayout.getWidth(), cocosLayout.getHeight());

		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		// portrait
		CCDirector.sharedDirector().setDeviceOrientation(1);
		CCDirector.sharedDirector().setDisplayFPS(false);
		// One frame every 1/60 second, a target of 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
        // The game starts on the model selection scene.
        CCDirector.sharedDirector().runWithScene(ModelSelScene.scene());
	}

	/**
	 * Brings the ad and the category bar in front of their overlapping siblings, keeps the two
	 * params objects that later mode switches change in place, then starts in makeup mode: the
	 * side container is pushed off the right edge by a negative margin equal to its width, and the
	 * whole container group stays hidden until showContainers runs.
	 */
	private void setupMakeupSyvinexSW() {
		findViewById(R.id.adView).bringToFront();
		findViewById(R.id.footer_cate_container).bringToFront();
		syvinex_container = findViewById(R.id.syvinex_containers);
		footer_detail_container = findViewById(R.id.footer_detail_container);
		sider_container = findViewById(R.id.side_detail_container);
		footer_params = (RelativeLayout.LayoutParams) footer_detail_container.getLayoutParams();
		sider_params = (RelativeLayout.LayoutParams) sider_container.getLayoutParams();

		sider_params.setMargins(sider_params.leftMargin, sider_params.topMargin, -GameAssets.GAME_SIDER_DETAIL_WIDTH,
				sider_params.bottomMargin);
		sider_container.setLayoutParams(sider_params);

		syvinex_container.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackEvent = false;

		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			isBackEvent = true;
			// Back is always consumed here and routed to whichever scene is running; scenes other
			// than syvinex and take-pic fall through to model selection.
			final int currentSceneTag = CCDirector.sharedDirector().getRunningScene().getTag();

			if (currentSceneTag == GameAssets.GAME_SCENE_SYVINEX_TAG) {
				SyvinexScene.goback();
			} else if (currentSceneTag == GameAssets.GAME_SCENE_TAKE_PIC_TAG) {
                TakePicScene.goBack();
			} else {
                ModelSelScene.goBack();
			}

		} else {
			// Other keys keep the default Activity behaviour.
			isBackEvent = super.onKeyDown(keyCode, event);
		}

		return isBackEvent;
	}

	/**
	 * Makeup mode: the side list is pushed off screen and unbound, and the footer returns to a
	 * bottom margin of 0 and takes the adapter. clearAnimation comes first so the finished
	 * translation and the new margin are not applied together.
	 */
	private void setUIToMakeupView() {
		sider_container.clearAnimation();
		sider_params.setMargins(sider_params.leftMargin, sider_params.topMargin, -GameAssets.GAME_SIDER_DETAIL_WIDTH,
				sider_params.bottomMargin);
		sider_container.setLayoutParams(sider_params);
		// The empty adapter unbinds the hidden list, so only the visible list uses
		// detail_list_adapter.
		sider_detail_list.setAdapter(detail_list_empty_adapter);
		sider_container.setVisibility(View.INVISIBLE);

		footer_params.setMargins(footer_params.leftMargin, footer_params.topMargin, footer_params.rightMargin, 0);
		footer_detail_container.setLayoutParams(footer_params);
		footer_detail_container.setVisibility(View.VISIBLE);
		footer_detail_list.setAdapter(detail_list_adapter);

		footer_cate_icons_container.removeAllViews();
		footer_cate_icons_container.addView(footer_cate_makeup_layout);
		// get(0) throws IndexOutOfBoundsException if the current model has no makeup categories.
		changeToCate(Models.getSharedModels(this).getCurrentModelData().getCategoriesMakeup().get(0));

		// Each mode switch starts the category strip at its left end.
		footer_cate_icons_scrollview.smoothScrollTo(0, 0);
	}

	/**
	 * Syvinex mode: this mirrors setUIToMakeupView. The footer is moved down by a negative bottom
	 * margin of its own height and unbound, and the side list is moved in to a right margin of 0
	 * and takes the adapter.
	 */
	private void setUIToSyvinexView() {
		footer_detail_container.clearAnimation();
		footer_params.setMargins(footer_params.leftMargin, footer_params.topMargin, footer_params.rightMargin,
				-GameAssets.GAME_FOOTER_DETAIL_HEIGHT);
		footer_detail_container.setLayoutParams(footer_params);
		footer_detail_list.setAdapter(detail_list_empty_adapter);
		footer_detail_container.setVisibility(View.INVISIBLE);

		sider_params.setMargins(sider_params.leftMargin, sider_params.topMargin, 0, sider_params.bottomMargin);
		sider_container.setLayoutParams(sider_params);
		sider_container.setVisibility(View.VISIBLE);
		sider_detail_list.setAdapter(detail_list_adapter);

		footer_cate_icons_container.removeAllViews();
		footer_cate_icons_container.addView(footer_cate_syvinex_layout);
		// Selects the first syvinex category, so the current model must have at least one syvinex
		// category.
		changeToCate(Models.getSharedModels(this).getCurrentModelData().getCateoriesDreesup().get(0));

		footer_cate_icons_scrollview.smoothScrollTo(0, 0);
	}

	/**
	 * Creates one shared icon adapter and one empty SimpleAdapter; the empty one has no rows, so
	 * it never inflates its layout resource 0. At first only the footer is bound to the icon
	 * adapter, which matches makeup mode.
	 */
	private void setupDetailContainer() {
		footer_detail_list = (HorizontalListView) findViewById(R.id.footer_detail_list);
		sider_detail_list = (ListView) findViewById(R.id.sider_detail_list);

		detail_list_adapter = new ItemIconViewAdapter(this, GameAssets.GAME_DETAIL_BTN_SIZE);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		detail_list_empty_adapter = new SimpleAdapter(this, list, 0, new String[] {}, new int[] {});
		footer_detail_list.setAdapter(detail_list_adapter);
		footer_detail_list.setViewSize(GameAssets.GAME_DETAIL_BTN_SIZE);
		footer_detail_list.setOnItemClickListener(footer_detail_grid_item_click_listener);

		sider_detail_list.setAdapter(detail_list_empty_adapter);
		sider_detail_list.setOnItemClickListener(footer_detail_grid_item_click_listener);
	}

	/**
	 * Both category layouts share one LayoutParams with 8 dp top and 5 dp bottom margins. Only the
	 * makeup layout is attached at first; later mode switches swap which one is shown.
	 */
	private void setupCatesContainer() {
		footer_cate_icons_container = (LinearLayout) findViewById(R.id.footer_cates_list);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, GameUtil.dip2px(this, 8), 0, GameUtil.dip2px(this, 5));

		footer_cate_makeup_layout = new LinearLayout(this);
		footer_cate_syvinex_layout = new LinearLayout(this);
		footer_cate_makeup_layout.setLayoutParams(layoutParams);
		footer_cate_syvinex_layout.setLayoutParams(layoutParams);
		footer_cate_icons_container.addView(footer_cate_makeup_layout);

		footer_cate_icons_scrollview = (HorizontalScrollView) findViewById(R.id.footer_cate_scroll_view);
		findViewById(R.id.footer_cate_left_indicator_btn).setOnClickListener(scroolCateListener);
		findViewById(R.id.footer_cate_right_indicator_btn).setOnClickListener(scroolCateListener);
	}

	/**
	 * Rebuilds both button rows from the current model, so either row is up to date when a mode
	 * switch shows it.
	 */
	private void refreshCatesContainer() {
		refreshCateButtonLayout(footer_cate_makeup_layout, Models.getSharedModels(this).getCurrentModelData()
				.getCategoriesMakeup());
		refreshCateButtonLayout(footer_cate_syvinex_layout, Models.getSharedModels(this).getCurrentModelData()
				.getCateoriesDreesup());
	}

	/**
	 * Buttons are cached by category ID and reused across refreshes, so each click listener is
	 * set up only once per ID.
	 */
	private void refreshCateButtonLayout(LinearLayout cateLayout, ArrayList<Integer> categoriesIds) {

		cateLayout.removeAllViews();
		// Buttons are 13 dp smaller than the category bar height taken from the layout.
		int viewSize = GameAssets.GAME_REGULAR_BTN_SIZE - GameUtil.dip2px(this, 13F);
		for (Integer cateID : categoriesIds) {
			ModelCategory modelCate = Models.getSharedModels(this).getCurrentModelData().getCategoryInfo(cateID);
			ImageView imgView = cateButtons.get(cateID);

			if (imgView == null) {
				imgView = new ImageView(this);
				cateButtons.put(cateID, imgView);

				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(viewSize, viewSize);
				viewParams.setMargins(0, 0, GameUtil.dip2px(this, 8F), 0);
				imgView.setLayoutParams(viewParams);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setTag(cateID);
				imgView.setOnClickListener(cateButtonClickListener);
			}
			// Every button first gets its normal icon; the selected icon for the showing category
			// is applied after the loop.
			bitmapCache.loadBitmap(modelCate.getCateIcon(), imgView);
			cateLayout.addView(imgView);
		}

		ModelCategory currentCategory = Models.getSharedModels(this).getCurrentModelData().getShowingCategory();
		// Assumes the showing category has a button, that is, it appears in one of the two lists
		// passed in.
		bitmapCache.loadBitmap(currentCategory.getCateIconSelected(), cateButtons.get(currentCategory.getCateID()));
	}

	/**
	 * Switches the showing category: the old button goes back to its normal icon, the model's
	 * showing category changes, and the new button gets its selected icon. If the ID is already
	 * showing, the icons are left alone but the list is still refreshed and both lists still
	 * scroll back to the start.
	 */
	private void changeToCate(int cateID) {
		System.out.println(cateID);
		int currentCateID = Models.getSharedModels(this).getCurrentModelData().getShowingCategory().getCateID();
		if (cateID != currentCateID) {
			bitmapCache.loadBitmap(Models.getSharedModels(this).getCurrentModelData().getShowingCategory()
					.getCateIcon(), cateButtons.get(currentCateID));
			Models.getSharedModels(this).getCurrentModelData().setShowingCategory(cateID);
			bitmapCache.loadBitmap(Models.getSharedModels(this).getCurrentModelData().getShowingCategory()
					.getCateIconSelected(), cateButtons.get(cateID));
		}

		if (detail_list_adapter != null) {
			detail_list_adapter.notifyDataSetChanged();
		}
		// Both lists are scrolled, bound or empty, so the list that a later mode switch shows also
		// starts at the top.
		footer_detail_list.scrollToStart();
		sider_detail_list.smoothScrollToPosition(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobileCoreClient.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MobileCoreClient.onStop(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The shared bitmap cache is fetched again on every resume rather than only in onCreate.
		bitmapCache = BitmapCache.getSharedBitmapCache(this);
		MobileCoreClient.onResume(this);
		CCDirector.sharedDirector().onResume();
		SoundPlayer.sharedSoundPlayer().onResume();
		super.onResume();
		syvinexAdView.resume();
	}
	@Override
	protected void onPause() {
		// The ad view is paused before super.onPause and resumed after super.onResume.
		syvinexAdView.pause();
		MobclickAgent.onPause(this);
		MobileCoreClient.onPause(this);
		CCDirector.sharedDirector().onPause();
		SoundPlayer.sharedSoundPlayer().onPause();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		syvinexAdView.destroy();
		super.onDestroy();
		// The cocos2d director is ended only after the activity itself has been destroyed.
		CCDirector.sharedDirector().end();
	}
	/**
	 * Required by MobileCoreClientCallBack; this method and the three that follow take no action.
	 */
	@Override
	public void onBannerAdHeightChanged(int height) {
	}
	@Override
	public void onPromotionShow() {
	}
	@Override
	public void onPromotionClose() {
	}
	@Override
	public void onPromotionUnlocked() {
	}
}
