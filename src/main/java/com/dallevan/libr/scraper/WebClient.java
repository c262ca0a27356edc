/*
 * Talks to the portal over HTTP with jsoup, keeping session cookies in one static map. login fills
 * the map, and get2 and post2 send it with every request, so login must succeed before the other
 * calls can return portal pages. Every page fetched through get2 or post2 passes through
 * checkLoginPage, which throws a NetworkException when the portal shows a login or career-choice
 * page instead of the requested one. The booking, cancelling and booking-details methods post form
 * fields gathered by PageParser or fetchCancelInputs and look for failure text in the reply.
 * Lombok's @SneakyThrows lets checked exceptions escape methods that do not declare them.
 */
package com.dallevan.libr.scraper;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.exception.AppException;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.exception.SessionAlreadyBookedException;
import com.dallevan.libr.exception.BookingFailedException;
import com.dallevan.libr.exception.UnknownException;
import com.dallevan.libr.exception.GenericException;
import com.dallevan.libr.exception.BookingCancelException;
import com.dallevan.libr.model.BookableSession;
import com.dallevan.libr.storage.LoginPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This class fetches the data from the server, it also checks for any errors in interaction
 * like checking why the booking failed.
 * Fragile code! Can break easily if server side changes are made!
 */

public final class WebClient {
    /** The portal's and the login server's base addresses; the system properties libr.portal and libr.idp override them. */
    public static final String PORTAL = System.getProperty("libr.portal", "https://esse3.ceda.unina2.it");
    public static final String IDP = System.getProperty("libr.idp", "https://idp.unina2.it");

    /**
     * Holds the JSESSIONID cookie and the shibsession cookie that login stores. A later login
     * overwrites entries with the same names.
     */
    private static Map<String, String> cookies = new HashMap<>(2);

    @SneakyThrows
    public static Document get2(String url) throws IOException, NetworkException {
        final Document response = Jsoup.connect(url)
                .timeout(10 * 1000)
                .cookies(cookies)
                .get();
        checkLoginPage(response);
        return response;
    }

    @SneakyThrows
    private static Document post2(String url, Map data) {
        final Document response = Jsoup.connect(url)
                .data(data)
                .timeout(10 * 1000)
                .cookies(cookies)
                .post();
        checkLoginPage(response);
        return response;
    }

    @SneakyThrows
    private static void checkLoginPage(Document page) {
        Element temp = page.select("title").first();
        if (temp != null) {
            String title = temp.text();
            if (title.equals("Login"))
                throw new NetworkException("User not logged in. Maybe session expired?");
        }
        Elements elements = page.select(".tplTitolo>b");
        if (elements != null && !elements.isEmpty()) {
            for (Element e : elements) {
                String title = e.text();
                if (title.equals("Scegli la carriera sulla quale desideri operare"))
                    throw new NetworkException("User not logged in. Maybe session expired?");
            }
        }
    }

    public static void bookExam(HashMap<String, String> bookedSession) throws
            IOException, NetworkException, SessionAlreadyBookedException, BookingFailedException {
        // The posted fields are the hidden inputs gathered from the bookable sessions page.
        Document response = post2(PORTAL + "/auth/studente/Appelli/EffettuaPrenotazioneAppello.do?TIPO_ATTIVITA=1", bookedSession);
        String html = response.outerHtml();
        // The reply is treated as a success unless it contains "PRENOTAZIONE NON EFFETTUATA". If
        // it also contains "Prenotazione non presente", a SessionAlreadyBookedException is thrown;
        // otherwise the reason is the text of the first msg element.
        if (html.contains("PRENOTAZIONE NON EFFETTUATA")) {
            if (html.contains("Prenotazione non presente"))
                throw new SessionAlreadyBookedException();
            else {
                String reason = response.select("msg").first().text();
                throw new BookingFailedException(reason);
            }
        }
    }

    public static void cancelExam(HashMap<String, String> cancelDetails) throws IOException, NetworkException {
         // The fields come from fetchCancelInputs. Apart from the login-page check, the reply is
         // not inspected.
         post2(PORTAL + "/auth/studente/Appelli/CancellaAppello.do", cancelDetails);
    }

