/*
 * Shows a paging image banner with a row of dot indicators, and advances it on its own every four
 * seconds. setImageResources makes one dot for each list entry except the first and last. It then
 * hands the whole list to the inner adapter and starts on page 1. The adapter reuses ImageViews
 * and loads each URL through the listener and Glide. The delayed Runnable steps the pager once,
 * and each return to the idle scroll state posts it again, so advancing goes on as a chain of
 * single posts. Page 0 and the last page are edges that onPageScrolled maps to the opposite real
 * page, and the idle callback jumps there without animation.
 */
package com.alvara.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.alvara.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <ul>
 * <strong>自定义轮播图</strong>
 * <li>{@link LunBaoBinner#setImageResources(ArrayList, ImageCycleViewListener)}添加网络地址数据</li>
 * </ul>
 * <ul>
 * <strong>继承方式</strong>
 * <li>{@link ImageCycleViewListener#displayImage(String, ImageView)}方法实现图片加载过程</li>
 * </ul>
 * 
 */
public class LunBaoBinner extends LinearLayout {

	/** 图片轮播视图 */
	private ViewPager mAdvPager = null;
	/** 滚动图片视图适配器 */
	private ImageCycleAdapter mAdvAdapter;
	/** 图片轮播指示器控件 */
	private ImageView mImageView = null;
	/** 滚动图片指示视图列表 */
	private ImageView[] mImageViews = null;
	/** 图片滚动当前图片下标 */
	private int mImageIndex = 0;

	/**
	 * Turns on the edge mapping in onPageScrolled; when false, the raw page position is used as
	 * the dot index.
	 */
	private boolean isCycle = true;
	/**
	 * Target page worked out in onPageScrolled and applied without animation once scrolling goes
	 * idle.
	 */
	private int currentPosition = 0;
	/**
	 * Drawable resource id that Glide uses as placeholder and error image for pages created after
	 * it is set; 0 by default.
	 */
	private int mDefaultBitmap = 0;

	/** 手机密度 */
	private float mScale;
	private Context mContext;
	private LinearLayout mGroup;
	private List<String> list;
	/** @Fields mHandler : 消息传递 */
	private Handler mHandler = new Handler();
	// 定义Runable对象,负责执行定时任务
	private Runnable mImageTimerTask = new Runnable() {

		@Override
		public void run() {
			// Nothing is paged until setImageResources has created the dot array. The Runnable
			// steps only once and does not post itself again; the next post comes from the idle
			// scroll callback after the page change.
			if (mImageViews != null) {
				/**
				 * 
				 * 
				 * 如果开启定时器则定时器每次触发时都将图片索引加1，并切换到下一张，如果已经是最后一张时，
				 * 
				 * 则切换回第一张图片
				 */
				if ((++mImageIndex) == (mImageViews.length + 2)) {
					// With 3 dots there are 5 pages (0 to 4); stepping from 4 gives 5, which
					// equals 3 + 2, so the index goes back to 1.
					mImageIndex = 1;
				}

				// 切换当前显示的图片+ 设置滚动到的目标item的序号。显示从0开始。有加1 ，0是定位
				mAdvPager.setCurrentItem(mImageIndex);

			}

		}
	};

	/**
	 * 
	 * <ul>
	 * <strong>点击回调函数</strong>
	 * </ul>
	 * 
	 */
	public interface ImageCycleViewListener {
		/**
		 * 加载图片资源
		 * 
		 * @param url
		 * @param imageView
		 */
		public void displayImage(String url, ImageView imageView);

		/**
		 * 单击图片事件
		 * 
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(int position, View imageView);
	}

	public LunBaoBinner(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and finds the pager and dot container, so the view
	 * must be created with attributes before setImageResources is used.
	 */
	public LunBaoBinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// 获取当前设备对像素密度
		mScale = context.getResources().getDisplayMetrics().density;
		LayoutInflater.from(context).inflate(R.layout.library_testviewpage,
				this);
		/** 获取图片滚动实例 */
		mAdvPager = (ViewPager) findViewById(R.id.library_adv_pager);
		mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
		mAdvPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当触屏和离开屏幕时切换轮播和暂停轮播时间请求
				switch (event.getAction()) {
				// Lifting the finger posts the four-second timer again; every other action,
				// including down, move and cancel, removes it.
				case MotionEvent.ACTION_UP:
					startImageTimerTask();
					break;

				default:
					// 暂停轮播
					stopImageTimerTask();
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});

		/** 滚动图片右下指示器视图 */
		mGroup = (LinearLayout) findViewById(R.id.library_viewGroup);
		mContext.getResources();

		

	}

	@SuppressLint("NewApi")
	public LunBaoBinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * 设置轮播图片资源
	 * 
	 * @param imageUrlList
	 *            图片地址列表
	 */
	public void setImageResources(ArrayList<String> imageUrlList,
			ImageCycleViewListener imageCycleViewListener) {
		// 清除所有子视图
		mGroup.removeAllViews();

		/** 轮播图片数量 */
		final int mImageCount = imageUrlList.size() - 2;
		/** 滚动图片指示视图列表 */
		mImageViews = new ImageView[mImageCount];
		// The list needs at least two entries, because its first and last get no dot: 5 URLs give
		// 3 dots. With fewer than two, the count is negative and creating the array throws.
		for (int i = 0; i < mImageCount; i++) {
			mImageView = new ImageView(mContext);

			mImageViews[i] = mImageView;
			mImageViews[i].setBackgroundResource(R.drawable.library_backcolor);
			// setIndicator(0) below replaces these states, leaving only dot 0 disabled.
			if (i == 0) {
				mImageViews[i].setEnabled(true);
			} else {
				mImageViews[i].setEnabled(false);
			}

			// 创建一个布局对象
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(20, 20));

			// 设置布局的外边距
			layoutParams.leftMargin = 7;
			// Each dot is 20 by 20 with 7 on each side; these are raw pixels, not scaled by
			// mScale.
			layoutParams.rightMargin = 7;

			// 为ImageView添加这个布局
			mGroup.addView(mImageViews[i], layoutParams);

		}
		// A new adapter is built on each call, so calling again replaces every page.
		mAdvAdapter = new ImageCycleAdapter(mContext, imageUrlList,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		// 切换当前显示的图片+ 设置滚动到的目标item的序号。显示从0开始。有加1 ，0是定位
		setIndicator(0);

		// Page 1 is the first page that has a dot, which matches setIndicator(0).
		mAdvPager.setCurrentItem(1); // 将当前项设置为1
		startImageTimerTask();
	}

	/**
	 * 开始轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void startImageCycle() {
		// Resets the four-second delay rather than advancing at once.
		startImageTimerTask();
	}

	/**
	 * 暂停轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 开始图片滚动任务
	 */
	private void startImageTimerTask() {
		// Removing any pending post first keeps at most one step queued, so repeated calls only
		// push the next step back to four seconds from now.
		stopImageTimerTask();
		// 图片每4秒滚动一次
		mHandler.postDelayed(mImageTimerTask, 4000);
	}

	/**
	 * 停止图片滚动任务
	 */
	private void stopImageTimerTask() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/** 滚动图片广告适配器 */
	private class ImageCycleAdapter extends PagerAdapter {

		/** 图片视图缓存列表 */
		private ArrayList<ImageView> mImageViewCacheList;

		/** 网络图片地址 */
		private ArrayList<String> mAdList = new ArrayList<String>();
		private ImageCycleViewListener mImageCycleViewListener;

		private Context mContext;

		/**
		 * Pages map one-to-one onto the full URL list. Views removed by destroyItem are kept in a
		 * cache and reused for later pages.
		 */
		public ImageCycleAdapter(Context context,
				ArrayList<String> adList,
				ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<ImageView>();

		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			String imageUrl = mAdList.get(position);

			ImageView imageView = null;
			// Reuses a view released by destroyItem when one is there; only newly made views get
			// the wrap-content layout params.
			if (mImageViewCacheList.isEmpty()) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = mImageViewCacheList.remove(0);
			}
			// 设置图片点击监听
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the pager position, so with one leading edge page it is one more
					// than the dot index of the same image.
					mImageCycleViewListener.onImageClick(position, v);
				}
			});
			// 按下时暂停轮播，其他情况开始轮播
			imageView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Down pauses the auto-advance; up and every other action, including move,
					// restart the four-second delay.
					case MotionEvent.ACTION_DOWN:
						// 暂停轮播
						stopImageTimerTask();
						break;
					case MotionEvent.ACTION_UP:
						startImageTimerTask();
						break;
					default:
						startImageTimerTask();
						break;
					}
					// Returning false lets the click listener and the pager still get the touch.
					return false;
				}
			});
			/** 设置图片缩放样式 */
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// The page must be added to the container before it is returned.
			container.addView(imageView);

			// The listener and Glide both get the same URL and view; the Glide request starts
			// after the listener returns.
			mImageCycleViewListener.displayImage(imageUrl, imageView);
			
			// 为0时不使用占位图
			int defult = mDefaultBitmap;
			// The outer mDefaultBitmap is read at this moment, so pages built before
			// setmDefaultBitmap keep the earlier value until they are made again.
			Glide.with(mContext)
					.load(imageUrl)
					.placeholder(defult)
					.error(defult)
					.into(imageView);

			// The view itself is the page key, which isViewFromObject compares by identity.
			return imageView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			// The detached view goes to the pool for the next instantiateItem, which sets new
			// listeners on it.
			mImageViewCacheList.add(view);
		}

	}

	/**
	 * 
	 * <ul>
	 * <strong>图片滚动监听</strong>
	 * <li>{@link LunBaoBinner#setIndicator(int)}</li>
	 * </ul>
	 * 
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

			// On reaching idle, after a swipe or a timer step, the timer is posted again, which
			// keeps auto-advance running. The pager then jumps without animation to
			// currentPosition, which moves an edge page to its matching real page.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				/**
				 * 放开拖动时开启定时器轮播
				 */
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageTimerTask();
					/**
					 * 假如在第一页，当用手往右拖动的时候切换到第四页
					 */
					mAdvPager.setCurrentItem(currentPosition, false);
				}
				// state 三种状态（0到1，1到2，2到0）
				/*
				 * 如果滚动状态非拖动（即0状态）则开启定时器轮播
				 */
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageTimerTask();
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			/**
			 * 当滚动显示的当前页面的位置发生改变如果小于
			 * 则将当前位置设置为页面总数-2，并将选择的小圆圈位置设为总页面2-1
			 * 
			 * 当滚动显示的当前也界面的位置发生改变，如果当前的导航下标已经是最后一个，则下一个滚动显示第1页
			 * 
			 */
			// 非异常情况
			if (mImageViews != null) {
				// max is the last page index: with 3 dots there are 5 pages and max is 4.
				int max = mImageViews.length + 2 - 1;
				// 将setCurrentItem()对应改变currentPosition
				currentPosition = position;
				if (isCycle) {
					// Edge pages map to the opposite real page: position 0 gives currentPosition 3
					// and dot 2, position 4 gives currentPosition 1 and dot 0, and position 2
					// gives dot 1.
					if (position == 0) {
						// 滚动到最后一个元素（等于0时）状态改变currentPosition为倒数第二个元素位置
						currentPosition = max - 1;
					} else if (position == max) {
						// 滚动到第一个元素（等于max时）状态改变currentPosition为第二个元素
						currentPosition = 1;
					}
					// 减1对应导航点位置
					position = currentPosition - 1;
				}
				// When isCycle is false the raw position is passed, and setIndicator ignores
				// values at or beyond the dot count.
				setIndicator(position);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the timer's index in step with manual swipes and jumps without animation, so
			// the next timer step goes on from the page shown.
			mImageIndex = position;

		}

	}

	/**
	 * 
	 * <ul>
	 * <strong>切换图片导航设置</strong>
	 * <li>1.选中和没有选中是使下面圆点颜色改变</li>
	 * </ul>
	 * 
	 */
	private void setIndicator(int selectItems) {

		// Every dot is enabled and then only the selected one is disabled, so the selected look
		// comes from the disabled state of library_backcolor. An index at or past the dot count
		// leaves all dots enabled.
		for (int i = 0; i < mImageViews.length; i++) {
			// 除选中外其他为默认
			mImageViews[i].setEnabled(true);
		}
		// 设置了横幅图片所控制的下面圆点数，位置设置小于圆点数量值
		if (mImageViews.length > selectItems) {
			// 选中下标 false
			mImageViews[selectItems].setEnabled(false);
		}
	}

	/**
	 * Takes effect only for pages made afterwards; call it before setImageResources to cover the
	 * first pages.
	 */
	public void setmDefaultBitmap(int mDefaultBitmap) {
		this.mDefaultBitmap = mDefaultBitmap;
	}

}
