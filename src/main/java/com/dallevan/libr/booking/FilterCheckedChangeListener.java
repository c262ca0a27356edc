/*
 * Applies the exam filter picked in the career drawer's radio group. The checked button is saved
 * by its child index and mapped to a filter key string. After scrolling to the top, that key goes
 * to the grid's ExamAdapter filter, and the drawer then closes. Changes that arrive before an
 * adapter exists or that clear the selection are ignored.
 */
package com.dallevan.libr.booking;

import android.widget.RadioGroup;

import com.dallevan.libr.R;
import com.dallevan.libr.adapters.ExamAdapter;
import com.dallevan.libr.storage.AppPreferences;

final class FilterCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final CareerFragment fragment;

    FilterCheckedChangeListener(CareerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // No filtering before showExams installs an adapter; showExams sets the adapter before
        // checking a button, so its restore passes this guard.
        if (fragment.examGridView.getAdapter() == null)
            return;
        if (checkedId == -1)
            // Selection was cleared
            return;
        // Saved before the id is matched, as the index among all group children, which showExams
        // reads back with getChildAt.
        AppPreferences.setExamsFilter(radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
        String filterString = null;
        switch (checkedId) {
            case R.id.drawer_menu_radio_button_first_year:
                filterString = "1_FIRST_YEAR";
                break;
            case R.id.drawer_menu_radio_button_second_year:
                filterString = "2_SECOND_YEAR";
                break;
            case R.id.drawer_menu_radio_button_third_year:
                filterString = "3_THIRD_YEAR";
                break;
            case R.id.drawer_menu_radio_button_bookable_exams:
                filterString = "BOOKABLE";
                break;
            case R.id.drawer_menu_radio_button_passed_exams:
                filterString = "PASSED";
                break;
            case R.id.drawer_menu_radio_button_other_exams:
                filterString = "OTHERS";
                break;
            case R.id.drawer_menu_radio_button_all_the_exams:
                filterString = "ALL";
                break;
            default:
                return; // Unknown button, nothing to filter.
        }
        // Scrolls to the first item before filtering, so the filtered results are shown from the
        // top.
        fragment.examGridView.smoothScrollToPosition(0);
        ((ExamAdapter) fragment.examGridView.getAdapter()).getFilter().filter(filterString);
        fragment.drawerLayout.closeDrawer(fragment.filterDrawer);
    }
}
