/*
 * Lets the user write an exposure post, attach up to nine photos and publish it, either as a new
 * post or as an edit of a post passed in the intent. onCreate builds the views, fills the form
 * from the intent's ExposureBean in edit mode, and prepares the photo-source popup. Clicking the
 * grid cell just past the last photo opens that popup, whose buttons start the camera or gallery;
 * onActivityResult compresses the result into tempSelectBitmap, the list behind the grid adapter.
 * Sending validates the text and saves the record through ExposureManager; only when the server
 * returns a bean are the photos uploaded against its id, and a successful upload closes the page.
 */
package com.evdevik.EvdeVik.ui.lighthouse;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.GridSendPhotoAdapter;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.exposure.ExposureBean;
import com.evdevik.EvdeVik.model.exposure.ExposureManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.fileloader.FileUploader;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity about releasing light house
 */
public class ReleaseLightHouseActivity extends ActionBarActivity implements OnClickListener {
    /**
     * Request codes matched in onActivityResult to tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 14;
    private static final int REQUEST_CODE_TAKE_PHOTO = 13;
    /**
     * Upload mode passed to FileUploader.uploadShareImg for both new and edited posts.
     */
    private static final int RELEASE_LIGHT_HOUSE = 5;// 此次上传的图片的模式

    /**
     * Target file for the camera, set in takePhoto before the camera starts and read back in
     * onActivityResult; a gallery pick also writes its resolved path here.
     */
    private String imageFilePath;

