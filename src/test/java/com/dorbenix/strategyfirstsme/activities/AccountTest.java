/*
 * Drives the sign-up and sign-in screens against the local server that TestHost starts, then reads
 * back what SessionManager reports. Helpers fill text fields and pick spinner positions, idling
 * the main looper after each pick. A send presses a button, then waits up to ten seconds for the
 * activity to finish or for any toast to appear. Before each test a new SessionManager is built on
 * the same application the activities run in. One test replaces a private URL field by reflection,
 * so that a request fails in a chosen way.
 */
package com.dorbenix.strategyfirstsme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.TestHost;
import com.dorbenix.strategyfirstsme.manager.SessionManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering, and signing in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        // Starts the server once per run; later calls only reset Glide.
        TestHost.start();
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void choose(Spinner spinner, int position) {
        // Idling after setSelection lets the spinner's queued selection callback run. This way a
        // township list that depends on the chosen state is in place before the next choose.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Positions are adapter indexes. The registration test expects state 2, township 3 and staff
     * 25 to be stored as Mandalay, Amarapura and "25".
     */
    private static CreateAccountActivity filledForm(String phone) {
        CreateAccountActivity activity = Robolectric.setupActivity(CreateAccountActivity.class);
        type(activity, R.id.et_name, "U Ba");
        type(activity, R.id.et_phone_no, phone);
        type(activity, R.id.et_buss_type, "Shop");
        choose((Spinner) activity.findViewById(R.id.sp_dist), 2);
        choose((Spinner) activity.findViewById(R.id.sp_city), 3);
        choose((Spinner) activity.findViewById(R.id.sp_emp_no), 25);
        return activity;
    }

    private static void send(android.app.Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // The wait ends on success (the activity finishes), on failure (any toast shows), or after
        // idleUntil's ten seconds. The assertions that follow tell which of these happened.
        TestHost.idleUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    /**
     * Sets a field by name through reflection. getDeclaredField sees only fields declared on the
     * activity's own class, and throws NoSuchFieldException if the name changes.
     */
    private static void setUrl(Object activity, String field, String url) throws Exception {
        Field target = activity.getClass().getDeclaredField(field);
        target.setAccessible(true);
        target.set(activity, url);
    }

    @Test
    public void registrationStoresTheSessionAndOpensHome() throws Exception {
        // The last nine digits of the clock give a phone the server has not seen, even when a
        // server left running keeps earlier registrations. For example, a reading ending in
        // 345678901 gives 09345678901.
        String phone = "09" + System.currentTimeMillis() % 1000000000L; // new to a server that runs on
        CreateAccountActivity activity = filledForm(phone);
        send(activity, R.id.btn_create);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Both flags together make home the only screen in a new task, so back cannot return to
        // the form.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertTrue(session.isLoggedIn());
        HashMap<String, String> user = session.getUserDetails();
        assertEquals("U Ba", user.get(SessionManager.KEY_NAME));
        assertEquals(phone, user.get(SessionManager.KEY_PHONE));
        assertEquals(phone, session.getPhoneNoForLogin());
        assertEquals("Mandalay", user.get(SessionManager.KEY_CITY));
        assertEquals("Amarapura", user.get(SessionManager.KEY_TOWN));
        assertEquals("25", user.get(SessionManager.KEY_STAFF));
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formOffersTheAssetsStatesTownshipsAndStaffCounts() {
        CreateAccountActivity activity = Robolectric.setupActivity(CreateAccountActivity.class);
        Spinner states = activity.findViewById(R.id.sp_dist), townships = activity.findViewById(R.id.sp_city);
        // Idle so the spinners are filled before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, states.getCount());
        // Townships stay disabled until a state is chosen. Picking state 3 fills them with three
        // entries: the prompt at 0 and Lashio at 2.
        assertFalse(townships.isEnabled());
        choose(states, 3);
        assertTrue(townships.isEnabled());
        assertEquals(3, townships.getCount());
        assertEquals("Choose a township", townships.getItemAtPosition(0));
        assertEquals("Lashio", townships.getItemAtPosition(2));
        Spinner staff = activity.findViewById(R.id.sp_emp_no);
        // 101 entries, positions 0 to 100, where the item at position n shows n.
        assertEquals(101, staff.getCount());
        assertEquals("100", staff.getItemAtPosition(100).toString());
    }

    @Test
    public void missingFieldsAndUnchosenSpinnersAreFlaggedAndNothingIsSent() {
        CreateAccountActivity activity = Robolectric.setupActivity(CreateAccountActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // One click with nothing filled flags every field at once, not just the first. Unchosen
        // spinners turn their selected view red. The null dialog shows no request began.
        activity.findViewById(R.id.btn_create).performClick();
        assertEquals("Owner name is required", ((EditText) activity.findViewById(R.id.et_name)).getError().toString());
        assertEquals("Phone number is required", ((EditText) activity.findViewById(R.id.et_phone_no)).getError().toString());
        assertEquals("Business type is required", ((EditText) activity.findViewById(R.id.et_buss_type)).getError().toString());
        for (int spinner : new int[]{R.id.sp_dist, R.id.sp_emp_no}) {
            assertEquals(Color.RED, ((TextView) ((Spinner) activity.findViewById(spinner)).getSelectedView()).getCurrentTextColor());
        }
        assertNull(ShadowDialog.getLatestDialog());

        // a chosen state needs a chosen township
        CreateAccountActivity noTownship = filledForm("09777000009");
        // The township is reset to the prompt after an otherwise full form, so only that one
        // choice is missing.
        choose((Spinner) noTownship.findViewById(R.id.sp_city), 0);
        noTownship.findViewById(R.id.btn_create).performClick();
        Spinner townships = noTownship.findViewById(R.id.sp_city);
        assertEquals(Color.RED, ((TextView) townships.getSelectedView()).getCurrentTextColor());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusalsAndRequestErrorsShowTheirToasts() throws Exception {
        String api = RuntimeEnvironment.getApplication().getString(R.string.API_URL);
        // Each row holds the phone, a replacement register URL or null to keep the real one, and
        // the expected toast. Port 1 refuses the connection. The news path with page=none is
        // expected to answer with a server error.
        String[][] cases = {
                {"09420000001", null, "Registration failed"}, // the phone is registered already
                {"09777000002", "http://localhost:1/register", "No connection to the server"},
                {"09777000003", api + "/sme/news?page=none", "The server had an error"}};
        for (String[] c : cases) {
            // Reset so that the previous case's toast cannot end the wait in send early.
            ShadowToast.reset();
            CreateAccountActivity activity = filledForm(c[0]);
            if (c[1] != null) {
                setUrl(activity, "REGISTER_REQUEST_URL", c[1]);
            }
            send(activity, R.id.btn_create);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(session.isLoggedIn());
            // A refused or failed request must leave no login and start no screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void knownPhoneSignsInAndOpensHome() throws Exception {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        type(activity, R.id.et_phone_no, "09420000001");
        // The assertions expect the server to answer this phone with id 1 and job type Tea shop.
        send(activity, R.id.btn_sign_in);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getUserDetails().get(SessionManager.KEY_ID));
        assertEquals("Tea shop", session.getUserDetails().get(SessionManager.KEY_JOB_TYPE));
    }

    @Test
    public void unknownOrEmptyPhoneDoesNotSignIn() throws Exception {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        // An empty phone is flagged before any request is made, so no progress dialog appears.
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Phone number is required", ((EditText) activity.findViewById(R.id.et_phone_no)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        type(activity, R.id.et_phone_no, "09000000000");
        send(activity, R.id.btn_sign_in);
        assertEquals("No account has this phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
