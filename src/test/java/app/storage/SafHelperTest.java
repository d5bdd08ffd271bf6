package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SafHelperTest {
    private static final String GAME = "com.example.game";
    private final Context context = RuntimeEnvironment.getApplication();
    private File storage;

    @Before
    public void setUp() {
        storage = Environment.getExternalStorageDirectory();
        SafHelper.storagePrefix = storage.getAbsolutePath() + "/";
        new File(storage, "Android/data").mkdirs();
        new File(storage, "Android/obb").mkdirs();
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
    }

    @Test
    public void pathsBecomeTreeUris() {
        assertEquals(SafHelper.obbUri, SafHelper.pathToTreeUri(SafHelper.storagePrefix + "Android/obb"));
        assertEquals(SafHelper.dataUri, SafHelper.pathToTreeUri("/Android/data"));
        assertEquals(SafHelper.obbUri, SafHelper.toTreeUri(new File(storage, "Android/obb")));
    }

    @Test
    public void pickerOpensAtTheRequestedFolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SafHelper.requestDataAccess(activity);
        assertPicker(activity, SafHelper.dataUri, "primary:Android/data");
        SafHelper.requestObbAccess(activity);
        assertPicker(activity, SafHelper.obbUri, "primary:Android/obb");
    }

    private static void assertPicker(Activity activity, Uri tree, String documentId) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
        assertEquals(flags, started.intent.getFlags() & flags);
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, documentId),
                started.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
    }

    @Test
    public void onlyTheGrantedTreeCounts() {
        context.getContentResolver().takePersistableUriPermission(SafHelper.dataUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertTrue(SafHelper.hasPersistedPermission(context, SafHelper.dataUriString));
        assertFalse(SafHelper.hasPersistedPermission(context, SafHelper.obbUriString));
    }

    @Test
    public void getDataFileCreatesTheMissingGameFolder() {
        DocumentFile game = SafHelper.getDataFile(context, GAME);
        assertNotNull(game);
        assertTrue(game.exists());
        assertTrue(new File(storage, "Android/data/" + GAME).isDirectory());
    }

    @Test
    public void getObbFileReturnsTheExistingGameFolder() {
        new File(storage, "Android/obb/" + GAME).mkdir();
        DocumentFile game = SafHelper.getObbFile(context, GAME);
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(SafHelper.obbUri, "primary:Android/obb/" + GAME),
                game.getUri());
        assertEquals(1, new File(storage, "Android/obb").list().length);
        assertNull(game.findFile("missing.obb"));
    }

    @Test
    public void openDescriptorRewritesTheWholeFile() throws Exception {
        File obb = new File(storage, "Android/obb/" + GAME + "/main.obb");
        obb.getParentFile().mkdir();
        Files.writeString(obb.toPath(), "old and longer content");
        DocumentFile file = SafHelper.getObbFile(context, GAME).findFile("main.obb");
        try (ParcelFileDescriptor descriptor = SafHelper.openDescriptor(context, file);
             FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor())) {
            out.write("new".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("new", Files.readString(obb.toPath()));
    }
}
