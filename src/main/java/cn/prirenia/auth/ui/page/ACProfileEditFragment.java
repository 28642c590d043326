/*
 * Loads the user's profile, lets each field be edited through its own dialog, and submits the
 * edited profile through the presenter. Taps on all nine cells go to onCellClick, which picks a
 * dialog by view id. Dialogs write their result either into the cell's detail text or, for avatar,
 * gender, birthday and location, into both a field and the cell through the setters. The presenter
 * is attached when the view appears and detached when it disappears, and its callbacks fill the
 * cells, replace the avatar path after an upload, and confirm a save. onSaveClick reads the fields
 * and cells back, checks them in order and sends one request.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.prirenia.auth.R;
import cn.prirenia.auth.enums.NPGenderTypeHelper;
import cn.prirenia.auth.model.ACProfileEditReq;
import cn.prirenia.auth.model.ACProfileRes;
import cn.prirenia.auth.ui.dialog.NPGenderPickerDialog;
import cn.prirenia.auth.widget.ACProfileAvatarCell;
import cn.prirenia.auth.widget.ACProfileIntroductionCell;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPCommonConfig;
import cn.prirenia.common.dialog.NPInputDialog;
import cn.prirenia.common.features.location.LocationOption;
import cn.prirenia.common.features.location.NPLocationPickerDialog;
import cn.prirenia.common.features.picker.NPImagePicker;
import cn.prirenia.uikit.tableview.NPTableViewCell;
import cn.prirenia.uikit.utils.DateUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.NPLoadingTitleView;
import cn.prirenia.uikit.widget.NavigationBar;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements the presenter's view callbacks, so it receives loaded profile data, uploaded avatar
 * paths and save confirmation.
 */
public class ACProfileEditFragment extends BaseFragment implements ACProfileEditPresenter.ACProfileEditView {

    private ACProfileAvatarCell mAvatarCell;
    private NPTableViewCell mUsernameCell;
    private NPTableViewCell mGenderCell;
    private NPTableViewCell mBirthdayCell;
    private NPTableViewCell mSchoolCell;
    private NPTableViewCell mLocationCell;
    private NPTableViewCell mAddressCell;
    private NPTableViewCell mPhoneCell;
    private ACProfileIntroductionCell mIntroductionCell;
    private NPImagePicker mImagePickerHelper;

    /**
     * Server path of the avatar, set only from loaded data or after an upload succeeds, not when a
     * picture is picked; save checks this value rather than the shown bitmap.
     */
    private String mAvatarPath;
    /**
     * Starts at 1 until loaded data or the gender picker replaces it; save sends it without any
     * check.
     */
    private int mGenderType = 1;
    /**
     * Null until loaded or picked; save rejects a null birthday.
     */
    private Date mBirthday;
    private LocationOption mLocationOption;
    /**
     * Created on the first tap of the location cell and reused after that.
     */
    private NPLocationPickerDialog mLocationSelectDialog;

    private NPLoadingTitleView mLoadingTitleView;

    private ACProfileEditPresenter mPresenter;

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_profile_edit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAvatarCell = view.findViewById(R.id.ac_profile_avatar_cell);
        mUsernameCell = view.findViewById(R.id.ac_profile_username_cell);
        mGenderCell = view.findViewById(R.id.ac_profile_gender_cell);
        mBirthdayCell = view.findViewById(R.id.ac_profile_birthday_cell);
        mSchoolCell = view.findViewById(R.id.ac_profile_school_cell);
        mLocationCell = view.findViewById(R.id.ac_profile_location_cell);
        mAddressCell = view.findViewById(R.id.ac_profile_address_cell);
        mPhoneCell = view.findViewById(R.id.ac_profile_phone_cell);
        mIntroductionCell = view.findViewById(R.id.ac_profile_introduction_cell);
        mAvatarCell.setOnClickListener((v) -> onCellClick(v));
        mUsernameCell.setOnClickListener((v) -> onCellClick(v));
        mGenderCell.setOnClickListener((v) -> onCellClick(v));
        mBirthdayCell.setOnClickListener((v) -> onCellClick(v));
        mSchoolCell.setOnClickListener((v) -> onCellClick(v));
        mLocationCell.setOnClickListener((v) -> onCellClick(v));
        mAddressCell.setOnClickListener((v) -> onCellClick(v));
        mPhoneCell.setOnClickListener((v) -> onCellClick(v));
        mIntroductionCell.setOnClickListener((v) -> onCellClick(v));

