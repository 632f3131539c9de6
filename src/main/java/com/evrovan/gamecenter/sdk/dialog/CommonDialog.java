/*
 * Shows a bottom-anchored photo dialog and, depending on which PhotosDialog callback fires, starts
 * the camera or the image picker for a result. Both paths cast the context to the floating
 * activity type, so only that activity can host this. The result returns to that activity with
 * REQUEST_CAMERA or REQUEST_PIC as its request code.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFloatActivity;
import com.evrovan.gamecenter.sdk.util.GameUtil;

import java.io.File;

/**
 * 弹窗
 *
 */
public class CommonDialog {
	
	/**
	 * Request codes that let the result handler tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_PIC = 1;
	private static final int REQUEST_CAMERA = 2;

	/**
	 * 选择图片
	 *
	 */
	public static void chooseImage(final Context context){
		PhotosDialog dialog = new PhotosDialog(context);
		dialog.getWindow().setWindowAnimations(BaseActivity.getStyleIdByName(context, "sogou_game_sdk_bottom_dialog_animation"));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setPhotosDialogListener(new PhotosDialog.PhotosDialogListener() {
			
			@Override
			public void tackaPictureCallBack() {
				// Capturing needs mounted external storage; otherwise a toast is shown and no
				// camera is started.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(context, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
					return;
				}
		
				// A millisecond timestamp in the name gives each capture its own file; mkdirs
				// creates the folder if it is absent.
				File cameraFile = new File(GameUtil.getPictureDir() + "sogou_game_sdk_" + System.currentTimeMillis() + ".jpg");
				cameraFile.getParentFile().mkdirs();

				((SogouFloatActivity) context).startActivityForResult(
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
								"Path", cameraFile.getAbsolutePath()).putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(cameraFile)), REQUEST_CAMERA);
			}
			
			@Override
			public void selectPhotosCallBack() {
				// Picks from external image storage and returns under REQUEST_PIC.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        intent.setType("image/jpeg");
		        ((SogouFloatActivity) context).startActivityForResult(intent, REQUEST_PIC);
			}

		});
		dialog.show();
	}
}
