/*
 * Runs after the homepage summary has been laid out and compares hit rectangles to remove the
 * matriculation number and college name when the summary overlaps them. It then shows the college
 * logo when the gap between the matriculation number and the summary is at least 180dp and the
 * college name equals UniversityInfo.universityName. When that gap reaches 440dp, the logo is also
 * set to fit to center.
 */
package com.dallevan.libr.booking;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallevan.utils.UniversityInfo;

final class HomepageLayoutCheck implements Runnable {

    final HomepageFragment fragment;

    HomepageLayoutCheck(HomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Does nothing once any of the three views is gone, so a repeated check cannot act on
        // views that were already removed.
        if (fragment.summaryLayout != null && fragment.collegeNameView != null && fragment.matriculationNumberView != null) {
            Rect summaryRect = new Rect();
            fragment.summaryLayout.getHitRect(summaryRect);

            Rect matriculaRect = new Rect();
            fragment.matriculationNumberView.getHitRect(matriculaRect);

            Rect universityNameRect = new Rect();
            fragment.collegeNameView.getHitRect(universityNameRect);

            // Did the summary layout get at the same position of the matricola?
            if (Rect.intersects(summaryRect, matriculaRect)) {
                ViewGroup universityNameParent = ((ViewGroup) fragment.matriculationNumberView.getParent());
                universityNameParent.removeView(fragment.matriculationNumberView);
                fragment.matriculationNumberView = null;
            }

            // Did the summary layout get at the same position of the college name?
            if (Rect.intersects(summaryRect, universityNameRect)) {
                ViewGroup universityParent = ((ViewGroup) fragment.collegeNameView.getParent());
                universityParent.removeView(fragment.collegeNameView);
                fragment.collegeNameView = null;
            }

            // Show the logo only if there is enough space between the matricola and the summary
            float pixelHeightDiff = summaryRect.top - matriculaRect.bottom;
            // Converts the pixel gap to dp: 360px at density 2.0 is 180dp, just enough for the
            // logo.
            float dpHeightDiff = pixelHeightDiff / fragment.getResources().getDisplayMetrics().density;
            if (dpHeightDiff >= 180) {
                CharSequence universityText = fragment.collegeNameView.getText();
                if (UniversityInfo.universityName.equals(universityText)) {
                    if (dpHeightDiff >= 440) {
                        fragment.collegeLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    fragment.collegeLogoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
