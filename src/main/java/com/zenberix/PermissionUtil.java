/*
 * Walks the permissions in needPermissions one at a time and shows an explanation dialog before
 * each system request that is still needed. The state lives in static fields: the current
 * activity, the success callback, the shared currentPermissionIndex and the open dialog. The host
 * activity starts the flow with checkPer and must forward its onRequestPermissionsResult and
 * onActivityResult calls here. A permission that stays denied with no rationale leads to a dialog
 * that opens the app settings screen or exits the app; after the last permission passes, onSuccess
 * runs.
 */
package com.zenberix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PermissionUtil {

    /**
     * Request code for the app-settings screen opened in askForPermission; onActivityResult
     * restarts the walk only when this code comes back.
     */
    public static final int MY_PERMISSIONS_EXTERNAL = 160;//6.0 读写权限

    private static final String TAG = "PermissionUtil";

    /**
     * Request code for the system permission request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static int REQUEST_CODE_PERMISSON = 8090;

    private static Activity _activity;

    private static Boolean _isChecking = false;

    private static String[] needPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};

    private static String tipsTitle = "提醒";

    private static String tipsTitles1 = "权限要求：";
    private static String tipsTitles2 = "为了更好的游戏体验，请您允许以下权限：";
    private static String tipsBtnName = "确认";
    /**
     * Read at currentPermissionIndex in showPermissionDialog, so entry i must be the tip for
     * needPermissions[i], and this array needs at least as many entries.
     */
    private static String tipsForPermission[] = {
            "启动读写文件权限： 游戏内容更新，需要该权限来启动读取更新资源。",
            "启动读写文件权限： 游戏内容更新，需要该权限来启动读取更新资源。"
    };

    private static PermissionDialog dialog;
    public interface RequestPermissionSuccess{
        void onSuccess();
    }

    private static RequestPermissionSuccess mRequestPermissionSuccess;

    /**
     * Replacing the array changes what currentPermissionIndex points into, so tips set through
     * setTipsForPermission should follow the same order and length.
     */
    public static void setNeedPermissions(String[] permissions) {
        needPermissions = permissions;
    }

    public static void setTipsForPermission(String[] tips) {
        tipsForPermission = tips;
    }

    public static int currentPermissionIndex = 0;

    public static void checkPer(final Activity activity , RequestPermissionSuccess requestPermissionSuccess){
        _activity = activity;
        mRequestPermissionSuccess = requestPermissionSuccess;
        // Permissions are checked one at a time in array order; currentPermissionIndex must be
        // below needPermissions.length, so an empty array throws here, and the index is reset to 0
        // once all are passed and in askForPermission and onActivityResult.
        String permission = needPermissions[currentPermissionIndex];
        if(!checkPermission(activity,permission)){
            showPermissionDialog(new String[]{permission});
        }else{
            nextPermission();
        }
    }

    public static Boolean checkPermission(final Activity activity ,String per){
        // Uses the Activity permission check added in API 23; true only for PERMISSION_GRANTED.
        return activity.checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests only the permissions that are still missing; the answer arrives later in
     * onRequestPermissionsResult under REQUEST_CODE_PERMISSON. If all are already granted, no
     * request is made from here.
     */
    private static void checkPermissions(String[] pers , final Activity activity) {

        if (_isChecking) {
            return;
        }
        _activity = activity;

        Set<String> listToRequired = filterPermission(pers);

        if (listToRequired.size() > 0) {
            startRequestPermissions(listToRequired);
        }
    }

    private static void startRequestPermissions(Set<String> listToRequired) {
        _activity.requestPermissions(listToRequired.toArray(new String[]{}), REQUEST_CODE_PERMISSON);
    }

    /**
     * A HashSet drops duplicate names and does not keep the input order.
     */
    private static Set<String> filterPermission(String[] pers) {
        Set<String> out = new HashSet<String>();
        for (String per : pers) {
            if (checkPermission(_activity,per) == false) {
                out.add(per);
            }
        }
        return out;
    }

    private static void nextPermission(){
        currentPermissionIndex ++ ;
        // onSuccess fires only once the last permission is passed, and the next checkPer starts
        // from the first again; already granted permissions recurse through checkPer, one call per
        // permission.
        if(currentPermissionIndex == needPermissions.length){
            currentPermissionIndex = 0;
            if(mRequestPermissionSuccess!=null){
                mRequestPermissionSuccess.onSuccess();
            }
        }else{
            checkPer(_activity,mRequestPermissionSuccess);
        }
    }

    /**
     * Only on API 23 and up; returning from the settings screen rechecks from the first
     * permission, because the user may have changed any of them there.
     */
    public static void onActivityResult(int requestCode){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (requestCode == MY_PERMISSIONS_EXTERNAL) {
                currentPermissionIndex = 0;
                checkPer(_activity,mRequestPermissionSuccess);
            }
        }
    }

    /**
     * Example: permissions {READ}, grantResults {DENIED}, no rationale to show (the user chose not
     * to be asked again) gives the settings dialog; with a rationale it gives the explanation
     * dialog again; all granted gives an empty set and advances. An empty grantResults array does
     * nothing.
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        if(requestCode == REQUEST_CODE_PERMISSON){
            if (grantResults != null && grantResults.length > 0) {

                Set<String> permissionsDenied = new HashSet<String>();

                Boolean shouldShowConfigPanel = false;
                for (int i = 0; i < grantResults.length; i++) {

                    int result = grantResults[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        String name = permissions[i];


                        // OR-accumulated, so one denied permission without a rationale is enough
                        // to send the user to settings.
                        shouldShowConfigPanel |= !_activity.shouldShowRequestPermissionRationale( name );
                        permissionsDenied.add(name);
                    }
                }

                onCallBack(permissionsDenied.toArray(new String[permissionsDenied.size()]),shouldShowConfigPanel);
            }
        }
    }

    /**
     * Three outcomes: the settings dialog, the explanation dialog again for the denied
     * permissions, or the next permission when nothing was denied.
     */
    private static void onCallBack(String[] permissions,Boolean shouldShowConfigPanel) {
        Log.i(TAG, "onCallBack: " + Arrays.toString(permissions) +"\t shouldShowConfigPanel:" + shouldShowConfigPanel );
        if (shouldShowConfigPanel) {
            // Dialogs are built and shown on the UI thread because this may be reached from
            // another thread.
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    PermissionDialog dialog = new PermissionDialog(_activity, "请按下[设置]前往设定。为了良好的游戏体验，您需要完成设置才能继续进行游戏。", new PermissionDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                askForPermission();
                                dialog.dismiss();
                            } else {
                                // Declining ends the activity and then the whole process, so the
                                // flow cannot continue without the permissions.
                                _activity.finish();
                                System.exit(0);
                            }
                        }
                    }).setTitle(tipsTitle).setTitleS1("设置权限:").setTitleS2("抱歉，您尚未授予游戏所需必要权限，").setPositiveButton("设置").setNegativeButton("离开游戏");
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        } else {
            if (permissions.length > 0) {
                showPermissionDialog(permissions );
            } else {
                nextPermission();
            }
        }
    }

    /**
     * The index reset makes the flow start again at the first permission once the user comes back
     * from settings.
     */
    private static void askForPermission() {
        // 授权失败
        currentPermissionIndex = 0;
        Toast.makeText(_activity, "请在设置中打开权限后继续", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI targets this app's own details page in system settings.
        intent.setData(Uri.fromParts("package", _activity.getPackageName(), null));
        _activity.startActivityForResult(intent, MY_PERMISSIONS_EXTERNAL);
    }

    private static void showPermissionDialog(final String[] pers) {
        // The tip is taken now, at the index current at call time, before the runnable is posted.
        final String tip = tipsForPermission[currentPermissionIndex];
        // Dismissed here and again inside the runnable so that a dialog set before the post and
        // one set while it waits are both closed.
        if(dialog != null){
            dialog.dismiss();
        }
        _activity.runOnUiThread(new Runnable() {
            public void run() {

                if(dialog != null){
                    dialog.dismiss();
                }
                dialog = new PermissionDialog(_activity);
                dialog.setListener(new PermissionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        checkPermissions(pers,_activity);
                        dialog.dismiss();
                    }
                });
                dialog.setContent(tip);
                dialog.setTitle(tipsTitle);
                dialog.setTitleS1(tipsTitles1);
                dialog.setTitleS2(tipsTitles2);
                // Not cancelable, so the user can leave only through the button, which keeps the
                // flow from stalling.
                dialog.setCancelable(false);
                dialog.setPositiveButton(tipsBtnName);
                dialog.show();
            }
        });
    }
}