    private EditText mContent;
    private TextView tvCounter;
    private ExposureBean bean;
    private TextView mSendTo;
    private NoScrollGridView mLightHouse;
    private PopupWindow pop;
    private LinearLayout layout_popup;
    private GridSendPhotoAdapter adapter;
    private ImageView mKaiGuan;// 曝光设置
    /**
     * True means exposure type "0" with the setting_2 icon, false means type "1" with setting_1;
     * checkData derives the bean's type from this flag.
     */
    private boolean tgTool = false;
    private RelativeLayout mBack;
    private BaseActivity context;
    /**
     * Chooses between updateExposureDetail and sendExposureDetail in checkData, and whether
     * initData reads the "data" extra.
     */
    private boolean isEditLighthouse = false;
    /**
     * The grid adapter holds this same list instance, so it is changed in place rather than
     * reassigned; it is also the set of photos handed to the uploader.
     */
    public List<PhotoUrlBean> tempSelectBitmap = new ArrayList<PhotoUrlBean>();// 选中张照片数据源
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_lighthouse);

        // Default bean for a new post; initData replaces it with the intent's bean in edit mode.
        bean = new ExposureBean();
        isEditLighthouse = getIntent().getBooleanExtra("isEdit", false);

        context = this;
        // initView must run before initData, which writes into mContent, mKaiGuan and the adapter;
        // buildViewAboutPhoto creates pop and layout_popup, which the grid click listener uses.
        initView();
        initData();
        buildViewAboutPhoto();// 初始化上传/拍照的popwindow

        // When the preference helper reports guide slot 6, the guide image is shown and slot 6 is
        // then saved as true.
        if (SharePreferenceUtil.getGuideIndex(this, 6)) {
            new PromptDialog(this, R.drawable.guide_7).show();
            SharePreferenceUtil.saveGuideIndex(this, 6, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copies the current text into the bean so the serialized bean carries it;
        // onRestoreInstanceState reads it back into the text field.
        savedata();
        // The cast holds because the field is created as an ArrayList, which implements
        // Serializable.
        outState.putSerializable("tempSelectBitmap", (Serializable) tempSelectBitmap);
        outState.putBoolean("tgTool", tgTool);
        outState.putBoolean("isEditLighthouse", isEditLighthouse);
        outState.putSerializable("bean", bean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore runs after onCreate, so these values override whatever initData set from the
        // intent.
        tgTool = savedInstanceState.getBoolean("tgTool");
        isEditLighthouse = savedInstanceState.getBoolean("isEditLighthouse");
        bean = (ExposureBean) savedInstanceState.getSerializable("bean");
        // Restored photos replace the shared list's contents in place, which keeps the adapter
        // bound.
        tempSelectBitmap.clear();
        tempSelectBitmap.addAll((List<PhotoUrlBean>) savedInstanceState.getSerializable("tempSelectBitmap"));
        mContent.setText(bean.getContent());
        // Same icon mapping as initData: on shows setting_2, off shows setting_1.
        mKaiGuan.setBackgroundResource(tgTool ? R.drawable.setting_2 : R.drawable.setting_1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化
     */
    private void initView() {
        setActionBarTitle("我要曝光");
        mBack = (RelativeLayout) this.findViewById(R.id.action_bar_back);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation first; the callback finishes the activity. onKeyUp
                // shows the same dialog for the back key.
                new TitleDialog(context, "还未发布，确认放弃？ ", "放弃发布", "继续发布", new TitleDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int click) {
                        finish();
                    }
                }, R.id.action_bar_back).show();
            }
        });
        mContent = (EditText) this.findViewById(R.id.tv_lighthouse_content);
        tvCounter = (TextView) this.findViewById(R.id.tv_counter);
        mLightHouse = (NoScrollGridView) this.findViewById(R.id.lighthouse_photo_grid);
        mKaiGuan = (ImageView) this.findViewById(R.id.kaiguan);
        mSendTo = (TextView) this.findViewById(R.id.tv_sendTo);

        mKaiGuan.setOnClickListener(this);
        mSendTo.setOnClickListener(this);

        // A transparent selector hides the grid's press highlight.
        mLightHouse.setSelector(new ColorDrawable(0));
        adapter = new GridSendPhotoAdapter(this, tempSelectBitmap);
        mLightHouse.setAdapter(adapter);
        mLightHouse.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden first so it does not cover the popup or the picture
                // viewer.
                hintKbTwo();
                // The position equal to the list size is the cell after the last photo: with 3
                // photos, positions 0 to 2 open the viewer for that photo and position 3 opens the
                // popup.
                if (position == tempSelectBitmap.size()) {
                    // The inner layout slides in as the popup is shown at the bottom of the
                    // window's decor view.
                    layout_popup.startAnimation(AnimationUtils.loadAnimation(ReleaseLightHouseActivity.this,
                            R.anim.activity_translate_in));
                    pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(ReleaseLightHouseActivity.this, PictureActivity.class);
                    intent.putExtra("url", tempSelectBitmap.get(position).getPhotourl());

                    startActivity(intent);
                }
            }
        });
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current character count over 500, for example "37/500".
                tvCounter.setText(mContent.getText().length() + "/500");
                // This only warns, on every change once the length reaches 500; no text is cut
                // here.
                if (mContent.getText().toString().toCharArray().length >= 500) {
                    showToast("最多可输入500个汉字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        ExposureBean data = null;
        // The "data" extra is read only in edit mode; if it is absent, the default bean stays.
        if (isEditLighthouse) {
            data = (ExposureBean) getIntent().getSerializableExtra("data");
        }
        if (data != null) {
            bean = data;
        }
        mContent.setText(bean.getContent());
        // Type "1" turns the toggle off and any other value turns it on; getExpotype must not
        // return null here, or equals throws.
        if (bean.getExpotype().equals("1")) {
            mKaiGuan.setBackgroundResource(R.drawable.setting_1);
            tgTool = false;
        } else {
            mKaiGuan.setBackgroundResource(R.drawable.setting_2);
            tgTool = true;
        }
        // Existing photos of an edited post are appended to the list the adapter already holds.
        if (bean.getExposureurllist() != null) {
            tempSelectBitmap.addAll(bean.getExposureurllist());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 隐藏键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null, so both focus and its window token are checked before
        // hiding.
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化拍照/上传的popwindow
     */
    private void buildViewAboutPhoto() {
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.popup_pick_photo, null);

        layout_popup = (LinearLayout) view.findViewById(R.id.layout_popup);

        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout layoutParent = (RelativeLayout) view.findViewById(R.id.layout_popup_parent);
        Button btTakePhoto = (Button) view.findViewById(R.id.btn_popup_take_photo);
        Button btSelectPhoto = (Button) view.findViewById(R.id.btn_popup_select_photo);
        Button btCancel = (Button) view.findViewById(R.id.btn_popup_cancel);

        // Taps on the area around the panel close the popup; clearAnimation resets the slide-in
        // started before showing.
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
                // The camera or gallery intent is launched before the popup is dismissed.
                takePhoto();
                pop.dismiss();
                layout_popup.clearAnimation();
            }
        });

        btSelectPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, so no photo is added.
        if (resultCode == RESULT_OK) {
            PhotoUrlBean photo;
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // Caps the grid at nine photos: with nine already present, the new capture is
                    // dropped without a message.
                    if (tempSelectBitmap.size() < 9) {
                        // Compression yields a PhotoUrlBean or null; on null nothing is added but
                        // the grid is still refreshed.
                        photo = BitmapUtil.compressImageFile(imageFilePath);
                        if (photo != null) {
                            tempSelectBitmap.add(photo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_CODE_SELECT_PHOTO:
                    if (tempSelectBitmap.size() < 9) {
                        // A uri with an empty authority is skipped without any message.
                        Uri uri = data.getData();
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            // Resolves the picked content uri to a file path through the
                            // MediaStore DATA column.
                            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                                    null, null, null);
                            // No cursor or no row means the path can't be read: any cursor is
                            // closed, a toast is shown and nothing is added.
                            if (null == cursor || !cursor.moveToFirst()) {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                Toast.makeText(this, "获取图片失败...", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Overwrites imageFilePath, so the field always holds the last file
                            // taken or picked.
                            imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();

                            photo = BitmapUtil.compressImageFile(imageFilePath);
                            if (photo != null) {
                                tempSelectBitmap.add(photo);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Captures go to EvdeVik/pictures on external storage, named like IMG_<current
            // millis>.jpg so each capture gets a new file.
            String pathName = Environment.getExternalStorageDirectory() + "/EvdeVik/pictures/";
            String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            imageFilePath = pathName + fileName;

            File imageFile = new File(imageFilePath);
            // Missing parent folders are created; if that fails the camera is not started.
            if (!imageFile.getParentFile().exists() && !imageFile.getParentFile().mkdirs()) {
                Toast.makeText(this, "创建文件夹失败...", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to this file, which is why
            // onActivityResult reads imageFilePath and not the returned intent for captures.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } else {
            Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择图片上传
     */
    private void selectPhoto() {
        // ACTION_PICK on the external images collection returns the chosen image's content uri in
        // the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.kaiguan:
                // Flips the toggle: on becomes off with type "1", off becomes on with type "0";
                // the icon follows the same mapping as initData.
                if (tgTool) {
                    mKaiGuan.setBackgroundResource(R.drawable.setting_1);
                    bean.setExpotype("1");
                    tgTool = (tgTool == true ? false : true);
                } else {
                    mKaiGuan.setBackgroundResource(R.drawable.setting_2);
                    bean.setExpotype("0");
                    tgTool = (tgTool == true ? false : true);
                }
                break;

            case R.id.tv_sendTo:
                // Validation and publishing both happen in checkData.
                checkData();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key opens the confirm dialog; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new TitleDialog(this, "还未发布，确认放弃？  ", "放弃发布", "继续发布", new TitleDialog.OnCancelListener() {
                @Override
                public void onCancel(int click) {
                    finish();
                }
            }, R.id.action_bar_back).show();
        }
        return false;
    }

    /**
     * 保存数据
     */
    private void savedata() {
        // Stores trimmed text; this is called only from onSaveInstanceState.
        bean.setContent(mContent.getText().toString().trim());
        bean.setExpotype(bean.getExpotype());// 曝光工具
    }

    /**
     * 校验内容并发布
     */
    private void checkData() {
        // getText().toString() does not return null, so only the emptiness and length checks
        // decide here.
        content = mContent.getText().toString().trim();
        // Empty text after trimming is refused; fewer than 10 characters is refused next, so "abc"
        // (length 3) is blocked while a 10-character text passes.
        if (content != null && "".equals(content)) {
            showToast("请输入文字，最多可输入500个汉字");
            return;
        } else if (content != null && content.toCharArray().length < 10) {
            showToast("内容不能小于10个字");
            return;
        }

        bean.setContent(content);

        // The bean's type is recomputed from the toggle so it matches what the icon shows.
        if (tgTool) {
            bean.setExpotype("0");
        } else {
            bean.setExpotype("1");
        }

        String userId = getAccount().getUserId();
        // The loading dialog stays up through the save and upload; it is closed by
        // loadingDialog.dismiss on success, cancelLoading on a save failure, or
        // finishAfterUploadError on an upload error.
        showLoading();
        // For a new post the callback's bean parameter, which shadows the field, supplies the
        // server-assigned expid used for the upload.
        if (!isEditLighthouse) {
            ExposureManager.getInstance(this).sendExposureDetail(bean, userId,
                    new ExposureManager.OnExposureResultListener() {
                        @Override
                        public void onExposureResult(ExposureBean bean, String errMsg) {
                            if (bean != null) {

                                // The account refresh result is ignored; it runs alongside the
                                // upload.
                                UserManager.refreshLocalAccount(ReleaseLightHouseActivity.this,
                                        new UserManager.OnRefreshComplete() {
                                            @Override
                                            public void onComplete(boolean isSuccess) {
                                            }
                                        });
                                // Uploads every photo in tempSelectBitmap under the new post's id.
                                FileUploader.uploadShareImg(ReleaseLightHouseActivity.this, RELEASE_LIGHT_HOUSE,
                                        getAccount().getUserId(), bean.getExpid(), tempSelectBitmap,
                                        new FileUploader.OnUploadResultListener() {
                                            @Override
                                            public void onUploadProcess(int process) {
                                            }

                                            @Override
                                            public void onUploadCompleted(String url) {
                                            }

                                            @Override
                                            public void onError(int errCode, String errorMsg) {
                                                finishAfterUploadError("上传失败");
                                            }

                                            @Override
                                            public void onUploadOk() {
                                                // The UI work is posted with runOnUiThread so it
                                                // runs on the main thread, whichever thread the
                                                // uploader calls back on.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismiss();
                                                        // Stores "{}" as the release data once publishing
                                                        // has succeeded.
                                                        SharePreferenceUtil.saveReleaseLightData(
                                                                ReleaseLightHouseActivity.this, "{}");
                                                        // Opens LightHouseActivity with flag "1" and then
                                                        // closes this page.
                                                        Intent intent = new Intent(context, LightHouseActivity.class);
                                                        intent.putExtra("flag", "1");
                                                        startActivity(intent);
                                                        ReleaseLightHouseActivity.this.finish();// 发布完之后自动关闭此页面
                                                    }
                                                });
                                            }
                                        });
                            } else {
                                showToast("上传失败");
                                cancelLoading();
                            }
                        }
                    });
        } else {
            // For an edit, the upload below uses the field bean's expid through
            // ReleaseLightHouseActivity.this.bean, not the callback's bean.
            ExposureManager.getInstance(this).updateExposureDetail(bean, userId,
                    new ExposureManager.OnExposureResultListener() {
                        @Override
                        public void onExposureResult(ExposureBean bean, String errMsg) {
                            if (bean != null) {
                                UserManager.refreshLocalAccount(ReleaseLightHouseActivity.this,
                                        new UserManager.OnRefreshComplete() {
                                            @Override
                                            public void onComplete(boolean isSuccess) {
                                            }
                                        });

                                // Photos the adapter recorded as removed are deleted before the
                                // current list is uploaded.
                                FileUploader.deleteShareImage(ReleaseLightHouseActivity.this, adapter.getRemoveItems(),
                                        1);

                                FileUploader.uploadShareImg(ReleaseLightHouseActivity.this, RELEASE_LIGHT_HOUSE,
                                        getAccount().getUserId(), ReleaseLightHouseActivity.this.bean.getExpid(),
                                        tempSelectBitmap, new FileUploader.OnUploadResultListener() {
                                            @Override
                                            public void onUploadProcess(int process) {

                                            }

                                            @Override
                                            public void onUploadCompleted(String url) {

                                            }

                                            @Override
                                            public void onError(int errCode, String errorMsg) {
                                                finishAfterUploadError("上传失败");
                                            }

                                            @Override
                                            public void onUploadOk() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismiss();
                                                        // RESULT_OK tells the caller that the edit was saved
                                                        // before this page closes.
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                });
                                            }
                                        });
                            } else {
                                // A null bean means the save failed: the loading is cancelled and
                                // the page stays open so the user can try again.
                                showToast("上传失败");
                                cancelLoading();
                            }
                        }
                    });

        }
    }

}
