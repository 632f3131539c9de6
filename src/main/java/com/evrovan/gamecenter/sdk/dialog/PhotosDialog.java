/*
 * Offers three choices for getting an image: take a picture, pick from photos, or cancel. Each
 * choice cancels the dialog. The first two call the matching PhotosDialogListener method first, so
 * setPhotosDialogListener must be called before those options are tapped.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class PhotosDialog extends BaseDialog implements View.OnClickListener {
    private PhotosDialogListener listener;
    public PhotosDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the payment dialogs, this one closes when the user touches outside it.
        setCanceledOnTouchOutside(true);
        super.setContentView(getLayoutIdByName("sogou_game_sdk_photos_view_dialog"));
        View takePicture = findViewById(getResIdByName("sogou_game_sdk_take_a_picture_tv"));
        takePicture.setOnClickListener(this);
        View selectPhotos = findViewById(getResIdByName("sogou_game_sdk_select_photos_tv"));
        selectPhotos.setOnClickListener(this);
        View cancel = findViewById(getResIdByName("sogou_game_sdk_select_photos_cancel_tv"));
        cancel.setOnClickListener(this);
        
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == getResIdByName("sogou_game_sdk_take_a_picture_tv"))
        {
            listener.tackaPictureCallBack();
            // Using cancel() instead of dismiss() also fires any OnCancelListener set on the
            // dialog.
            cancel();
        }else if (v.getId() == getResIdByName("sogou_game_sdk_select_photos_tv"))
        {
            listener.selectPhotosCallBack();
            cancel();
        }else if (v.getId() == getResIdByName("sogou_game_sdk_select_photos_cancel_tv"))
        {
            cancel();
        }
    }
    public void setPhotosDialogListener(PhotosDialogListener listener)
    {
        this.listener = listener;
    }
    public interface PhotosDialogListener
    {
        void tackaPictureCallBack();
        void selectPhotosCallBack();
    }
}
