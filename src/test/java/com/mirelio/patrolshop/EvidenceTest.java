/*
 * Robolectric tests for adding photos and a video as evidence for a checklist item and storing
 * them in the backend's file store. Before each test, the permissions are granted, a last known
 * GPS fix is planted and task 1's daily checklist is opened. A test opens the evidence screen from
 * a row, and add taps the "+" tile and picks camera or album. The test answers the started intent
 * with receiveResult or by running CameraActivity with PhoneCamera as its camera. waitForTiles
 * then polls the adapter until each upload's URL is in place. Stored bytes are read back with
 * server.file, and the saved answer's imgfiles are read with task(1).
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.patrolshop.activity.AddImageVideoActivity;
import com.mirelio.patrolshop.activity.CameraActivity;
import com.mirelio.patrolshop.activity.PreviewImageActivity;
import com.mirelio.patrolshop.activity.ScoreEveryDayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Photos and a video as evidence of a checklist item, kept in the stand-in's file store. */
public class EvidenceTest extends AppTestBase {
    private ScoreEveryDayActivity checklist;

    /** Permissions granted and a location fix, as on a phone; the daily checklist of task 1 open. */
    @Before
    public void openChecklist() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is stamped with the current time rather than left at 0.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = loginToMain();
        openTask(main, 1, 1);
        checklist = follow(main, ScoreEveryDayActivity.class);
    }

    private AddImageVideoActivity openEvidence(int item) {
        // Tapping the row's video view opens the evidence screen for that item.
        row(checklist, R.id.recycler_view, item).findViewById(R.id.video).performClick();
        settle();
        return follow(checklist, AddImageVideoActivity.class);
    }

    private List<?> tiles(Activity evidence) {
        // This is the adapter's data list. The last entry is the "+" tile, and an entry for a file
        // stays null until its upload finishes.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) evidence.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    /** Taps the "+" tile (the last one) and picks an entry of the camera / album dialog. */
    private Intent add(AddImageVideoActivity evidence, int entry) {
        // tiles(evidence).size() - 1 is the "+" tile's position.
        row(evidence, R.id.recycler_view, tiles(evidence).size() - 1).findViewById(R.id.layout).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        settle();
        // The recorded start-for-result intent is returned so the test can answer it with
        // receiveResult.
        return shadowOf(evidence).getNextStartedActivityForResult().intent;
    }

    /** A real JPEG picture, as a camera or the album gives it. */
    private static byte[] jpeg() {
        // Created at 1400x1400 so compression can be seen in the stored file: the tests expect a
        // width of 700, half of the original.
        Bitmap bitmap = Bitmap.createBitmap(1400, 1400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), jpeg());
        return file;
    }

    /** A phone's camera: the shutter hands a real JPEG to the picture callback. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG is handed over synchronously, and the shutter and raw callbacks are never
            // called.
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    private void waitForTiles(AddImageVideoActivity evidence, int uploaded) {
        waitFor(uploaded + " uploads", () -> {
            List<?> tiles = tiles(evidence);
            // Done once at least this many tiles exist and the last expected one holds a URL
            // rather than null.
            return tiles.size() >= uploaded && tiles.get(uploaded - 1) != null;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PhoneCamera.class)
    public void albumAndCameraPhotosAreUploadedPreviewedDeletedAndReturned() throws Exception {
        AddImageVideoActivity evidence = openEvidence(0);
        Intent pick = add(evidence, R.id.qualityPatrol);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(evidence).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.jpg"))));
        waitForTiles(evidence, 1);
        String albumUrl = (String) tiles(evidence).get(0);
        // The URL sits under the file store's patrol/1/ path, which is task 1's.
        assertTrue(albumUrl, albumUrl.startsWith(server.ossUrl() + "/patrol/1/"));
        byte[] stored = server.file(albumUrl);
        assertEquals("compressed", 700, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());

        Intent camera = add(evidence, R.id.everyPatrol);
        // The camera intent's isPhoto extra for row 0 is compared as a raw value.
        assertEquals(0x101, camera.getIntExtra("isPhoto", 0));
        List<?> marks = (List<?>) camera.getSerializableExtra("list");
        assertEquals("餐厅:人民路店", marks.get(0));
        // The fix is written with five decimals: 31.2304 appears as 31.23040 and 121.4737 as
        // 121.47370.
        assertEquals("地址:31.23040,121.47370", marks.get(4));
        // Without a registered camera 0, CameraActivity would find no camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity shot = launch(CameraActivity.class, camera);
        // take_picture reaches PhoneCamera.takePicture, which returns the JPEG that is then
        // uploaded.
        click(shot, R.id.take_picture);
        returnResult(shot, evidence);
        waitForTiles(evidence, 2);
        String cameraUrl = (String) tiles(evidence).get(1);
        stored = server.file(cameraUrl);
        assertEquals("compressed", 700, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());

        row(evidence, R.id.recycler_view, 0).findViewById(R.id.imagePreview).performClick();
        settle();
        PreviewImageActivity viewer = follow(evidence, PreviewImageActivity.class);
        // "1/2" means the first of the two uploaded photos is shown.
        assertEquals("1/2", text(viewer, R.id.middle_view));
        click(viewer, R.id.right_image);
        assertEquals("删除成功", lastToast());
        // Deleting in the viewer also removes the file from the store.
        assertNull(server.file(albumUrl));
        click(viewer, R.id.left_view);
        returnResult(viewer, evidence);

        click(evidence, R.id.right_view);
        returnResult(evidence, checklist);
        assertTrue(texts(row(checklist, R.id.recycler_view, 0)).contains("1张照片"));

        evidence = openEvidence(0); // one more photo to the saved one, then back: asked first
        pick = add(evidence, R.id.qualityPatrol);
        shadowOf(evidence).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album2.jpg"))));
        waitForTiles(evidence, 2);
        click(evidence, R.id.left_view);
        // With an unsaved new photo, leaving shows a dialog instead of closing the screen.
        assertFalse(evidence.isFinishing());
        tapInDialog("保存");
        returnResult(evidence, checklist);
        click(checklist, R.id.left_view);
        tapInDialog("保存");
        // The saved list keeps the camera photo and adds the second album photo, in tile order.
        // The deleted one is gone.
        assertEquals(List.of(cameraUrl, (String) tiles(evidence).get(1)), task(1).answers.get(11).imgfiles);
    }

    @Test
    public void recordedVideoGoesThroughTheVideoLibraryAndIsUploaded() throws Exception {
        AddImageVideoActivity evidence = openEvidence(1);
        Intent camera = add(evidence, R.id.everyPatrol);
        assertEquals(0x103, camera.getIntExtra("isPhoto", 0));
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_1.mp4");
        Files.write(video.toPath(), "stand-in video bytes".getBytes("UTF-8"));
        shadowOf(evidence).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("isPhoto", false).putExtra("imagePath", video.getPath()));
        waitForTiles(evidence, 1);
        String url = (String) tiles(evidence).get(0);
        assertTrue(url, url.endsWith(".mp4"));
        // The video bytes are stored unchanged, and the URL keeps the .mp4 extension.
        assertEquals("stand-in video bytes", new String(server.file(url), "UTF-8"));

        click(evidence, R.id.right_view);
        returnResult(evidence, checklist);
        // The checklist row counts one video once the evidence screen returns.
        assertTrue(texts(row(checklist, R.id.recycler_view, 1)).contains("1个视频"));
    }
}