    @SneakyThrows
    public static void fetchBookingDetails(List<BookableSession> bookableSessions)
            throws IOException, NetworkException, UnknownException, GenericException {
        for (BookableSession session : bookableSessions) {
            Document response = post2(PORTAL + "/auth/studente/Appelli/DatiPrenotazioneAppello.do", session.details);

            Element e;
            try {
                // Row 0 is the header, so row 1 holds the session data.
                e = response.select("table.detail_table>tbody>tr").get(1);
            } catch (IndexOutOfBoundsException | NullPointerException ex) {
                UnknownException unknownException = new UnknownException();
                Crashlytics.logException(unknownException);
                throw unknownException;
            }

            //Try fetching error reason from possible error messages in HTML
            String alertMessage;
            try {
                alertMessage = response.select(".tplMessage").get(1).text();
            } catch (IndexOutOfBoundsException|NullPointerException ex) {
                alertMessage = null;
            }

            if (alertMessage != null && !alertMessage.isEmpty()) {
                GenericException generic = new GenericException(alertMessage);
                Crashlytics.logException(generic);
                throw generic;
            }

            try {
                {
                    session.room = e.child(1).text().trim();
                    session.professor = e.child(2).text().trim();
                    session.subtitle = e.child(3).text().trim();

                    final String preprocessedString = PageParser.normalizeSpaces(e.child(0).text());

                    // The time runs from the first space up to '-', and the note follows '-'.
                    // For example, "X Title - Suf" gives "Title" and "Suf". With no '-',
                    // the note is left unchanged.
                    int tempIndex = preprocessedString.indexOf("-");
                    if (tempIndex == -1) {
                        // If the text has no space, indexOf gives -1 and substring(-1) throws a
                        // StringIndexOutOfBoundsException, which the catch below logs and
                        // rethrows.
                        session.time = preprocessedString.substring(preprocessedString.indexOf(" ")).trim();
                    } else {
                        session.time = preprocessedString.substring(preprocessedString.indexOf(" "), tempIndex).trim();
                        session.note = preprocessedString.substring(tempIndex+1).trim();
                    }
                }

                // The inputs are added to the session's own entries map, and a repeated name keeps
                // the last value.
                HashMap<String, String> detailMap = session.entries;
                for (Element e2 : response.select("tbody>input")) {
                    detailMap.put(e2.attr("name"), e2.attr("value"));
                }
            } catch (IndexOutOfBoundsException|NullPointerException ex) {
                Crashlytics.log("Couldn't find bookable session detail attribute. " + e.outerHtml());
                throw ex;
            }
        }
    }

    /**
     * Posts the booked session's fields to the confirmation page. From the form aimed at the
     * cancel action, it copies every input into cancelInputs, which cancelExam later posts. A
     * BookingCancelException is thrown only when all three career-id inputs are empty. Because &&
     * stops at the first non-empty value, later inputs are then not checked. A missing input makes
     * first() return null, and the error is logged with the inputs' HTML and rethrown.
     */
    public static void fetchCancelInputs(HashMap<String, String> bookedSession,
                                         HashMap<String, String> cancelInputs)
            throws IOException, NetworkException, BookingCancelException {
        Document cancelPopup = post2(PORTAL + "/auth/studente/Appelli/ConfermaCancellaAppello.do", bookedSession);
        Elements extractedInputs = cancelPopup.select("form[action^=auth/studente/Appelli/CancellaAppello.do]>table>input");
        try {
            if (extractedInputs.select("[name=CDS_ID_STU_ID]").first().attr("value").isEmpty() &&
                    extractedInputs.select("[name=AA_ORD_ID_STU_ID]").first().attr("value").isEmpty() &&
                    extractedInputs.select("[name=PDS_ID_STU_ID]").first().attr("value").isEmpty())
                throw new BookingCancelException();
            else {
                for (Element e : extractedInputs) {
                    cancelInputs.put(e.attr("name"), e.attr("value"));
                }
            }
        } catch (IndexOutOfBoundsException|NullPointerException ex) {
            Crashlytics.log("Couldn't find input for cancelation of booked exam. " + extractedInputs.outerHtml());
            throw ex;
        }
    }

