/*
 * A support fragment that starts camera capture, gallery picking and cropping through its host
 * activity's startActivityForResult, so each result arrives at the activity's onActivityResult
 * with the caller's request code. takePhoto picks the output file before launching the camera and
 * keeps it in photoFile. onSaveInstanceState and onActivityCreated carry that file across
 * recreation under the key "photoFilePath". Within this class the enabled flag is only stored and
 * returned, and getPathFromUri turns a picked image URI into a file path.
 */
package com.brateria.android.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;

import com.obveren.core.util.Logger;

import java.io.File;
import java.io.Serializable;

/**
 * 照片处理类 <br>
 * 实现分别以拍照、选择照片方式获取照片，针对照片进行截取，并按指定宽高输出照片。
 * 
 */
public class PhotoFragment extends Fragment {
	/** 是否启用 **/
	protected boolean enabled = false;
	/** 拍照输出的照片文件 **/
	protected File photoFile;

	/**
	 * 判断是否启用
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 获得照片文件
	 */
	public File getPhotoFile() {
		return photoFile;
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		Logger.info("SWPhotographFragment onActivityCreated");
		// Restores the camera target file after recreation so it can still be read once the
		// capture returns.
		if (state != null) {
			Logger.verbose("已保存照片信息");
			Serializable stateSerializable = state
					.getSerializable("photoFilePath");
			if (stateSerializable != null) {
				photoFile = (File) stateSerializable;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved until takePhoto has set a file.
		if (photoFile != null) {
			Logger.debug("保存照片信息！");
			outState.putSerializable("photoFilePath", photoFile);
		}
	}

	/**
	 * 获取拍照图片
	 */
	public void takePhoto(int requestCode) {
		// Assigned before the camera starts so the path is saved if the fragment is recreated
		// meanwhile; it lives in the external cache directory.
		photoFile = new File(getActivity().getExternalCacheDir(),
				generateFileName());
		Logger.verbose("photoFile path is : " + photoFile.getAbsolutePath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择图片
	 */
	public void pickImage(int requestCode) {
		Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
		// ACTION_PICK over the external images collection lets the user choose an existing
		// picture.
		innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		getActivity().startActivityForResult(innerIntent, requestCode);

	}

	/**
	 * 截取图片<br>
	 * 默认为正方形截取框
	 */
	public void cropImage(Uri uri, int size, int requestCode) {
		Logger.info("修剪图片");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 frame output at size by size pixels; return-data asks for the cropped image in the
		// result Intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		this.getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * 按指定的长宽比截取图片
	 * 
	 * @param aspectX
	 *            截取框长宽比—横向宽度
	 * @param aspectY
	 *            截取框长宽比—纵向高度
	 */
	public void cropImageWithAspect(Uri uri, int aspectX, int aspectY,
			int requestCode) {
		Logger.info("修剪图片");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		int sumTint = aspectX + aspectY;
		int tmpX = aspectX;
		int tmpY = aspectY;
		Logger.debug("aspectX is : " + tmpX + " ;aspectY is : " + tmpY);
		intent.putExtra("aspectX", tmpX);
		intent.putExtra("aspectY", tmpY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", aspectX);
		intent.putExtra("outputY", aspectY);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		this.getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * 照片文件名 拍照时生成的文件名称固定格式，系统时间格式（"IMG_"+System.currentTimeMillis() +
	 * ".jpg"）
	 */
	protected String generateFileName() {
		// Millisecond time gives names of the form IMG_<millis>.jpg that differ for photos taken
		// at different moments.
		return "IMG_" + System.currentTimeMillis() + ".jpg";
	}
	
	/**
	 * 根据uri获取绝对路径
	 */
	public String getPathFromUri(Uri contentUri){
		// 根据Uri获取 图片路径
		String path = contentUri.getEncodedPath();
		// The encoded path is used directly when it names an existing file, as with a file URI;
		// otherwise the MediaStore DATA column is queried.
		Logger.debug("path is : " + path);
		File fileUri = new File(path);
		if (fileUri == null || !fileUri.isFile()) {
			String[] projection = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(getActivity(), contentUri,
					projection, null, null, null);
			// loadInBackground runs the query on the calling thread; a null or empty cursor leaves
			// the encoded path as the result.
			Cursor cursor = loader.loadInBackground();
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
				Logger.debug("photo path is : " + path);
				cursor.close();
			}
		}
		return path;
	}
}
