/*
 * Lets the user pick an image, name it, and upload it in two chained requests. The guide dialog or
 * a tap on the preview opens the system picker, and the picked Uri is kept and previewed with
 * Glide. upload reads the whole image into memory, shows a waiting dialog whose button cancels the
 * running request, and sends the image as a multipart file. A successful response's key is then
 * sent with the typed name as JSON. uploadCall is reassigned before each request is enqueued, so
 * cancelling and the cancelled check in onUploadEnd apply to whichever step is running.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.halokeyboard.led.theme.rgb.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import dialog2.BaseDialogFragment;
import dialog2.CreateStickerGuideDialog;
import dialog2.ReportResultDialog;
import dialog2.ReportResultFallbackDialog;
import dialog2.UploadWaitingDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Creates a sticker: after the guide the user picks an image and names it. The image is uploaded
 * (recommend/picinfo/upload), then the name is set on the uploaded picture (recommend/picinfo/config).
 */
public class Sticker2CreateStickerActivity extends BaseActivity {

    /**
     * Request code that matches the picker's answer in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 4097;

    private ImageView stickerView;
    private EditText nameView;
    /**
     * Null until an image is picked, and while it is null upload reopens the picker instead of
     * sending.
     */
    private Uri imageUri;
    /**
     * The request currently in flight: the image upload first, then the config request.
     */
    private Call<?> uploadCall;
    private UploadWaitingDialog waitingDialog;

    public static Intent newIntent(Context context) {
        return new Intent(context, Sticker2CreateStickerActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker2_create_sticker);
        stickerView = findViewById(R.id.iv_sticker);
        nameView = findViewById(R.id.et_name);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        stickerView.setOnClickListener(v -> pickImage());
        findViewById(R.id.tv_upload).setOnClickListener(v -> upload());
        // The guide is shown only on first creation, so a recreated screen does not show it again.
        if (savedInstanceState == null) {
            CreateStickerGuideDialog guide = CreateStickerGuideDialog.newInstance();
            guide.setCallback(new BaseDialogFragment.ActionCallback() {
                @Override
                public void onCancel() {
                    // The guide's "Create" button.
                    pickImage();
                }

                @Override
                public void onConfirm() {
                }
            });
            guide.show(getSupportFragmentManager(), "guide");
        }
    }

    private void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a Uri replaces imageUri, so a cancelled pick keeps the
        // previous image.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            Glide.with(this).load(imageUri).into(stickerView);
        }
    }

    private void upload() {
        // With no image yet, the upload button opens the picker instead.
        if (imageUri == null) {
            pickImage();
            return;
        }
        byte[] image;
        // try-with-resources closes the stream, and the whole image is read into memory as one
        // byte array.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            image = Okio.buffer(Okio.source(in)).readByteArray();
        } catch (IOException | RuntimeException e) {
            onUploadEnd(false);
            return;
        }
        waitingDialog = UploadWaitingDialog.newInstance();
        // Confirm cancels uploadCall, which by then holds whichever of the two requests is
        // running.
        waitingDialog.setCallback(new BaseDialogFragment.ActionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // The waiting dialog's "Cancel" button.
                uploadCall.cancel();
            }
        });
        waitingDialog.show(getSupportFragmentManager(), "waiting");

        // The image is sent as one form part named "file" with the file name "sticker.png",
        // whatever the picked image's real format.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "sticker.png",
                RequestBody.create(MediaType.parse("image/*"), image));
        Call<ResultData<Sticker2.UploadStickers>> call = RequestManager.getInstance().stickerResourceApi()
                .uploadStickers(Collections.singletonList(part));
        // Stored before enqueue so that the waiting dialog's cancel reaches this call.
        uploadCall = call;
        call.enqueue(new RequestManager.RequestCallback<ResultData<Sticker2.UploadStickers>>() {
            @Override
            public void onSuccess(Response<ResultData<Sticker2.UploadStickers>> response, ResultData<Sticker2.UploadStickers> result) {
                // The server's key for the uploaded picture feeds the second request, and the
                // waiting dialog stays up across both.
                uploadConfig(result.data.key);
            }

            @Override
            public void onError() {
                onUploadEnd(false);
            }
        });
    }

    private void uploadConfig(String key) {
        JsonObject config = new JsonObject();
        config.addProperty("key", key);
        // The name is read at this point, after the image upload, so edits typed while the image
        // uploads are included.
        config.addProperty("name", nameView.getText().toString());
        Call<ResultData<Sticker2.UploadStickersConfig>> call = RequestManager.getInstance().stickerResourceApi()
                .uploadStickersConfig(RequestBody.create(MediaType.parse("application/json"), config.toString()));
        // Replacing uploadCall makes cancel and the cancelled check apply to the config request
        // from here on.
        uploadCall = call;
        call.enqueue(new RequestManager.RequestCallback<ResultData<Sticker2.UploadStickersConfig>>() {
            @Override
            public void onSuccess(Response<ResultData<Sticker2.UploadStickersConfig>> response, ResultData<Sticker2.UploadStickersConfig> result) {
                onUploadEnd(true);
            }

            @Override
            public void onError() {
                onUploadEnd(false);
            }
        });
    }

    /**
     * Shows the result; a cancelled upload shows none. After a successful one the screen closes.
     */
    private void onUploadEnd(boolean uploaded) {
        if (waitingDialog != null) {
            // dismissAllowingStateLoss lets the dismissal go through even after the state is
            // saved.
            waitingDialog.dismissAllowingStateLoss();
        }
        // A closing screen also gets no result dialog, but the waiting dialog is still dismissed
        // first.
        if (isFinishing() || (uploadCall != null && uploadCall.isCanceled())) {
            return;
        }
        ReportResultDialog dialog;
        if (uploaded) {
            dialog = new ReportResultDialog();
            dialog.setTextRes(R.string.sticker2_store_create_sticker_uploaded);
            // Success closes the screen once its dialog is dismissed. Failure keeps the screen, so
            // the user can try again.
            dialog.setDismissListener(this::finish);
        } else {
            // The failure dialog is the fallback subclass, with an icon set as well as the text.
            dialog = ReportResultFallbackDialog.newInstance();
            dialog.setIconRes(R.drawable.img_loading_fail);
            dialog.setTextRes(R.string.sticker2_store_create_sticker_upload_failed);
        }
        // After the state is saved, show() would throw, so the dialog is added with
        // commitAllowingStateLoss instead.
        if (getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().beginTransaction().add(dialog, "result").commitAllowingStateLoss();
        } else {
            dialog.show(getSupportFragmentManager(), "result");
        }
    }
}