        // Created here, but it is attached to this view only in the appear callbacks.
        mPresenter = new ACProfileEditPresenter(getActivity());
        mImagePickerHelper = new NPImagePicker(this);
        // Picker results arrive through onActivityResult, which forwards them to this helper.
        mImagePickerHelper.setOnImagePickListener(new NPImagePicker.OnImagePickListener() {
            @Override
            public void onImagePicked(Bitmap bitmap, Uri imageUri, String imagePath) {
                onImagePick(bitmap, imageUri, imagePath);
            }

            @Override
            public void onImagePickFailed(String errorInfo) {

            }
        });
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        // Attach before fetching so the response has a view to deliver to; the presenter drops
        // results when no view is attached.
        mPresenter.attachView(this);
        mPresenter.getProfileData();
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        mPresenter.attachView(this);
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // While detached, responses that arrive are not shown, because onRequestSuccess checks
        // hasAttachedView.
        mPresenter.detachView();
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener((v) -> onSaveClick(v));
        mLoadingTitleView = navigationBar.findViewById(R.id.common_loading_title_view);
        mLoadingTitleView.setTitle("编辑资料");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.isAllGranted(grantResults);
    }

    /**
     * Keeps the stored path and the shown avatar in step.
     */
    public void setAvatarPath(String avatarPath) {
        mAvatarPath = avatarPath;
        mAvatarCell.setAvatar(mAvatarPath);
    }

    public void setGenderType(int genderType) {
        mGenderType = genderType;
        mGenderCell.setDetail(NPGenderTypeHelper.showName(genderType));
    }

    /**
     * A null date clears the cell's detail text.
     */
    public void setBirthday(Date date) {
        mBirthday = date;
        if (mBirthday != null) {
            mBirthdayCell.setDetail(DateUtils.stringFromDate(date));
        } else {
            mBirthdayCell.setDetail(null);
        }
    }

    public void setLocationOption(LocationOption locationOption) {
        mLocationOption = locationOption;
        if (mLocationOption == null) {
            mLocationCell.setDetail(null);
        } else {
            mLocationCell.setDetail(locationOption.getFullDesc());
        }
    }

    /**
     * Returns early when the activity is gone or finishing, because every dialog below is built on
     * that activity.
     */
    private void onCellClick(View v) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ac_profile_avatar_cell) {
            // The sheet opens only when the helper reports that permissions are in place;
            // otherwise this tap does nothing more.
            if (PermissionHelper.requirePickVideosPermissions(activity)) {
                mImagePickerHelper.showActionSheet();
            }
        } else if (id == R.id.ac_profile_username_cell) {
            // Each text cell follows this pattern: the dialog is preloaded with the cell's title,
            // text and hint plus a max length (20, 50, 100, 20 for phone, 250), and the completed
            // value becomes the cell detail that save reads back.
            NPInputDialog dialog = new NPInputDialog(activity);
            dialog.title = mUsernameCell.getTitle();
            dialog.editingText = mUsernameCell.getDetail();
            dialog.editingHint = mUsernameCell.getDetailHint();
            dialog.maxLength = 20;
            dialog.show();
            dialog.completeListener = (value) -> mUsernameCell.setDetail(value);
        } else if (id == R.id.ac_profile_gender_cell) {
            NPGenderPickerDialog dialog = new NPGenderPickerDialog(activity);
            dialog.gender = mGenderType;
            dialog.selectListener = this::setGenderType;
            dialog.show();
        } else if (id == R.id.ac_profile_birthday_cell) {
            // The calendar starts at now or at the existing birthday. Calendar.MONTH is
            // zero-based, as is DatePickerDialog's month, so March passes as 2 in both directions.
            Calendar calendar = Calendar.getInstance();
            if (mBirthday != null) {
                calendar.setTime(mBirthday);
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // The callback reuses the same calendar, so only the date changes and the time of day
            // stays from now or from the old birthday. The max-date offset uses 365L so
            // 365*24*60*60*1000 = 31,536,000,000 ms is computed as long, above the int limit of
            // 2,147,483,647.
            DatePickerDialog dialog = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, (datePicker, y, m, dof) -> {
                calendar.set(y, m, dof);
                setBirthday(calendar.getTime());
            }, year, month, dayOfMonth);
            // latest selectable date is 365 days before now
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 365L * 24 * 60 * 60 * 1000);
            dialog.show();
        } else if (id == R.id.ac_profile_school_cell) {
            NPInputDialog dialog = new NPInputDialog(activity);
            dialog.title = mSchoolCell.getTitle();
            dialog.editingText = mSchoolCell.getDetail();
            dialog.editingHint = mSchoolCell.getDetailHint();
            dialog.maxLength = 50;
            dialog.show();
            dialog.completeListener = (value) -> mSchoolCell.setDetail(value);
        } else if (id == R.id.ac_profile_location_cell) {
            // initLocation runs only when the dialog is created, so later opens show the dialog's
            // own last state.
            if (mLocationSelectDialog == null) {
                mLocationSelectDialog = new NPLocationPickerDialog(getActivity());
                mLocationSelectDialog.completeListener = this::setLocationOption;
                mLocationSelectDialog.initLocation(mLocationOption);
            }
            mLocationSelectDialog.show();
        } else if (id == R.id.ac_profile_address_cell) {
            NPInputDialog dialog = new NPInputDialog(activity);
            dialog.title = mAddressCell.getTitle();
            dialog.editingText = mAddressCell.getDetail();
            dialog.editingHint = mAddressCell.getDetailHint();
            dialog.maxLength = 100;
            dialog.show();
            dialog.completeListener = (value) -> mAddressCell.setDetail(value);
        } else if (id == R.id.ac_profile_phone_cell) {
            NPInputDialog dialog = new NPInputDialog(activity);
            dialog.title = mPhoneCell.getTitle();
            dialog.editingText = mPhoneCell.getDetail();
            dialog.editingHint = mPhoneCell.getDetailHint();
            dialog.maxLength = 20;
            // Switches the dialog to phone-number input.
            dialog.setPhoneInputType();
            dialog.show();
            dialog.completeListener = (value) -> mPhoneCell.setDetail(value);
        } else if (id == R.id.ac_profile_introduction_cell) {
            NPInputDialog dialog = new NPInputDialog(activity);
            dialog.title = mIntroductionCell.getTitle();
            dialog.editingText = mIntroductionCell.getDetail();
            dialog.editingHint = mIntroductionCell.getDetailHint();
            dialog.maxLength = 250;
            dialog.show();
            dialog.completeListener = (value) -> mIntroductionCell.setDetail(value);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results go to the picker helper, which is how a chosen image reaches onImagePicked.
        mImagePickerHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the picked bitmap at once and starts the upload; mAvatarPath changes only later in
     * onUploadAvatarSuccess.
     */
    private void onImagePick(Bitmap bitmap, Uri imageUri, String imagePath) {
        mAvatarCell.setAvatar(bitmap);
        mPresenter.uploadAvatarImg(bitmap);
    }

    /**
     * Checks fields in a fixed order; the first missing value shows a toast and returns without
     * sending anything, and gender is never checked.
     */
    private void onSaveClick(View v) {
        ACProfileEditReq req = new ACProfileEditReq();

        if (StringUtils.isBlank(mAvatarPath)) {
            ToastUtils.toast("请设置您的头像");
            return;
        }
        req.setAvatar(mAvatarPath);

        String usernameStr = mUsernameCell.getDetail();
        if (StringUtils.isBlank(usernameStr)) {
            ToastUtils.toast("用户昵称不能为空");
            return;
        }
        req.user = usernameStr;

        req.setGender(mGenderType);

        if (mBirthday == null) {
            ToastUtils.toast("请选择出生日期");
            return;
        }
        req.setBirthDay(mBirthday);

        String schoolStr = mSchoolCell.getDetail();
        if (StringUtils.isBlank(schoolStr)) {
            ToastUtils.toast("毕业院校不能为空");
            return;
        }
        req.school = schoolStr;

        // Location must exist and also report a valid city.
        if (mLocationOption == null || !mLocationOption.isValidCity()) {
            ToastUtils.toast("请选择所在地区");
            return;
        }
        req.setLocation(mLocationOption);

        String addressStr = mAddressCell.getDetail();
        if (StringUtils.isBlank(addressStr)) {
            ToastUtils.toast("详细地址不能为空");
            return;
        }
        req.address = addressStr;

        String mobileStr = mPhoneCell.getDetail();
        if (StringUtils.isBlank(mobileStr)) {
            ToastUtils.toast("业务手机不能为空");
            return;
        }
        req.mobile = mobileStr;

        String introductionStr = mIntroductionCell.getDetail();
        if (StringUtils.isBlank(introductionStr)) {
            ToastUtils.toast("个人简介不能为空");
            return;
        }
        req.brief = introductionStr;

        mPresenter.commitProfileReq(req);
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // Only the profile load drives the title spinner, and it returns true to claim that
        // request; upload and commit return false.
        if (requestCode == ACProfileEditPresenter.REQUEST_CODE_GET) {
            mLoadingTitleView.showLoading();
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == ACProfileEditPresenter.REQUEST_CODE_GET) {
            mLoadingTitleView.hideLoading();
            return true;
        }
        return false;
    }

    @Override
    public void onGetProfileData(ACProfileRes.ACProfileData data) {
        // State-backed fields go through their setters so fields and cells agree; the plain text
        // fields live only in the cells.
        setAvatarPath(data.avatar);
        mUsernameCell.setDetail(data.userName);
        setGenderType(data.getGenderType());
        setBirthday(data.getBirthday());
        mSchoolCell.setDetail(data.school);
        setLocationOption(data.getLocation());
        mAddressCell.setDetail(data.address);
        mPhoneCell.setDetail(data.mobile);
        mIntroductionCell.setDetail(data.introduction);
    }

    @Override
    public void onUploadAvatarSuccess(String avatarPath) {
        // The presenter's path is passed through makeFullImgPath before it is stored and shown.
        setAvatarPath(NPCommonConfig.makeFullImgPath(avatarPath));
    }

    @Override
    public void onModifySuccess() {
        ToastUtils.toastLong("修改成功");
    }
}
