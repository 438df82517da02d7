/*
 * Shows a swipeable, zoomable gallery of image URLs taken from a PhotoPagerInfo and lets the user
 * save the page on screen to the gallery. onCreate reads the list and the start index from the
 * intent, or from the saved state after recreation, and initPager then wires up the adapter, the
 * page indicator and the save button. The adapter's setPrimaryItem records the visible page in
 * currentIndex, currentUrl and currentBitmap. The save button and onSaveInstanceState read those
 * fields, so the saved index follows the last page shown.
 */
package com.yf.ot.ui.photo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yf.ot.R;
import com.yf.ot.data.entity.file.PhotoPagerInfo;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.PhotoViewPager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_photo_pager)
public class PhotoPagerActivity extends BaseActivity {
	@ViewInject(R.id.ViewPager)
	private PhotoViewPager viewPager;
	@ViewInject(R.id.TextView_Indicator)
	private TextView indicatorView;
	@ViewInject(R.id.TextView_Save)
	private TextView saveButton;
	private PhotoPagerInfo pagerInfo;
	private PhotoPagerAdapter adapter;
	/**
	 * Index of the page the adapter last made primary; it is restored across recreation and used
	 * as the start page.
	 */
	private int currentIndex;
	/**
	 * URL of the primary page, used to drop load results that arrive for a page that is no longer
	 * primary.
	 */
	private String currentUrl;
	/**
	 * Bitmap of the primary page once it has loaded; the save button writes this one.
	 */
	private Bitmap currentBitmap;

	private class PhotoPagerAdapter extends PagerAdapter {
		/**
		 * Every page uses the same placeholder while loading, on failure and for an empty URL, and
		 * images are cached in memory and on disk.
		 */
		private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_default_product)
				.showImageOnFail(R.drawable.ic_default_product)
				.showImageOnLoading(R.drawable.ic_default_product)
				.cacheInMemory(true).cacheOnDisk(true).build();
		private List<String> imageUrls;

		public PhotoPagerAdapter(List<String> imageUrls) {
			this.imageUrls = imageUrls;
		}

		/**
		 * Each page gets a new full-size PhotoView; its image is loaded only when the page becomes
		 * primary.
		 */
		public View createPhotoView(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(PhotoPagerActivity.this);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls != null ? imageUrls.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPhotoView(container, position);
		};

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Runs whenever the ViewPager reports the primary page, which can happen more than
			// once for the same page; each run restarts the load, and the cache serves it after
			// the first run.
			currentIndex = position;
			currentUrl = ImageUtils.ensureScheme(imageUrls.get(currentIndex));
			// Hidden until this page's image arrives, so the button never saves a bitmap from a
			// different page.
			saveButton.setVisibility(View.GONE);
			PhotoView currentView = (PhotoView) object;
			ImageLoader.getInstance().displayImage(currentUrl, currentView,
					displayOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String url,
								View view, Bitmap bitmap) {
							// A load for a page that was swiped away can finish later; comparing
							// with currentUrl keeps it from showing the button or replacing
							// currentBitmap.
							if (currentUrl != null
									&& currentUrl.equals(url)) {
								saveButton.setVisibility(View.VISIBLE);
								currentBitmap = bitmap;
								((PhotoView) view).setImageBitmap(bitmap);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							
						}
					});
		}
	}

	private void updateIndicator(int pageNumber, int pageCount) {
		// For page 3 of 12 the text is "3/12", and the span covers indexes 0 to 1, that is, only
		// the "3".
		SpannableString string = new SpannableString(pageNumber + "/"
				+ pageCount);
		// 当前页码显示为浅灰色
		string.setSpan(
				new ForegroundColorSpan(Color.parseColor("#dedede")),
				0,
				("" + pageNumber).length(),
				0);
		indicatorView.setText(string);
	}

	private void initPager() {
		adapter = new PhotoPagerAdapter(pagerInfo.getPhotoList());
		viewPager.setAdapter(adapter);
		// The indicator starts at 1; when currentIndex is not 0, the setCurrentItem call below
		// fires onPageSelected and corrects it.
		updateIndicator(1, viewPager.getAdapter().getCount());
		// This listener is registered before setCurrentItem so that the jump to the start page is
		// reported to it.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateIndicator(position + 1, viewPager.getAdapter().getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(currentIndex);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click does nothing until the current page has finished loading.
				if (currentBitmap != null) {
					ImageUtils
							.saveBitmapToGallery(PhotoPagerActivity.this,
									currentBitmap);
					ToastUtils.showToast(PhotoPagerActivity.this, "已保存到相册");
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagerInfo = getIntent().getParcelableExtra("pager_info");
		currentIndex = getIntent().getIntExtra("index", 0);
		// Saved state takes priority over the intent extras, so after recreation the pager reopens
		// at the last page shown.
		if (savedInstanceState != null) {
			pagerInfo = savedInstanceState.getParcelable("pager_info");
			currentIndex = savedInstanceState.getInt("index", 0);
		}
		initPager();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("pager_info", pagerInfo);
		outState.putInt("index", currentIndex);
	}
}
