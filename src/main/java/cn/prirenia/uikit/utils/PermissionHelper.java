/*
 * Checks and requests Android runtime permissions for storage, camera, audio, location and phone
 * features, and can show a sheet that sends the user to the app's system settings page. Each
 * require method follows the same sequence. checkPermissions collects what is not granted, and an
 * empty result returns true. Otherwise shouldShowRequestPermissionRationale chooses between a
 * system request through requestPermissions and the settings sheet from alertPermissionDenied, and
 * false is returned. The request codes let the calling activity match results in its permission
 * callback, where isAllGranted can judge the grant array.
 */
package cn.prirenia.uikit.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.prirenia.uikit.actionsheet.ActionHandler;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * This code is shared by requirePickVideosPermissions and requireVideoRecordingPermissions, so
     * a result carrying it may come from either one.
     */
    public static final int PERMISSION_REQUEST_CODE_PICK_VIDEO = 0x1001;
    public static final int PERMISSION_REQUEST_CODE_GET_LOCATION = 0x1011;
    /**
     * Both Activity overloads of requireExternalPermissions request with this code.
     */
    public static final int PERMISSION_REQUEST_CODE_DOWNLOAD_FILE = 0x1021;

    public static boolean checkMountSystemPermission(final Context context) {
        String mountSystemPerm = Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS;
        String[] perms = new String[] { mountSystemPerm };

        // True when the permission is granted, and always true below API 23 because
        // checkPermissions reports nothing missing there.
        return checkPermissions(context, perms).size() == 0;
    }

    /**
     * Never sends a system request and only reports a refusal; toastEnable false makes that
     * refusal silent. The toast goes through ToastUtils' stored application context, so
     * ToastUtils.setup must have run first.
     */
    public static boolean requireExternalPermissions(final Context context, boolean toastEnable) {
        List<String> missPermissions = checkPermissions(context, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        });
        if (missPermissions.size() == 0) {
            return true;
        }
        if (toastEnable) {
            ToastUtils.toastLong("使用该功能，需要开启存储权限。\n鉴于您禁用相关权限，请手动设置开启权限");
        }
        return false;
    }

    public static boolean requireExternalPermissions(final Activity context) {
        List<String> missPermissions = checkPermissions(context, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        });
        if (missPermissions.size() == 0) {
            return true;
        }

        // The settings sheet is shown only when every missing permission reports a rationale. If
        // any one does not, a system request is sent instead.
        if (!shouldShowRequestPermissionRationale(context, missPermissions)) {
            requestPermissions(context, missPermissions, PERMISSION_REQUEST_CODE_DOWNLOAD_FILE);
        } else {
            alertPermissionDenied(context, "使用该功能，需要开启存储权限。\n鉴于您禁用相关权限，请手动设置开启权限");
        }
        return false;
    }

    /**
     * Like the single-argument version, but a null activity returns false. With alert false the
     * settings sheet is suppressed, while the system request path still runs.
     */
    public static boolean requireExternalPermissions(final Activity context, boolean alert) {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        if (context == null) {
            return false;
        }
        List<String> missPermissions = checkPermissions(context, permissions);
        if (missPermissions.size() == 0) {
            return true;
        }

        if (!shouldShowRequestPermissionRationale(context, missPermissions)) {
            requestPermissions(context, missPermissions, PERMISSION_REQUEST_CODE_DOWNLOAD_FILE);
        } else if (alert) {
            alertPermissionDenied(context, "使用该功能，需要开启存储权限。\n鉴于您禁用相关权限，请手动设置开启权限");
        }
        return false;
    }

    /**
     * A null context gives false instead of throwing. This method and the two checks after it only
     * query and never prompt.
     */
    public static boolean checkCallPermission(Context context) {
        String[] permissions = {
                Manifest.permission.CALL_PHONE,
        };
        if (context == null) {
            return false;
        }
        List<String> missPermissions = checkPermissions(context, permissions);
        return missPermissions.size() == 0;
    }

    public static boolean checkReadPhoneState(Context context) {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
        };
        if (context == null) {
            return false;
        }
        List<String> missPermissions = checkPermissions(context, permissions);
        return missPermissions.size() == 0;
    }

    public static boolean checkAccessWifiState(Context context) {
        String[] permissions = {
                Manifest.permission.ACCESS_WIFI_STATE,
        };
        if (context == null) {
            return false;
        }
        List<String> missPermissions = checkPermissions(context, permissions);
        return missPermissions.size() == 0;
    }

    /**
     * Has no null check. It requests with the literal 0x1120 rather than a named constant, so the
     * result callback must compare against the same literal.
     */
    public static boolean requireCallPhonePermission(Activity context) {
        String[] permissions = {
                Manifest.permission.CALL_PHONE,
        };
        List<String> missPermissions = checkPermissions(context, permissions);
        if (missPermissions.size() == 0) {
            return true;
        }

        if (!shouldShowRequestPermissionRationale(context, missPermissions)) {
            requestPermissions(context, missPermissions, 0x1120);
        } else {
            alertPermissionDenied(context, "使用该功能，需要开启拨打电话权限。\n鉴于您禁用相关权限，请手动设置开启权限");
        }
        return false;
    }

    public static boolean requirePickVideosPermissions(final Activity activity) {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        List<String> missPermissions = checkPermissions(activity, permissions);
        if (missPermissions.size() == 0) {
            return true;
        }

        if (!shouldShowRequestPermissionRationale(activity, missPermissions)) {
            requestPermissions(activity, missPermissions, PERMISSION_REQUEST_CODE_PICK_VIDEO);
        } else {
            alertPermissionDenied(activity, "使用该功能，需要开启相机和存储访问权限。\n鉴于您禁用相关权限，请手动设置开启权限");
        }
        return false;
    }

    /**
     * Adds audio to the camera and storage set, yet reuses the pick-video request code.
     */
    public static boolean requireVideoRecordingPermissions(final Activity activity) {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        List<String> missPermissions = checkPermissions(activity, permissions);
        if (missPermissions.size() == 0) {
            return true;
        }

        if (!shouldShowRequestPermissionRationale(activity, missPermissions)) {
            requestPermissions(activity, missPermissions, PERMISSION_REQUEST_CODE_PICK_VIDEO);
        } else {
            alertPermissionDenied(activity, "使用语音识别功能，需要开启录音权限。\n鉴于您禁用相关权限，请手动设置开启权限");
        }
        return false;
    }

    public static boolean requireLocationPermissions(final Activity context) {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        List<String> missPermissions = checkPermissions(context, permissions);
        if (missPermissions.size() == 0) {
            return true;
        }

        if (!shouldShowRequestPermissionRationale(context, missPermissions)) {
            requestPermissions(context, missPermissions, PERMISSION_REQUEST_CODE_GET_LOCATION);
        } else {
            alertPermissionDenied(context, "使用该功能，需要开启位置权限。\n鉴于您禁用相关权限，请手动设置开启权限");
        }
        return false;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, List<String> permissions) {
        // Starts at true, so an empty list yields true. The first permission without a rationale
        // ends the loop; for example, [READ, WRITE] where only READ reports a rationale gives
        // false.
        boolean shouldShow = true;
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldShow = false;
                break;
            }
        }
        return shouldShow;
    }

    /**
     * Same all-must-report rule as the List overload, for callers holding an array.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        boolean shouldShow = true;
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldShow = false;
                break;
            }
        }
        return shouldShow;
    }

    public static void requestPermissions(Activity context, List<String> permissions, int reqCode) {
        // Returns early so that ActivityCompat never receives an empty or null permission array.
        if (permissions == null || permissions.size() == 0) {
            return;
        }

        // Copying into an exact-sized array keeps list order, which is the order results arrive in
        // the callback.
        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);
        ActivityCompat.requestPermissions(context, permissionArray, reqCode);
    }

    public static List<String> checkPermissions(Context context, String[] permissions) {
        List<String> missPermissions = new ArrayList<>();

        // Before API 23 permissions are granted at install, so an empty list here means everything
        // counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return missPermissions;
        }

        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as missing, including the app-op
            // denial value that PermissionChecker can return.
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missPermissions.add(permission);
            }
        }
        return missPermissions;
    }

    /**
     * 外部存储是否可用 //是否支持读写
     *   如果外部存储可用则返回true
     */
    public static boolean isExternalStorageEnable() {
        // A read-only mount reports a different state string, so it returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * An empty array, as delivered for a cancelled request, counts as not granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            // Only PERMISSION_DENIED fails the check, and any other value counts as granted. For
            // example, [0, -1] gives false.
            if (result == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    public static void alertPermissionDenied(final Activity activity, String msg) {
        // The sheet is built on the passed activity and shows a title, the message and two
        // actions.
        ActionSheet alert = new ActionSheet(activity);
        alert.setTitle("温馨提示");
        // A blank message falls back to generic text, so the sheet always explains itself.
        if (StringUtils.isBlank(msg)) {
            msg = "使用该功能，需要开启权限，鉴于您禁用相关权限，请手动设置开启权限";
        }
        alert.setMessage(msg);
        // The cancel action passes a null handler, so no code of this class runs when it is
        // tapped.
        alert.addAlertAction(new ActionSheetAction(0, "取消", null));
        alert.addAlertAction(new ActionSheetAction(0, "设置", new ActionHandler() {
            @Override
            public void onActionClicked(ActionSheet sender, ActionSheetAction action) {
                // The "package:" URI points ACTION_APPLICATION_DETAILS_SETTINGS at this app's own
                // details page, where the user can turn on permissions that no longer prompt.
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                activity.startActivity(intent);
            }
        }));
        alert.show(true);
    }

}
