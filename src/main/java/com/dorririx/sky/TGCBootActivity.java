/*
 * Launch gate that runs six device checks. If all pass, it forwards the launch intent to the game
 * or splash activity and finishes. Otherwise it shows a checklist with each check's result.
 */
package com.dorririx.sky;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

public class TGCBootActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean   supportsAndroidOreo = supportsAndroidOreo(); 
        boolean   supportsArm64 = supportsArm64();
        boolean   supportsEnoughRAM = supportsEnoughRAM();
        boolean   supportsAEP   = supportsOpenGLESExtensionPack();
        boolean   supportsVulkanLevel = supportsVulkanLevel();
        boolean   supportsVulkanVersion = supportsVulkanVersion();
        
        // Every check must pass; a single failure shows the checklist instead of starting the
        // game.
        boolean   canLoadVulkan = supportsAndroidOreo && supportsArm64 && supportsEnoughRAM && supportsAEP && supportsVulkanLevel && supportsVulkanVersion;
        
        if (canLoadVulkan) {
            startGameActivity();
        } else {
            setContentView(R.layout.boot_activity);
            TextView contentText = findViewById(R.id.boot_text);
            
            String message = "Sky is unfortunately not supported on your device. Check the list below for more information.\n\n";
                   // Each line gets a checked box when its check passed and an empty box when it
                   // failed.
                   message += (supportsAndroidOreo ? "\u2611 " : "\u2610 ") + "Android 8.0 Oreo or higher\n";
                   message += (supportsArm64 ? "\u2611 " : "\u2610 ") + "ARM 64bit with Neon\n";
                   message += (supportsEnoughRAM ? "\u2611 " : "\u2610 ") + "At least 1.5GB of RAM\n";
                   message += (supportsAEP ? "\u2611 " : "\u2610 ") + "OpenGLES 3.1 Extension Pack\n";
                   message += (supportsVulkanVersion ? "\u2611 " : "\u2610 ") + "Vulkan Version 1.0.3 or higher\n";
                   message += (supportsVulkanLevel ? "\u2611 " : "\u2610 ") + "Vulkan Level 0 or higher\n";

            contentText.setText(message);
        }
    }

    boolean supportsArm64() {
        boolean support = false;
        // The ABI may appear anywhere in the list and is matched without regard to case.
        String[] abiList = Build.SUPPORTED_ABIS;
        if (abiList != null) {
            for (String abi : abiList) {
                if (abi.equalsIgnoreCase("arm64-v8a")) {
                    support = true;
                    break;
                }
            }
        }

        return support;
    }
    
    boolean supportsAndroidOreo() {
        return true;
    }

    boolean supportsEnoughRAM() {
        boolean   enough;
        
        ActivityManager     activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // If the service is null, totalMem keeps its default of 0, so the check fails.
        if (activityManager != null) {activityManager.getMemoryInfo(mi);}
        
        // At least 1.5 GB
        enough  = mi.totalMem >= 1536L*1024*1024;

        return enough;
    }
    
    boolean supportsOpenGLESExtensionPack() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_OPENGLES_EXTENSION_PACK);
    }

    boolean supportsVulkanLevel() {
        // Passes when the device declares a Vulkan hardware level of at least 0.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL, 0);
    }

    boolean supportsVulkanVersion() {
        // 1<<22 | 3 = 4194307 uses Vulkan's packed version layout: major 1 from bit 22 up and
        // patch 3 in the low bits, which is 1.0.3. A device declaring that version or higher
        // passes.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, 1<<22 | 3);
    }
    
    void startGameActivity() {
        ApplicationInfo application = getApplicationInfo();
        Class activityClass = GameActivity.class;
        
        // Uses only the language code of the first locale in the configuration's list.
        String locale = getResources().getConfiguration().getLocales().get(0).getLanguage();
        // Vietnamese packages and a Vietnamese system language start with the splash activity.
        if (application.packageName.contains(".vn.") || locale.equalsIgnoreCase("vi")) {
            activityClass = TGCSplashActivity.class;
        }
        
        // Copying the launch intent keeps its action, data and extras; only the target component
        // changes.
        Intent intent = new Intent(getIntent());
        intent.setComponent(new ComponentName(this, activityClass));
        // Finishing removes the boot screen from the back stack. overridePendingTransition(0, 0)
        // turns off the switch animation.
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
