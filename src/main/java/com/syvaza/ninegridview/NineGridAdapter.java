/*
 * Supplies the image views for a nine-image grid from a list of ImageInfo entries. getView reuses
 * a passed-in view or makes a new one, then hands the entry's url to NineGridImageLoader to load.
 * The protected click hook and view factory are meant for subclasses to override.
 */
package com.syvaza.ninegridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvaza.loader.NineGridImageLoader;

import java.io.Serializable;
import java.util.List;

public class NineGridAdapter   implements Serializable {
	// 上下文
	protected Context context;

	// 九宫格图片的信息
	private List<ImageInfo> images;

	public NineGridAdapter(Context context, List<ImageInfo> images) {
		this.context = context;
		this.images = images;
	}




	/**
	 * Empty here; subclasses override it to react to a tap on the image at index within imageInfo.
	 */
	protected void onImageItemClick(Context context, NineGridView nineGrid, int index, List<ImageInfo> imageInfo) {
	}

	/**
	 * CENTER_CROP makes each image fill its cell and crops whatever overflows.
	 */
	protected ImageView generateImageView(Context context) {

		NineGridViewWrapper imageView = new NineGridViewWrapper(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	public List<ImageInfo> getImages() {
		return images;
	}
	public void setImages(List<ImageInfo> images){
		this.images = images;
	}



	/**
	 * convertView must be an ImageView or the cast fails; position must be from 0 to
	 * images.size()-1 because images.get(position) is read directly.
	 */
	public View getView(int position, View convertView) {
		ImageView imageView = null;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			imageView = (ImageView) convertView;
		}



		String url = images.get(position).url;
		NineGridImageLoader.getInstance().displayImage(context, imageView, url);

		return imageView;
	}
}
