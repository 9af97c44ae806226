/*
 * Holds Chinese rationale texts for the location, audio, camera, storage and contacts permissions,
 * and three static helpers that show a PermissionDialog offering to open the system application
 * settings. All three helpers pass the same title, button labels and fragment tag. They differ in
 * the boolean passed to newInstance and in what each button does. Only showExitDialog uses the
 * shared static flag permissionDialogShown: it sets the flag before showing, and either button
 * clears it. Cancelling that dialog ends the activity and the process, showFinishDialog only
 * finishes the activity, and showSettingsDialog leaves the activity open.
 */
package app.permission.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import app.feedback.dialog.PermissionDialog;

public class PermissionDialogs {
    //客户端退出提示只显示一次
    public static boolean permissionDialogShown = false;

    /**
     * 实现权限检查弹框中的说明文案
     */
    // location permission rationale.
    public static final String permissionRationaleLocation = "需要获得位置权限，以正常使用扫打卡、分享位置等功能；" +
            "设置路径：设置→应用→示例应用→权限→位置";
    // audio recording permission rationale.
    public static final String permissionRationaleAudio = "需要获得录音权限，以正常使用发送语音、视频等功能；" +
            "设置路径：设置→应用→示例应用→权限→录音";
    // camera permission rationale.
    public static final String permissionRationaleCamera = "需要获得相机权限，以正常使用扫一扫、拍照等功能；" +
            "设置路径：设置→应用→示例应用→权限→相机";

    public static final String permissionRationaleStorage = "我们需要获取存储空间，储存相关信息；" +
            "否则，您将无法正常使用示例应用，设置路径：设置→应用→示例应用→权限→读写手机储存";

    public static final String permissionRationaleContacts = "需要读取联系人权限，以正常从手机通讯录中添加成员、添加通讯录好友等功能；" +
            "设置路径：设置→应用→示例应用→权限→读取联系人";
    public static final String permissionRationaleContactsAccount = "需要读取联系人权限和访问手机账户权限，以正常从手机通讯录中添加成员、添加通讯录好友等功能；" +
            "设置路径：设置→应用→示例应用→权限→读取联系人、访问手机账户";

    /**
     * Writes the given value into the shared flag and returns that same value; no caller in this
     * class uses the return.
     */
    public static boolean setDialogShown(boolean status){
        permissionDialogShown = status;
        return permissionDialogShown;
    }

    /**
     * 退出程序时调用这个方法(拒绝,某个权限)，进行系统应用设置界面，并调用系统方法杀掉当前运行进程
     */
    public static void showExitDialog(AppCompatActivity activity, String message) {
        if (!permissionDialogShown) {

            // The flag is raised before the dialog is built, so any repeat call that arrives
            // before a button is pressed fails the check above and shows nothing.
            setDialogShown(true);
           // Passes false for the same argument as showFinishDialog, whereas showSettingsDialog
           // passes true.
           PermissionDialog dialog = PermissionDialog.Companion.newInstance(activity, "需要获取权限", message,
                   "去设置", "取消", false, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onCancel() {
                            // finish activity and system application process.
                            setDialogShown(false);
                            // Kills this package's background processes, finishes the activity and
                            // then calls System.exit, so nothing after System.exit runs.
                            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(activity.getPackageName());
                            activity.finish();
                            // 使用System.exit(0);直接杀掉当前运行进程。
                            System.exit(0);
                        }

                        @Override
                        public void onConfirm() {
                            // Lowering the flag first lets a later call raise the exit dialog
                            // again.
                            setDialogShown(false);
                            // jump to settings activity.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                            // ACTION_APPLICATION_SETTINGS opens the system's application settings
                            // in a new task, and the activity is then finished, so it is no longer
                            // on the back stack when the user leaves settings.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            // finish current activity.
                            activity.finish();
                        }
                    });
            // Shown through the activity's support FragmentManager under a fixed tag that the
            // other two helpers also use.
            dialog.show(activity.getSupportFragmentManager(), "获取权限");
        }
    }



    /**
     * 退出程序时调用这个方法(拒绝,某个权限)，进行系统应用设置界面
     */
    public static void showFinishDialog(AppCompatActivity activity, String message) {
        // Reads no shared flag, so nothing here stops repeated calls from each showing a dialog.
        // Both buttons finish the activity, but the process keeps running.
        PermissionDialog.Companion.newInstance(activity, "需要获取权限", message,
                "去设置", "取消", false, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onCancel() {
                        // finish current activity.
                        activity.finish();
                    }
                    @Override
                    public void onConfirm() {
                        // jump to settings activity.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // finish current activity.
                        activity.finish();
                    }
                }).show(activity.getSupportFragmentManager(), "获取权限");
    }

    // 可取消的弹框，引导用户前往系统应用设置界面
    public static void showSettingsDialog(AppCompatActivity activity, String message) {
        // Cancel does nothing and confirm opens settings without finishing the activity, so the
        // current screen stays in place either way.
        PermissionDialog.Companion.newInstance(activity, "需要获取权限", message,
                "去设置", "取消", true, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onConfirm() {
                        // jump to settings activity.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }).show(activity.getSupportFragmentManager(), "获取权限");
    }

}
