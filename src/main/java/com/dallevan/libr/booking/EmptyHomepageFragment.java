/*
 * Shows the empty homepage, with either first-time instructions or, when loadingShown is set, a
 * loading message in their place. The fragment is retained across configuration changes, so its
 * fields survive and onCreateView rebuilds the views in the same state. Tapping the login
 * instruction hands off to LoginClickListener, which highlights the login menu item.
 */
package com.dallevan.libr.booking;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;

public final class EmptyHomepageFragment extends Fragment {

    public View instructionsLayout;
    public View loadingLayout;
    /**
     * Set from outside and read only when the view is created, so a later change has no effect
     * until the view is rebuilt.
     */
    public boolean loadingShown;

    public int animationTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // The platform's short animation duration in milliseconds, read once at creation.
        animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_homepage_empty, container, false);

        instructionsLayout = root.findViewById(R.id.homepage_empty_instructions_linear_layout);
        TextView emptyTitle = (TextView) instructionsLayout.findViewById(R.id.homepage_title_empty);
        TextView instructionsLogin = (TextView) instructionsLayout.findViewById(R.id.homepage_first_time_login_instructions);
        TextView instructionsPager = (TextView) instructionsLayout.findViewById(R.id.homepage_first_time_pager_instructions);

        loadingLayout = root.findViewById(R.id.homepage_empty_loading_linear_layout);
        TextView loadingText = (TextView) loadingLayout.findViewById(R.id.homepage_empty_first_time_loading_text);
        instructionsLogin.setOnClickListener(new LoginClickListener(this));

        TypefaceHelper.setLight(emptyTitle);
        TypefaceHelper.setLight(loadingText);

        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_REGULAR, instructionsLogin, instructionsPager);

        if (loadingShown) {
            instructionsLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        return root;
    }
}
