/*
 * Detects whether the device's vendor offers a known auto-start or background-permission screen
 * and opens it so the user can let this app start on its own; for two vendors it also opens
 * notification settings. Each build method overwrites the shared intent field with an Intent for
 * one vendor's settings activity. isAutoStartAvailable and openAutoStartSettings both pick a
 * builder by case-insensitive comparison with Build.MANUFACTURER, then call resolveActivity before
 * use. Both rebuild intent themselves, so they can be called in any order; the field only carries
 * an Intent from a builder to its caller.
 */
package com.teltenex.flashlight.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class AutoStartHelper {
    /**
     * Read once per instance; every vendor test uses equalsIgnoreCase on it, so the casing of the
     * build value does not matter.
     */
    private String manufacturer = Build.MANUFACTURER;
    private Context context;
    /**
     * Scratch Intent shared by the builders and the two public auto-start methods; every path that
     * reads it assigns it first in the same call.
     */
    private Intent intent;

    public AutoStartHelper(Context context) {
        this.context = context;
    }

    private void buildGioneeIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Names both package and activity class, so resolveActivity finds it only when that exact
        // activity is installed.
        intent.setComponent(new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity"));
    }

    private void buildHuaweiIntent() {
        intent = new Intent();
        // Set by action rather than component: any installed activity declaring this action and
        // CATEGORY_DEFAULT can resolve it.
        intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void buildLenovoIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"));
    }

    private void buildLetvIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.letv.android.permissionautoboot");
    }

    private void buildMeizuIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // unflattenFromString expands a class that starts with a dot, so "pkg/.Cls" becomes
        // package pkg with class pkg.Cls.
        intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.security.HomeActivity"));
    }

    private void buildOppoIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
    }

    private void buildSamsungIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(ComponentName
                .unflattenFromString("com.samsung.memorymanager/.FragmentTabsActivity"));
    }

    private void build360Intent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(ComponentName
                .unflattenFromString("com.yulong.android.coolsafe/.ui.activity.autorun.AutoRunListActivity"));
    }

    private void buildSmartisanIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
    }

    private void buildXiaomiIntent() {
        intent = new Intent();
        // Like the action Intent in buildHuaweiIntent, no component is set, so resolution depends
        // on which installed activity declares this action.
        intent.setAction("miui.intent.action.OP_AUTO_START");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void buildYulongIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain"));
    }

    private void buildZteIntent() {
        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager"));
    }

    public boolean isOppoOrVivo() {
        // The same two-vendor test that openNotificationSettings repeats inline.
        return manufacturer.equalsIgnoreCase("OPPO") || manufacturer.equalsIgnoreCase("vivo");
    }

    /**
     * Returns true only when the manufacturer has a branch below and its Intent resolves to an
     * activity; an unknown manufacturer gets false without touching intent, otherwise intent is
     * left holding the last Intent checked.
     */
    public boolean isAutoStartAvailable() {
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            buildXiaomiIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            buildHuaweiIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("samsung")) {
            buildSamsungIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("Meizu")) {
            buildMeizuIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            buildOppoIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            // Three candidate components are tried in order and the first that resolves wins; the
            // same Intent object is reused, so after a false result it holds the third component.
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                return true;
            } else {
                intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    return true;
                } else {
                    intent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
                    return context.getPackageManager().resolveActivity(intent, 0) != null;
                }
            }
        } else if (manufacturer.equalsIgnoreCase("Letv")) {
            buildLetvIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("YuLong")) {
            buildYulongIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("LENOVO")) {
            buildLenovoIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("ZTE")) {
            buildZteIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("GIONEE")) {
            buildGioneeIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("smartisan")) {
            buildSmartisanIntent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } else if (manufacturer.equalsIgnoreCase("360")) {
            build360Intent();
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        }
        // Reached only when no vendor branch matched.
        return false;
    }

    /**
     * Does nothing for manufacturers other than the two checked on the next line.
     */
    public void openNotificationSettings() {
        if (manufacturer.equalsIgnoreCase("OPPO") || manufacturer.equalsIgnoreCase("vivo")) {
            // This local Intent shadows the field, so this method leaves the shared intent
            // untouched.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The two version branches cover every SDK level: 9 and above use the app-details
            // settings screen, 8 and below the InstalledAppDetails activity with the package as an
            // extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Produces a URI of the form package:<this app's package>, which tells the
                // app-details screen which app to show.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            try {
                context.startActivity(intent);
                // Shown only if startActivity did not throw; it asks the user to turn on the
                // allow-notifications switch under notification management.
                Toast.makeText(context, "请打开 通知管理 勾选允许通知开关", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the branch order and Intents of isAutoStartAvailable, but opens the resolved screen
     * instead of reporting; an unresolved Intent makes it return silently, and a failed start is
     * only printed.
     */
    public void openAutoStartSettings() {
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            buildXiaomiIntent();
            // Checking resolution first avoids the ActivityNotFoundException that startActivity
            // throws when nothing matches; the try still catches other start failures.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
                // The toast is shown only after a successful start; it asks the user to turn on
                // the flashlight's switch.
                Toast.makeText(context, "请打开 手电筒 对应的开关", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            buildHuaweiIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
                Toast.makeText(context, "请打开 手电筒 对应的开关", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("samsung")) {
            buildSamsungIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
                Toast.makeText(context, "请打开 手电筒 对应的开关", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("Meizu")) {
            buildMeizuIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
                Toast.makeText(context, "请打开 手电筒 对应的开关", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            buildOppoIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
                Toast.makeText(context, "请打开 手电筒 对应的开关", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            // Same three candidates, in the same order, as in isAutoStartAvailable, each with its
            // own toast; this first one tells the user to tap permissions, then auto-start.
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                try {
                    context.startActivity(intent);
                    Toast.makeText(context, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fall back to launching the security app itself
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Tells the user to open software management, then auto-start management,
                        // because this fallback lands on the app's main screen.
                        Toast.makeText(context, "请点击 软件管理-自启动管理", Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                // Reached only when the first component did not resolve; only the component of the
                // same Intent changes.
                intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    try {
                        context.startActivity(intent);
                        Toast.makeText(context, "请打开 手电筒 对应的开关", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    intent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
                    // Last candidate; if it also fails to resolve, the method returns without any
                    // feedback.
                    if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
                    try {
                        context.startActivity(intent);
                        Toast.makeText(context, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (manufacturer.equalsIgnoreCase("Letv")) {
            buildLetvIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            // This branch and the next four start their screen without a toast.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("YuLong")) {
            buildYulongIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("LENOVO")) {
            buildLenovoIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("ZTE")) {
            buildZteIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("GIONEE")) {
            buildGioneeIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("smartisan")) {
            buildSmartisanIntent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
                // Asks the user to open auto-start permission management and select the
                // flashlight.
                Toast.makeText(context, "请打开 自启动权限管理，选择 手电筒", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("360")) {
            build360Intent();
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return;
            try {
                context.startActivity(intent);
                // Asks the user to select the flashlight and turn on its switch.
                Toast.makeText(context, "请选择 手电筒，打开 相应的开关", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
