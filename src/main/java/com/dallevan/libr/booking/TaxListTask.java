/*
 * Downloads the list of invoices from the student portal in the background, parses it into a
 * TaxList, then on the UI thread saves it to the database and fills the owning TaxListFragment's
 * list, empty view and footer. onPreExecute starts the fragment's refresh indicator,
 * doInBackground returns either the parsed list or the exception that stopped it, and
 * onPostExecute reads the result's type to pick between an error message and the normal update.
 * The task shares state only by reading and writing the fragment's package-visible views and
 * fields.
 */
package com.dallevan.libr.booking;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.dallevan.libr.R;
import com.dallevan.libr.adapters.TaxAdapter;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.model.list.SaveTaxesTask;
import com.dallevan.libr.model.list.TaxList;
import com.dallevan.libr.scraper.PageParser;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ErrorUtils;
import com.dallevan.libr.ui.TimeAgoFormatter;
import com.dallevan.libr.ui.ViewAnimations;

import java.io.IOException;

import org.jsoup.nodes.Document;
import java.util.ArrayList;


/**
 * An AsyncTask for getting the user's taxes from the server,
 * saving them to the database, updating fragment's views
 */
final class TaxListTask extends AsyncTask<Void, Void, Object> {

    final TaxListFragment fragment;

    TaxListTask(@NonNull TaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Void... voids) {
        return fetchInvoices();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The refresh layout can be null, so the label and spinner are set only when it exists.
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.getHeaderTransformer()
                    .mRefreshingLabel = "Controllo delle tasse da pagare";
            fragment.refreshLayout.setRefreshing(true);
        }
    }

    /**
     * @return a {@link TaxList}, if the session is active
     * an {@link IOException} if there is a network error
     * or a {@link NetworkException} if the session expired.
     */
    @Nullable
    private static Object fetchInvoices() {
        // The return value is either the parser's result or the caught exception, so onPostExecute
        // can tell the cases apart by type.
        Object user = null;
        try {
            Document page = WebClient.get2(
                    WebClient.PORTAL + "/auth/studente/Tasse/ListaFatture.do?cod_lingua=ita");
            user = PageParser.parseTaxes(page);
        } catch (IOException e) {
            Log.w("TaxListFragment", e.getMessage(), e);
            user = e;
        } catch (NetworkException e) {
            Log.w("TaxListFragment", e.getMessage(), e);
            user = e;
        }
        return user;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The refresh indicator is stopped before any branch, so it ends even when an error
        // returns early.
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshComplete();
        }

        // The fragment's view may already be destroyed when the task finishes. If so, the
        // container swap is skipped.
        if (fragment.getView() != null) {
            if (fragment.progressContainer.getVisibility() == View.VISIBLE) {
                ViewAnimations.crossFade(fragment.contentContainer,
                        fragment.progressContainer, fragment.animationTime);
            } else {
                fragment.contentContainer.setVisibility(View.VISIBLE);
            }
        }

        // Only the two exception types return early. Any other result goes on and is cast to
        // TaxList below.
        if (!(result instanceof ArrayList)) {
            if (result instanceof IOException) {
                ErrorUtils.showNetworkError(fragment.getActivity(), fragment.getView());
                return;
            } else if (result instanceof NetworkException) {
                ErrorUtils.showSessionExpired(fragment.getActivity(), fragment.getView());
                return;
            }
        }

        LoginPreferences.setLoggedIn();
        // The timestamp is written before showLastUpdated reads the same key below, so the footer
        // shows the time of this download.
        AppPreferences.getPrefs().edit().putLong("LAST_UPDATE_TIME_TAXES_PREF_1",
                System.currentTimeMillis()).apply();

        TaxList taxList = (TaxList) result;
        // Saving happens in its own task, so the database write does not block the UI thread.
        new SaveTaxesTask(taxList).execute(fragment.dbHelper);

        TaxDownloadPrefs.setUserEverDownloaded(true);

        // The fragment may be detached by now. Without an activity there is no context for the
        // adapter or the menu, so the view update is skipped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().invalidateOptionsMenu();
            fragment.listView.setAdapter(new TaxAdapter(fragment.getActivity(), taxList));
            // An empty list gets the slide-in empty message. A non-empty list animates only the
            // footer, and only if the footer view exists.
            if (taxList.isEmpty()) {
                fragment.emptyView.startAnimation(fragment.slideInAnimation);
                fragment.emptyView.setText(fragment.getString(R.string.tax_list_empty_view));
                TimeAgoFormatter.showLastUpdated(fragment.footerLastUpdateView,
                        "LAST_UPDATE_TIME_TAXES_PREF_1");

                fragment.listView.setVisibility(View.VISIBLE);
            } else if (fragment.footerLastUpdateView != null) {
                fragment.footerLastUpdateView.startAnimation(fragment.slideInAnimation);
                TimeAgoFormatter.showLastUpdated(fragment.footerLastUpdateView,
                        "LAST_UPDATE_TIME_TAXES_PREF_1");
            }
        }
    }
}
