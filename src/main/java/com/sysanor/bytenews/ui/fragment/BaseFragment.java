package com.sysanor.bytenews.ui.fragment;

import android.support.v4.app.Fragment;

import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the channel lists: the image loader and the options for the big header image.
 */
public class BaseFragment extends Fragment {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_detail_placeholder)
			.showImageForEmptyUri(R.drawable.image_detail_placeholder)
			.showImageOnFail(R.drawable.image_detail_placeholder)
			.cacheOnDisc(true)
			.cacheInMemory(true)
			.build();
}
