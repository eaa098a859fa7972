/*
 * Lets a newly registered user choose an avatar, uploads it, and then signs the user in. The
 * avatar or the upload prompt opens a bottom popup. Both taking a photo and picking one from the
 * gallery lead to ClipImageActivity, whose returned path becomes imageFilePath and updates the
 * preview. The complete button uploads that file through RegisterUploaderImageManager. Its
 * callback, onTypeResult, starts a login through LoginManager, and onLoginResult then opens
 * MainActivity or sends the user to BeginActivity. The loading dialog stays up from the upload
 * until one of these callbacks closes it.
 */
package com.evdevik.EvdeVik.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.model.login.LoginManager;
import com.evdevik.EvdeVik.model.login.RegisterUploaderImageManager;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.ui.album.ClipImageActivity;
import com.evdevik.EvdeVik.util.DataCleanManager;
import com.evdevik.EvdeVik.util.GalleryPhoto;
import com.evdevik.EvdeVik.util.LocationUtil;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.io.File;

/**
 * Acts as the listener for both managers, so upload and login results come back through
 * onTypeResult and onLoginResult.
 */
public class RegisterActivity_5 extends ActionBarActivity implements
        RegisterUploaderImageManager.OnRegisterResponseListener, LoginManager.OnMassageResponseListener {
    /**
     * These codes tell onActivityResult which startActivityForResult call a result belongs to.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;     // 拍照
    private static final int REQUEST_CODE_SELECT_PHOTO = 2;   // 从相册中选择
    private static final int REQUEST_CODE_CROP_PHOTO = 3;     // 裁剪照片
    private static final int REQUEST_CODE_MODIFY_NAME = 4;    // 修改名字
    private static final int REQUEST_CODE_MODIFY_SIGN = 5;    // 修改签名
    private static final int REQUEST_CODE_MODIFY_TAG = 6;     // 修改标签

    private static final int GET_PHOTO_FROM_PHOTO = 1;         // 从相册中选择
    private static final int GET_PHOTO_FROM_CAMERA = 2;        // 拍照
    /**
     * imageFilePath is the cropped avatar to upload. tempImageFilePath is the file the camera
     * writes its full image to before cropping.
     */
    private String imageFilePath;
    private String tempImageFilePath;
    private LinearLayout layout_popup;
    private PopupWindow pop;
    private CornerImageView mPhotoImage;            // 头像
    private ImageView mSmallPhoto;
    private TextView mUploadPhoto;
    private TextView mComplete;
    private RegisterUploaderImageManager mUploaderManager;
    private Button mBtnFromPhoto, mBtnFromCamera;
    private LoginManager loginManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_5);
        ((App) getApplication()).addActivity(this);
        loginManger = new LoginManager(this,this);
        initView();
        buildViewAboutPhoto();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both paths are saved in case the activity is recreated while the camera or gallery is in
        // front. Without them, the camera result would have no file to crop and complete would
        // have nothing to upload.
        outState.putString("imageFilePath", imageFilePath);
        outState.putString("tempImageFilePath", tempImageFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageFilePath = savedInstanceState.getString("imageFilePath");
        tempImageFilePath = savedInstanceState.getString("tempImageFilePath");
    }

    private void initView() {
        setActionBarTitle("上传头像");

        mPhotoImage = (CornerImageView) findViewById(R.id.register_img_photo);
        mSmallPhoto = (ImageView) findViewById(R.id.iv_small_camera);
        mUploadPhoto = (TextView) findViewById(R.id.tv_upload_photo);
        mComplete = (TextView) findViewById(R.id.tv_complete);
        // Passing this as the listener sends upload results to onTypeResult.
        mUploaderManager = new RegisterUploaderImageManager(this, this);

        initListener(mUploadPhoto);
        initListener(mComplete);
        initListener(mPhotoImage);
    }

    /**
     * 有关拍照的的布局
     */

    private void buildViewAboutPhoto() {
        // The popup is built once here and reused by every call to showPop.
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.popup_pick_photo, null);
        layout_popup = (LinearLayout) view.findViewById(R.id.layout_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // The empty background drawable, focus and outside-touch settings let a touch outside the
        // popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout layoutParent = (RelativeLayout) view.findViewById(R.id.layout_popup_parent);
        Button btTakePhoto = (Button) view.findViewById(R.id.btn_popup_take_photo);
        Button btSelectPhoto = (Button) view.findViewById(R.id.btn_popup_select_photo);
        Button btCancel = (Button) view.findViewById(R.id.btn_popup_cancel);

        // Tapping the parent area dismisses the popup just like cancel does. Each handler also
        // clears the slide-in animation that showPop started.
        layoutParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                layout_popup.clearAnimation();
            }
        });

        btTakePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();        // 拍照
                pop.dismiss();
                layout_popup.clearAnimation();
            }
        });

        btSelectPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();    // 选择照片
                pop.dismiss();
                layout_popup.clearAnimation();
            }
        });

        btCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                layout_popup.clearAnimation();
            }
        });
    }
