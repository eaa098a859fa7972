/*
 * Runs the screen for publishing a new project or work, or editing one already published, with the
 * mode taken from the intent extras "type", "flag" and "data". onCreate builds the form, the photo
 * popup and then fills both from the bean. Photos are kept in tempSelectBitmap, which the grid
 * adapter shares, and discounts in discountList, which the discount picker's result replaces. On
 * submit, releaseProject copies the form into the bean and validates it. It then calls
 * ProjectManager to create or update the record, and only after the server answers does
 * FileUploader send the photos under the returned project id.
 */
package com.evdevik.EvdeVik.ui.project;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.GridSendPhotoAdapter;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.project.DiscountBean;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.model.user.ProjectManager;
import com.evdevik.EvdeVik.model.user.ProjectManager.OnDataResponseListener;
import com.evdevik.EvdeVik.model.user.ProjectManager.OnOperationResposeListener;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.model.user.UserManager.OnRefreshComplete;
import com.evdevik.EvdeVik.net.fileloader.FileUploader;
import com.evdevik.EvdeVik.net.fileloader.FileUploader.OnUploadResultListener;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.util.DataCleanManager;
import com.evdevik.EvdeVik.util.GalleryPhoto;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布项目/作品界面
 */
public class ReleaseProjectActivity extends ActionBarActivity {

    /**
     * Values of the "flag" extra; FLAG_RELEASE is also the default when the extra is missing, so a
     * caller that omits it gets the create path.
     */
    public static final int FLAG_RELEASE = 1;// 发布一个新项目
    public static final int FLAG_MODIFY = 2;// 修改已发布的项目

    /**
     * Request codes handed to startActivityForResult or GalleryPhoto and matched against
     * requestCode in onActivityResult.
     */
    private static final int REQUEST_CODE_TAG_DISCOUNT = 10;// 标签折扣的选择
    private static final int REQUEST_CODE_TAG_RANGE = 11;
    private static final int REQUEST_CODE_TAKE_PHOTO = 13;// 拍照
    private static final int REQUEST_CODE_SELECT_PHOTO = 14;// 从相册选取图片

    private TextView projectDescribeLable;// 项目描述标签
    private TextView projectPhotoLable;// 项目/作品照片标签
    private View projectNameWrap;// 项目名称的包裹view
    private EditText projectName;// 项目名称
    private View projectTimeWrap;// 项目耗时的包裹view
    private EditText projectTime;// 项目耗时
    private View prjectTimeImage;// 时间的图标
    private View projectMoneyWrap;// 金额的包裹view
    private EditText projectMoney;// 项目原价
    private View projectMoneyImage;// 金额的图标
    private View projectDiscountWrap;// 折扣的包裹view
    private EditText projectDiscount;// 折扣
    /**
     * Looked up with the same id as projectDescribe, so both fields refer to the same EditText;
     * setting the hint through one shows on the other.
     */
    private EditText mproDescribe;// 项目描述
    private EditText projectDescribe;// 项目描述
    private Button projectSumit;// 发送项目的按钮
    private TextView tvCounter;//字数计数器
    private NoScrollGridView gridView;// 图片选择的gridview

    /**
     * Built once in buildViewAboutPhoto and shown from the grid's trailing cell; layout_popup is
     * its inner panel, which carries the slide-in animation.
     */
    private PopupWindow pop;
    private LinearLayout layout_popup;// 弹出窗口的布局

    /**
     * 发布窗口的功能类型（1=发布作品，2=发布项目）
     */
    private int type;
    /**
     * 功能类型（标记当前的功能是发布还是修改）
     */
    private int flag;

    /**
     * Wraps tempSelectBitmap itself, so every change to that list must be followed by
     * notifyDataSetChanged; it also records the photos the user removed, which the modify path
     * deletes on the server.
     */
    private GridSendPhotoAdapter adapter;

