/*
 * Drives the document screens through Robolectric against the local server that TestHost starts,
 * which serves the sample data and files. Each test opens a screen and waits with
 * TestHost.idleUntil for the rows it needs. It then checks row texts, the intents and services the
 * screen starts, or the bytes saved under the StrategyFirstSME folder. setUrl swaps a private
 * request address by reflection, so a refresh goes to a missing path or to a file that is not
 * JSON. download runs the started DownloadFileService by hand and waits for the one file it
 * writes.
 */
package com.dorbenix.strategyfirstsme.download_documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.TestHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Document categories, a category's documents, and downloading one.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Both storage permissions in this order; assertArrayEquals compares the screen's request
     * against this array, so the order matters as much as the content.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Same name as DirectoryHelper.ROOT_DIRECTORY_NAME under external storage; download waits for
     * exactly one non-empty file in it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "StrategyFirstSME");

    @Before
    public void setUp() throws Exception {
        // Only the first call in a run starts the server; later calls just tear down Glide, so
        // calling it before every test is cheap.
        TestHost.start();
    }

    private static View cell(final RecyclerView list, final int position, int view) throws Exception {
        // Rows bind only after the list answer arrives and a layout pass runs; if the holder never
        // appears within the wait, the lookup below returns null and the chained call throws.
        TestHost.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    private DownloadDocumentsActivity documents() throws Exception {
        // The same two extras a category tile sends, as categoryTilesOpenTheirDocuments checks for
        // row 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadDocumentsActivity.class)
                .putExtra(DownloadDocumentsActivity.CATEGORY_ID, "1")
                .putExtra(DownloadDocumentsActivity.CATEGORY_TITLE, "Registration");
        return Robolectric.buildActivity(DownloadDocumentsActivity.class, intent).setup().get();
    }

    /** Runs the service the activity started, and returns the one file it saved. */
    private File download(DownloadDocumentsActivity activity) throws Exception {
        // Robolectric records a started service instead of running it, so the test takes the
        // intent and checks it is the download service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1, the first start of this service instance.
        Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1);
        // A file can be listed while still empty, so the wait also needs a non-zero length before
        // the caller reads it.
        TestHost.idleUntil(() -> folder.list().length == 1 && folder.listFiles()[0].length() > 0);
        return folder.listFiles()[0];
    }

    private static byte[] served(String file) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds stubs, as the server does.
        return Files.readAllBytes(Paths.get("stubs/data/files", file));
    }

    @Test
    public void categoryTilesOpenTheirDocuments() throws Exception {
        DownloadDocumentCategoryActivity activity = Robolectric.setupActivity(DownloadDocumentCategoryActivity.class);
        RecyclerView grid = activity.findViewById(R.id.lv_recyclerview);
        // Waiting for row 1 first means the count below sees the whole answer: two categories,
        // Registration at 0 and Loans at 1.
        assertEquals("Loans", ((TextView) cell(grid, 1, R.id.txt_category)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        cell(grid, 0, R.id.layout_category).performClick();
        Intent documents = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadDocumentsActivity.class.getName(), documents.getComponent().getClassName());
        assertEquals("1", documents.getStringExtra(DownloadDocumentsActivity.CATEGORY_ID));
        assertEquals("Registration", documents.getStringExtra(DownloadDocumentsActivity.CATEGORY_TITLE));
    }

    private static void setUrl(Object activity, String field, String path) throws Exception {
        Field url = activity.getClass().getDeclaredField(field);
        url.setAccessible(true);
        // Keeps the server from API_URL and changes only the path, so the request still reaches
        // the local server.
        url.set(activity, RuntimeEnvironment.getApplication().getString(R.string.API_URL) + path);
    }

    @Test
    public void refreshesThatFailKeepTheListsAsShownAndSaySo() throws Exception {
        DownloadDocumentCategoryActivity categories = Robolectric.setupActivity(DownloadDocumentCategoryActivity.class);
        final RecyclerView grid = categories.findViewById(R.id.lv_recyclerview);
        cell(grid, 1, R.id.txt_category);
        setUrl(categories, "CATEGORY_REQUEST_URL", "/missing");
        // This refresh's request goes to a path the server has no answer for.
        categories.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the request goes out
        assertEquals(2, grid.getAdapter().getItemCount()); // until an answer comes on the main thread
        // For categories a failed refresh hides the grid and puts the message in txt_empty_info.
        TestHost.idleUntil(() -> grid.getVisibility() == View.GONE);
        assertEquals("No connection to the server", ((TextView) categories.findViewById(R.id.txt_empty_info)).getText().toString());

        DownloadDocumentsActivity documents = documents();
        RecyclerView list = documents.findViewById(R.id.gn_recycler);
        cell(list, 1, R.id.text_documentName);
        setUrl(documents, "DOCUMENT_REQUEST_URL", "/files/change_of_address.pdf"); // no JSON
        documents.onRefresh();
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // A body that is not JSON gives a different message from a missing path, and on this
        // screen it comes as a toast while the old rows stay.
        assertEquals("The server had an error", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Change of address form", ((TextView) cell(list, 1, R.id.text_documentName)).getText().toString());
    }

    @Test
    public void downloadButtonSavesTheDocumentInTheAppsFolder() throws Exception {
        // Granted before the screen opens, so the tap downloads at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        DownloadDocumentsActivity activity = documents();
        // The folder exists once the screen is set up, before any download.
        assertTrue(folder.isDirectory());
        RecyclerView list = activity.findViewById(R.id.gn_recycler);
        assertEquals("Change of address form", ((TextView) cell(list, 1, R.id.text_documentName)).getText().toString());
        // Row numbers show two digits counting from 1, so position 1 shows 02.
        assertEquals("02", ((TextView) cell(list, 1, R.id.download_form_number)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        cell(list, 0, R.id.download_imageButton).performClick();
        File saved = download(activity);
        // The saved name for row 0 has a numeric part that changes from run to run, so only its
        // pattern is checked.
        assertTrue(saved.getName(), saved.getName().matches("Company_registration_form_[0-9.]+\\.pdf"));
        assertArrayEquals(served("company_registration.pdf"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void withoutStoragePermissionItIsAskedAndTheDocumentFollowsTheGrant() throws Exception {
        DownloadDocumentsActivity activity = documents();
        RecyclerView list = activity.findViewById(R.id.gn_recycler);
        cell(list, 1, R.id.download_imageButton).performClick();
        // Without a grant the tap asks for both permissions and starts no service yet.
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not answer a permission request by itself, so the test delivers the
        // result with the screen's request code and both grants.
        activity.onRequestPermissionsResult(DownloadDocumentsActivity.PERMISSION_REQUEST_CODE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File saved = download(activity);
        // After a grant through the callback the file takes the row's name plus .pdf, with no
        // numeric part.
        assertEquals("Change of address form.pdf", saved.getName());
        assertArrayEquals(served("change_of_address.pdf"), Files.readAllBytes(saved.toPath()));
    }
}