    @SneakyThrows
    public static void login(final String username, final String password) throws IOException, NetworkException, AppException {
        try {

            final Connection.Response resp1 = Jsoup.connect(PORTAL + "/Home.do")
                    .method(Connection.Method.GET).timeout(10 * 1000).execute();
            //Get first coded JSESSIONID
            cookies.put("JSESSIONID", resp1.cookie("JSESSIONID"));


            final Connection.Response resp2 = Jsoup.connect(PORTAL + "/auth/Logon.do;jsessionid=" + cookies.get("JSESSIONID"))
                    .method(Connection.Method.GET).timeout(10 * 1000).execute();

            String authCookieName = null;
            String authCookieValue = null;
            for (Map.Entry<String, String> attr : resp2.cookies().entrySet()) {
                if (attr.getKey().contains("shibstate")) {
                    authCookieName = attr.getKey();
                    authCookieValue = attr.getValue();
                    break;
                }
            }
            if (authCookieName == null)
                throw new IllegalStateException("Auth cookie \"shibstate\" not found");

            Connection.Response resp = Jsoup.connect(IDP + "/idp/Authn/UserPassword")
                    .data("j_username", username)
                    .data("j_password", password)
                    .cookies(resp2.cookies())
                    .method(Connection.Method.POST).timeout(10 * 1000).execute();
            String body = resp.body();
            // The specific message is checked first because it begins with the generic
            // "Autenticazione fallita." text, which would otherwise match as a wrong password.
            if (body.contains("Autenticazione fallita. Credenziali non valide."))
                throw new NetworkException("Unknown user");
            if (body.contains("Autenticazione fallita."))
                throw new NetworkException("Wrong password");

            // The identity provider's reply is an auto-post form whose first input is RelayState
            // and whose second is SAMLResponse, in that order.
            final Elements tempElements = resp.parse().select("input");

            // The SAML post carries the identity provider's cookies together with the portal's
            // JSESSIONID and shibstate cookies.
            Map<String, String> tempCookie = resp.cookies();
            tempCookie.put("JSESSIONID", cookies.get("JSESSIONID"));
            tempCookie.put(authCookieName, authCookieValue);

            // Only cookie names are logged, not their values.
            Log.d("WebClient", "cookies: " + tempCookie.keySet());

            resp = Jsoup.connect(PORTAL + "/Shibboleth.sso/SAML2/POST")
                    .data("RelayState", tempElements.get(0).attr("value"))
                    .data("SAMLResponse", tempElements.get(1).attr("value"))
                    .cookies(tempCookie)
                    .timeout(10 * 1000)
                    .method(Connection.Method.POST)
                    .execute();

            final Document page3 = resp.parse();
            boolean parsed = false;
            // Only the first cookie whose name contains "shibsession" is stored.
            for (Map.Entry<String, String> attr : resp.cookies().entrySet()) {
                if (attr.getKey().contains("shibsession")) {
                    //Keep the shibsession cookie
                    cookies.put(attr.getKey(), attr.getValue());
                    parsed = true;
                    break;
                }
            }
            if (!parsed)
                throw new IllegalStateException("Auth cookie \"shibsession\" not found");

            Document homepage;
            {
                Element temp = page3.select(".titolopagina").first();

                // If the career choice page is shown, follow the link to the active career
                if (temp != null && temp.text().trim().equals("Scegli carriera"))
                    homepage = Jsoup.connect(PORTAL + "/" + page3.select("table.detail_table a:containsOwn(Attivo)").first()
                            .attr("href"))
                            .cookies(cookies).timeout(10 * 1000).get();
                else
                    homepage = page3;
            }
            // If the homepage does not parse, the NullPointerException or
            // IndexOutOfBoundsException that parseHomepage rethrows is caught below.
            PageParser.parseHomepage(homepage);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // Missing elements anywhere in the flow are logged along with the credential
            // description and reported as a generic NetworkException.
            Crashlytics.log(LoginPreferences.describeCredentials());
            Crashlytics.logException(e);
            throw new NetworkException("Unknown login error");
        }
    }
}