private void uploadImage(){
        // Only a path set by a successful crop passes this check. The dialog shown here is closed
        // only by the failure branch of onTypeResult or by onLoginResult.
        if(imageFilePath!=null&&!"".equals(imageFilePath)){
            loadingDialog.show();
            mUploaderManager.uploadImage(getAccount().getUserId(), imageFilePath);
        }else{
            showToast("请选择照片!");
            return;
        }
}

    @Override
    public void onBtnClick(View view) {
        // super runs first, so the base class sees every click before the cases below.
        super.onBtnClick(view);
        switch (view.getId()) {
            case R.id.register_img_photo:
                showPop();
                break;
            case R.id.tv_upload_photo:
                showPop();
                break;
            case R.id.tv_complete:
                uploadImage();
                break;
        }
    }

    private void showPop() {
        // The panel slides in with the translate animation and is anchored to the bottom of the
        // window's decor view.
        layout_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes this screen on key release, before the base class handles the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 拍照获取照片
     */
    private void takePhoto() {
        // 执行拍照前，应该先判断SD卡是否存在
        tempImageFilePath  = GalleryPhoto.getHeadFilePath();
        // An empty path from getHeadFilePath is treated as no storage. The camera writes its full
        // image straight to that file through EXTRA_OUTPUT, so the result intent is not read for
        // this request.
        if(!TextUtils.isEmpty(tempImageFilePath )) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImageFilePath)));
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } else {
            Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 从相册中获取照片
     */
    private void selectPhoto() {
        // 选择照片前，应该先判断SD卡是否存在
        tempImageFilePath  = GalleryPhoto.getHeadFilePath();
        // The path is prepared here too, though the gallery returns a content URI instead of
        // writing to it.
        if(!TextUtils.isEmpty(tempImageFilePath)) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
        } else {
            Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
        }
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any earlier avatar stays in place.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO: {
                // 从照相机获取图片后进行裁剪
                Intent intent = new Intent(this, ClipImageActivity.class);
                // Crops from the file the camera wrote, passed by path.
                intent.putExtra("imageFilePath", tempImageFilePath);
                startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
            } break;
            case REQUEST_CODE_SELECT_PHOTO: {
                // 从相册获取图片
                Intent intent = new Intent(this, ClipImageActivity.class);
                // Crops from the content URI the gallery returned, passed as intent data instead
                // of a path.
                intent.setData(data.getData());
                startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
            }  break;
            case REQUEST_CODE_CROP_PHOTO: {
                // 处理图片裁剪后的请求
                imageFilePath = data.getStringExtra("image");
                Bundle extras = data.getExtras();
                if(imageFilePath != null) {
                    hasPhoto();
                }
            } break;
            }
        }
    }
    private void hasPhoto() {
        // Shows the cropped file as a circle, hides the camera badge and the upload prompt, and
        // turns the complete button red.
        mPhotoImage.setIsCircle(true);
        ImageLoaderUtil.loadImage(mPhotoImage,imageFilePath, 0,0);
        mSmallPhoto.setVisibility(View.GONE);
        mUploadPhoto.setVisibility(View.GONE);
        mComplete.setBackgroundResource(R.color.custom_red);
    }



    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 320 by 320 crop returned inline. Its result
        // uses the same request code as ClipImageActivity.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }



    @Override
    public void onTypeResult(boolean isSuccess) {
    	if(isSuccess){
            // A WebView is created only to read the default user agent string for the login, then
            // destroyed.
            WebView webView = new WebView(this);
	        webView.layout(0, 0, 0, 0);
	        String ua = webView.getSettings().getUserAgentString();
	        webView.destroy();
    		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    		TCAgent.onEvent(this, "register", "register all ok");
    		// Logs in with the account's user id, phone number and password, the user agent, the
    		// device id, and the location's first and second values turned into strings.
    		// LocationUtil is called once for each value.
    		loginManger.login(getAccount().getUserId(), getAccount().getPhoneNumber(), "",getAccount().getPassword(), "mobile", ua, TelephonyMgr.getDeviceId(),new StringBuilder().append(LocationUtil.getLocation(this)[0]).toString(),new StringBuilder().append(LocationUtil.getLocation(this)[1]).toString());
    		// Temporary image files are deleted once the login request has been issued.
    		DataCleanManager.deleteTempImageFiles();
    	}else{
    		// When the upload fails, the dialog closes and the user stays here to try again.
    		cancelLoading();
    		showToast("头像上传失败!");
    	}
    }

	@Override
	public void onLoginResult(boolean isSuccess,String result,String userid,String token,String regstatus) {
		if(isSuccess){
			// Result codes 1 to 4 each show a message and open BeginActivity without storing the
			// token or user id.
			if("1".equals(result)){
				showToast("密码不正确");
				cancelLoading();
                Intent intent = new Intent(
                        RegisterActivity_5.this, BeginActivity.class);
                startActivity(intent);
				return;
			}else if("2".equals(result)){
                Intent intent = new Intent(
                        RegisterActivity_5.this, BeginActivity.class);
                startActivity(intent);
				showToast("未绑定手机");
				cancelLoading();
				return;
			}else if("3".equals(result)){
                Intent intent = new Intent(
                        RegisterActivity_5.this, BeginActivity.class);
                startActivity(intent);
				showToast("账号不存在");
				cancelLoading();
				return;
			}else if("4".equals(result)){
                Intent intent = new Intent(
                        RegisterActivity_5.this, BeginActivity.class);
                startActivity(intent);
				showToast("限制登入");
				cancelLoading();
				return;
			}
			// Any other result counts as success, and the token and user id are stored before
			// MainActivity opens.
			setToken(token);
			setUserId(userid);
			try {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ((App) getApplication()).clearAllActivity();
			} catch (Exception e) {
			} finally {
				// finish runs even if launching throws, because the exception is caught and
				// ignored.
				finish();
			}
		}
		// Every path closes the loading dialog. Codes 1 to 4 close it before returning, and all
		// other cases, including a failed login, reach this line.
		cancelLoading();
	}

}
