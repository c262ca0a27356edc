package com.dallevan.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class IntentChooserFactory {

    /**
     * Creates a sorted app chooser. Those apps whose package name is in packagesToExclude will be excluded from the list.
     *
     * @param packageManager the package manager
     * @param intent the intent
     * @param dialogTitle the title to give to the chooser dialog
     * @param packagesToExclude the package names to exclude from the chooser
     * @return the intent chooser
     */
    public static Intent createAppChooser(PackageManager packageManager, Intent intent, String dialogTitle,
                                          String[] packagesToExclude) {

        Intent openInChooser = null;
        List<HashMap<String, String>> installedOfficeApps = new ArrayList<HashMap<String, String>>();
        // packagesToExclude must not be null, because Arrays.asList rejects a null array.
        List<String> targetIntentPackagesToExclude = Arrays.asList(packagesToExclude);
        List<ResolveInfo> installedOfficePackages = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (!installedOfficePackages.isEmpty()) {
            // Let's find the application that match the launch intent and let's exclude not wanted packages
            // For each installed application that matches the intent
            for (ResolveInfo resolveInfo : installedOfficePackages) {
                // Entries without activityInfo are skipped, because they give no package or class
                // to target.
                if (resolveInfo.activityInfo != null && !targetIntentPackagesToExclude.contains(resolveInfo
                        .activityInfo.packageName)) {

                    // Let's create a map holding relevant information for the selected package to display the chooser list
                    HashMap<String, String> selectedOfficePackageInfo = new HashMap<String, String>();
                    selectedOfficePackageInfo.put("packageName", resolveInfo.activityInfo.packageName);
                    selectedOfficePackageInfo.put("className", resolveInfo.activityInfo.name);
                    // The label is stored as "simpleName" and is the only sort key; String.valueOf
                    // ensures it is never null.
                    selectedOfficePackageInfo.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel
                            (packageManager)));
                    installedOfficeApps.add(selectedOfficePackageInfo);
                }
            }

            // Let's make sure we only go on if we have at least one application
            if (!installedOfficeApps.isEmpty()) {
                // Let's cycle the apps and create the array
                List<Intent> targetIntents = new ArrayList<Intent>();
                // Let's sort the list to display the apps always in the same order
                Collections.sort(installedOfficeApps, new ActivityLabelComparator());
                for (HashMap<String, String> selectedOfficePackageInfo : installedOfficeApps) {
                    // Each target gets its own clone, so the caller's intent is never modified and
                    // each entry names exactly one activity.
                    Intent officePackageLaunchIntent = (Intent) intent.clone();
                    officePackageLaunchIntent.setPackage(selectedOfficePackageInfo.get("packageName"));
                    officePackageLaunchIntent.setClassName(selectedOfficePackageInfo.get("packageName"),
                            selectedOfficePackageInfo.get("className"));
                    targetIntents.add(officePackageLaunchIntent);
                }

                // The last intent in the list will be used as the base intent for the chooser
                openInChooser = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), dialogTitle);
                // Now the rest of the list will be used as "extra" to enrich the base one
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            } else {
                // Every matching app was excluded, so this chooser is built from the unchanged
                // intent and the exclusions no longer apply.
                openInChooser = Intent.createChooser(intent, dialogTitle);
            }
        } else {
            // If we have the intent but we don't have apps installed that can handle the intent
            openInChooser = Intent.createChooser(intent, dialogTitle);
        }

        return openInChooser;
    }
}