    /**
     * 照片url列表
     */
    public List<PhotoUrlBean> tempSelectBitmap = new ArrayList<PhotoUrlBean>();

    /**
     * 临时图片的保存地址
     */
    private String imageFilePath = "";
    /**
     * 折扣列表
     */
    private List<Double> discountList = new ArrayList<Double>();

    /**
     * Comes from the "data" extra when editing, otherwise a fresh empty bean; releaseProject
     * overwrites its text fields from the form before every submit attempt.
     */
    private ProjectBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the views and the adapter that initData fills, and
        // buildViewAboutPhoto must run before any grid click uses pop and layout_popup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_project);

        // Only 2 selects the project layout; any other value, including the default 0, gets the
        // works layout.
        type = getIntent().getIntExtra("type", 0);
        flag = getIntent().getIntExtra("flag", FLAG_RELEASE);
        bean = (ProjectBean) getIntent().getSerializableExtra("data");
        if (bean == null) {
            bean = new ProjectBean();
        }
        initView();
        buildViewAboutPhoto();
        initData();
    }

    /*
     * 初始化View
     */
    private void initView() {
        projectNameWrap = findViewById(R.id.project_name_wrap);
        projectName = (EditText) findViewById(R.id.project_name);
        projectTimeWrap = findViewById(R.id.project_time_wrap);
        projectTime = (EditText) findViewById(R.id.project_time);
        prjectTimeImage = findViewById(R.id.project_time_image);
        projectMoneyWrap = findViewById(R.id.project_money_wrap);
        projectMoney = (EditText) findViewById(R.id.project_money);
        projectMoneyImage = findViewById(R.id.project_money_Unit);
        projectDiscountWrap = findViewById(R.id.project_discount_wrap);
        projectDiscount = (EditText) findViewById(R.id.project_discount);
        projectDescribeLable = (TextView) findViewById(R.id.project_describe_lable);
        projectDescribe = (EditText) findViewById(R.id.project_describe);
        projectPhotoLable = (TextView) findViewById(R.id.project_photo_lable);
        projectSumit = (Button) findViewById(R.id.project_submit);
        mproDescribe = (EditText) findViewById(R.id.project_describe);
        tvCounter = (TextView) findViewById(R.id.tv_counter);

        // These two views are the ones whose ids onBtnClick switches on.
        initListener(projectDiscountWrap);
        initListener(projectSumit);

        // For works, the name, time, money and discount rows are hidden; releaseProject also skips
        // their checks unless type is 2.
        if (type == 2) {// 发布项目
            setActionBarTitle("发布项目");
            projectDescribeLable.setText("项目描述");
            projectPhotoLable.setText("项目图片");
            mproDescribe.setHint("简单描述项目的风格，打造方法，耗时及价格");
        } else {// 发布作品
            setActionBarTitle("发布作品");
            projectDescribeLable.setText("作品描述");
            projectPhotoLable.setText("作品图片");
            projectNameWrap.setVisibility(View.GONE);
            projectTimeWrap.setVisibility(View.GONE);
            projectMoneyWrap.setVisibility(View.GONE);
            projectDiscountWrap.setVisibility(View.GONE);
            mproDescribe.setHint("简单描述作品风格，打造方法，耗时及价格");
        }

        gridView = (NoScrollGridView) findViewById(R.id.release_project_grid);
        adapter = new GridSendPhotoAdapter(this, tempSelectBitmap);
        gridView.setAdapter(adapter);
        // gridview的上传图片
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position equal to the photo count lies past the last photo and is treated as
                // the add cell. For example, with 3 photos, positions 0 to 2 open the viewer and
                // position 3 opens the pick popup.
                if (position == tempSelectBitmap.size()) {
                    // 显示动画
                    layout_popup.startAnimation(AnimationUtils.loadAnimation(
                            ReleaseProjectActivity.this,
                            R.anim.activity_translate_in));
                    // Anchored to the decor view at the bottom with no offset, so the popup sits
                    // along the window's bottom edge.
                    pop.showAtLocation(
                            ReleaseProjectActivity.this.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    // Existing photos open full-size in PictureActivity by their url; nothing is
                    // changed here.
                    Intent intent = new Intent(ReleaseProjectActivity.this, PictureActivity.class);
                    intent.putExtra("url", tempSelectBitmap.get(position).getPhotourl());
                    startActivity(intent);
                }
            }
        });
        // The clock icon shows only while the trimmed text is non-empty; INVISIBLE rather than
        // GONE keeps the row from shifting as the user types.
        projectTime.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (projectTime.getText().toString().trim().length() > 0) {
                    prjectTimeImage.setVisibility(View.VISIBLE);
                } else {
                    prjectTimeImage.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Same rule as the time field: the money unit icon appears only for non-blank input.
        projectMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (projectMoney.getText().toString().trim().length() > 0) {
                    projectMoneyImage.setVisibility(View.VISIBLE);
                } else {
                    projectMoneyImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // The counter shows the raw length including spaces, while the warning uses the trimmed
        // length. For example, 498 letters plus two trailing spaces read "500/500" but raise no
        // toast.
        projectDescribe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //达到最大限度
                tvCounter.setText(projectDescribe.getText().length() + "/500");
                if(projectDescribe.getText().toString().trim().length() >= 500){
                    showToast("最多只能输入500个汉字");
                }
            }



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Copies the bean into the form. In release mode the bean is empty, so the fields start with
     * whatever its getters return for a new bean.
     */
    public void initData() {
        projectName.setText(bean.getProjectmain());
        projectTime.setText(bean.getProjecttime());
        // An empty money string stays empty; otherwise the value is parsed and truncated to an
        // int, so "128.9" is shown as "128".
        projectMoney
                .setText(("".equals(bean.getProjectmoney())) ? "" : (int) Double
                        .parseDouble(bean.getProjectmoney()) + "");
        projectDescribe.setText(bean.getContent());
        // Each DiscountBean's discount is added to discountList as a Double; a missing list leaves
        // discountList empty and the field blank.
        if (bean.getDislist() != null) {
            for (DiscountBean discountBean : bean.getDislist()) {
                discountList.add(Double.valueOf(discountBean.getDiscount()));
            }
        }
        // Sorted ascending and rendered as "<value>折 ", so discounts 8.5 and 7 display as "7.0折
        // 8.5折 ".
        Collections.sort(discountList);
        String str = "";
        for (double d : discountList) {
            str += d + "折 ";
        }
        projectDiscount.setText(str);


        // Existing server photos join the list the adapter draws. The modify path later uploads
        // only entries whose photoid is "", so entries carrying an id are not sent again.
        if (bean.getPhotolist() != null) {
            tempSelectBitmap.addAll(bean.getPhotolist());
        }
    }

    /*
     * 发送项目某个信息的整合
     */
    private void releaseProject() {
        // The bean is updated from the form before validation, so it holds the typed values even
        // when a check below rejects the submit.
        bean.setContent(projectDescribe.getText().toString());
        bean.setProjectmoney(projectMoney.getText().toString());
        bean.setProjectmain(projectName.getText().toString());
        bean.setProjecttime(projectTime.getText().toString());

        // Discounts are joined with "-" and the trailing dash is cut off. For example, [7.0, 8.5]
        // builds "7.0-8.5-" and becomes "7.0-8.5"; an empty list gives "", which fails the project
        // check below.
        String str = "";
        for (double d : discountList) {
            str += d + "-";
        }
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        bean.setDiscount(str);
        // Project-only checks, run in the order name, time, money, discount; the first blank one
        // shows its toast and stops the submit.
        if (this.type == 2){
            if(bean.getProjectmain().trim().equals("")){
                showToast("请输入项目标题");
                return;
            }else if(bean.getProjecttime().trim().equals("")){
                showToast("请输入项目耗时");
                return;
            }else if(bean.getProjectmoney().trim().equals("")){
                showToast("请输入项目原价");
                return;
            }else if(bean.getDiscount().trim().equals("")){
                showToast("请输入项目折扣");
                return;
            }
        }
        // Checks shared by both types, in order: content not blank, trimmed content at least 10
        // characters, at least one photo. The isLoading test keeps a second tap from sending the
        // request twice while one is in flight.
        if (bean.getContent().trim().equals("")) {
            showToast("请输入文字");
        } else if (bean.getContent().trim().length() <10 ){
            showToast("内容不能小于10个字");
        } else if (tempSelectBitmap.size() == 0) {
            showToast("发布项目必须得上传图片哦!");
        } else if (!isLoading()) {
            // Loading is shown before the request; the callbacks below end it on their own paths.
            showLoading();
            if (flag == ReleaseProjectActivity.FLAG_RELEASE) {
                // Creates the record first; the server's answer supplies the project id that the
                // photo upload is filed under.
                ProjectManager.getInstance(this).releaseProject(bean, type,new OnDataResponseListener() {
                            // This parameter shadows the field, so the project id used for the
                            // upload comes from the server's returned bean, not from the form's
                            // bean.
                            public void dataResponse(ProjectBean bean) {
                                // 发布项目和作品
                                if (bean != null) {
                                    if (bean != null) {
                                        // Type 1 is works.
                                        int upload_type = FileUploader.UPLOAD_IMG_TYPE_WORK;
                                        if (ReleaseProjectActivity.this.type == 1) {
                                            upload_type = FileUploader.UPLOAD_IMG_TYPE_WORK;
                                        } else {
                                            upload_type = FileUploader.UPLOAD_IMG_TYPE_PROJECT;
                                        }
                                        // 上传图片
                                        FileUploader.uploadShareImg(
                                                ReleaseProjectActivity.this,
                                                upload_type,
                                                String.valueOf(getAccount()
                                                        .getUserId()),
                                                String.valueOf(bean
                                                        .getProjectid()),
                                                tempSelectBitmap,
                                                new OnUploadResultListener() {

                                                    @Override
                                                    public void onUploadProcess(
                                                            int progress) {

                                                    }

                                                    @Override
                                                    public void onUploadOk() {

                                                        // The result UI is posted with runOnUiThread,
                                                        // because the upload listener is not assumed to call
                                                        // back on the main thread.
                                                        runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                showToast("发布成功");
                                                                // 重新刷新账号
                                                                UserManager.refreshLocalAccount(ReleaseProjectActivity.this,new OnRefreshComplete() {

                                                                            @Override
                                                                            public void onComplete(boolean isSuccess) {
                                                                            }
                                                                        });
                                                                setResult(RESULT_OK);
                                                                // 清空所有临时文件（压缩的图片）
                                                                DataCleanManager
                                                                        .deleteTempImageFiles();
                                                                cancelLoading();
                                                                finish();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onError(
                                                            int errCode,
                                                            String errorMsg) {
                                                        // Upload failure after a successful create goes
                                                        // through finishAfterUploadError with the
                                                        // upload-failed message.
                                                        finishAfterUploadError("上传失败");
                                                    }

                                                    @Override
                                                    public void onUploadCompleted(
                                                            String groupName) {
                                                    }

                                                });
                                    } else {
                                        showToast("上传失败");
                                        cancelLoading();
                                    }

                                } else {
                                    // A null bean from the create call means the record was not
                                    // made; loading ends and the user stays on the form to retry.
                                    showToast("发布失败");
                                    cancelLoading();
                                }

                            }
                        });
            } else if (flag == ReleaseProjectActivity.FLAG_MODIFY) {
                // 项目的修改
                ProjectManager.getInstance(this).updateProject(bean, type,new OnOperationResposeListener() {

                            @Override
                            public void response(String result) {
                                if ("0".equals(result)) {// 修改成功

                                    // Works (type 1) use delete type 1. Projects use delete type 2.
                                    int upload_type, delete_type;
                                    // Works use upload type WORK and delete type 1; projects, and
                                    // any other type value, use PROJECT and delete type 2.
                                    if (type == 1) {
                                        upload_type = FileUploader.UPLOAD_IMG_TYPE_WORK;
                                        delete_type = 1;
                                    } else {
                                        upload_type = FileUploader.UPLOAD_IMG_TYPE_PROJECT;
                                        delete_type = 2;
                                    }
                                    // 删除被移除的图片
                                    FileUploader
                                            .deleteProjectImage(
                                                    getBaseContext(),
                                                    adapter.getRemoveItems(),
                                                    delete_type,
                                                    String.valueOf(bean
                                                            .getProjectid()));

                                    // Collects only the photos added in this session, identified
                                    // by an empty photoid, so photos already on the server are not
                                    // uploaded again.
                                    List<PhotoUrlBean> updataBean = new ArrayList<PhotoUrlBean>();
                                    for (PhotoUrlBean photo : tempSelectBitmap) {
                                        if ("".equals(photo.getPhotoid())) {
                                            updataBean.add(photo);
                                        }
                                    }
                                    // 上传图片
                                    FileUploader
                                            .uploadShareImg(
                                                    getBaseContext(),
                                                    upload_type,
                                                    String.valueOf(getAccount()
                                                            .getUserId()),
                                                    String.valueOf(bean
                                                            .getProjectid()),
                                                    updataBean,
                                                    new OnUploadResultListener() {

                                                        @Override
                                                        public void onUploadProcess(
                                                                int progress) {

                                                        }

                                                        @Override
                                                        public void onUploadOk() {
                                                            runOnUiThread(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    showToast("发布成功");
                                                                    // On success the loading dialog is dismissed
                                                                    // directly, the caller gets RESULT_OK, and the
                                                                    // temporary compressed images are deleted before
                                                                    // finishing.
                                                                    loadingDialog
                                                                            .dismiss();
                                                                    setResult(RESULT_OK);
                                                                    // 清空所有临时文件（压缩的图片）
                                                                    DataCleanManager
                                                                            .deleteTempImageFiles();
                                                                    finish();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(
                                                                int errCode,
                                                                String errorMsg) {
                                                            // On upload error the user only gets a toast and the
                                                            // screen stays open with its current photo list.
                                                            runOnUiThread(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    showToast("上传失败");
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onUploadCompleted(
                                                                String groupName) {
                                                        }

                                                    });
                                } else {
                                    // A reply other than "0" means the update was rejected, and no
                                    // photo is deleted or uploaded.
                                    showToast("修改失败");
                                }
                                // Runs after either branch of the reply. On success the photo
                                // upload started above continues asynchronously after loading has
                                // ended.
                                cancelLoading();
                            }
                        });
            }
        }
    }

    @Override
    public void onBtnClick(View view) {
        // The discount row opens the multi-select picker seeded with the current list; the submit
        // button runs releaseProject. super.onBtnClick is still called for every click afterwards.
        switch (view.getId()) {
            case R.id.project_discount_wrap:
                // The keyboard is hidden before leaving so it is not left open over the picker.
                hintKbTwo();
                Intent intent = new Intent();
                intent.setClass(ReleaseProjectActivity.this, MultiselectDiscountActivity.class);
                // discountList is an ArrayList, which is why the cast to Serializable works; the
                // picker returns its choice under the same "data" key.
                intent.putExtra("data", (Serializable) discountList);
                startActivityForResult(intent, REQUEST_CODE_TAG_DISCOUNT);
                break;
            case R.id.project_submit:// 上传选择的发送的信息
                releaseProject();
                break;
        }
        super.onBtnClick(view);
    }

    /** 隐藏软键盘 */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a focused view has a window
        // token; otherwise nothing is done.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Builds the photo-source popup once. Taking a photo, picking one, cancelling, or tapping the
     * surrounding area each dismiss the popup and clear the panel's slide-in animation.
     */
    private void buildViewAboutPhoto() {
        pop = new PopupWindow(this);

        View view = getLayoutInflater()
                .inflate(R.layout.popup_pick_photo, null);

        layout_popup = (LinearLayout) view.findViewById(R.id.layout_popup);

        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with setOutsideTouchable(true), a touch outside
        // the content can dismiss the popup; focusable lets it take the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout layoutParent = (RelativeLayout) view
                .findViewById(R.id.layout_popup_parent);

        Button btTakePhoto = (Button) view
                .findViewById(R.id.btn_popup_take_photo);
        Button btSelectPhoto = (Button) view
                .findViewById(R.id.btn_popup_select_photo);
        Button btCancel = (Button) view.findViewById(R.id.btn_popup_cancel);

        // The parent layout fills the area around the panel, so a tap off the buttons closes the
        // popup.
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
                // takePhoto returns the file path the camera is asked to write to. It is kept in
                // imageFilePath because the camera's result intent is not read; onActivityResult
                // compresses that path.
                imageFilePath = GalleryPhoto.takePhoto(
                        ReleaseProjectActivity.this, REQUEST_CODE_TAKE_PHOTO);
                pop.dismiss();
                layout_popup.clearAnimation();
            }
        });

        btSelectPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GalleryPhoto.selectPhoto(ReleaseProjectActivity.this,
                        REQUEST_CODE_SELECT_PHOTO);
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

    /**
     * Only RESULT_OK results are handled, so a cancelled picker, camera or gallery changes
     * nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAG_DISCOUNT:
                    // The picker's list replaces discountList rather than merging with it. It is
                    // sorted and rendered in the same "<value>折 " form as initData; a null list
                    // leaves the old choice in place.
                    List<Double> disList = (List<Double>) data
                            .getSerializableExtra("data");
                    if (disList != null) {
                        Collections.sort(disList);
                        discountList.clear();
                        discountList.addAll(disList);
                        String str = "";
                        for (double d : disList) {
                            str += d + "折 ";
                        }
                        projectDiscount.setText(str);
                    }

                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    // Photos are capped at 9: with 9 already in the list, a new capture is
                    // dropped. A null result from compressImageFile is skipped, but the grid is
                    // refreshed either way.
                    if (tempSelectBitmap.size() < 9) {
                        PhotoUrlBean item = BitmapUtil
                                .compressImageFile(imageFilePath);
                        if (item != null) {
                            tempSelectBitmap.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case REQUEST_CODE_SELECT_PHOTO:
                    if (tempSelectBitmap.size() < 9) {
                        // A gallery uri with an authority is resolved through the content resolver
                        // to its file path in the DATA column. A uri without an authority is
                        // ignored with no message.
                        Uri uri = data.getData();
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            // 查询选择图片
                            Cursor cursor = getContentResolver().query(
                                    uri,
                                    new String[]{MediaStore.Images.Media.DATA},
                                    null,
                                    null,
                                    null);
                            // On success the cursor is closed, the file is compressed and added,
                            // and the break below leaves the switch so the failure toast is
                            // skipped.
                            if (cursor != null && cursor.moveToFirst()) {
                                // 读取图片文件路径
                                imageFilePath = cursor
                                        .getString(cursor
                                                .getColumnIndex(MediaStore.Images.Media.DATA));
                                cursor.close();
                                PhotoUrlBean item = BitmapUtil
                                        .compressImageFile(imageFilePath);
                                if (item != null) {
                                    tempSelectBitmap.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            // No matching row: the cursor is closed if one was returned, and the
                            // user is told the image could not be read.
                            if (cursor != null) {
                                cursor.close();
                            }
                            // 没找到选择图片
                            Toast.makeText(this, "获取图片失败...",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
