/*
 * Drives the posting screen end to end under Robolectric. The community tab's publish button
 * starts CommunityPostingActivity, and the picture grid starts the picker for a result, which the
 * test hands back through receiveResult. Gallery is registered under MediaStore.AUTHORITY so the
 * real ImagesSelectorActivity lists the files the test writes. One test points ApiConfig.SERVER at
 * a local HttpServer whose reply carries no image address, and expects the upload dialog to close
 * with the failure toast while the screen stays open. The other picks two pictures, deletes one in
 * the preview, and follows the published post into the reloaded feed and its uploaded image.
 */
package com.ralvato.hlqzww.modular.community;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static com.ralvato.hlqzww.testsupport.MainLooper.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.CommunityPostingView.ImagesSelectorActivity;
import com.ralvato.hlqzww.common.CommunityPostingView.PhotoPreviewActivity;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.community.adapter.CommunityItemAdapter;
import com.ralvato.hlqzww.modular.community.bean.NewestTopicEntity;
import com.ralvato.hlqzww.modular.community.ui.CommunityPostingActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Posting with pictures through the real posting screen, picker and preview against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostingActivityTest {

    /** The device's image library: the two pictures written by the test. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the test builds the provider itself and the selector reaches it only
         * through the content resolver. publishWithPictures clears the list before it writes its
         * two pictures.
         */
        static final ArrayList<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the DATA path and DATE_ADDED columns are offered. The caller's projection, sort
            // order and selection text are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            for (File file : files) {
                // args[0] is read as a minimum byte size, so the query must carry at least one
                // selection argument. A file is listed only when it is strictly larger than that
                // size.
                if (file.length() > Long.parseLong(args[0])) {
                    // DATE_ADDED is in seconds, so the millisecond modification time is divided by
                    // 1000; for example, 1,700,000,123,456 ms becomes 1,700,000,123.
                    cursor.addRow(new Object[]{file.getPath(), file.lastModified() / 1000});
                }
            }
            return cursor;
        }

        /**
         * The provider is read-only: type, insert, delete and update all report that nothing was
         * done.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * An upload reply without an address must close the uploading dialog, show the failure toast
     * and keep the posting screen open for another try.
     */
    @Test
    public void uploadAnsweredWithoutAddressClosesTheDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final MainTabActivity app = CommunityHomeFragmentTest.openCommunityTab();
        app.findViewById(R.id.iv_publish).performClick();
        final CommunityPostingActivity posting = Robolectric.buildActivity(CommunityPostingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // a small picture chosen in the picker
        File small = new File(context.getCacheDir(), "small.png");
        // A blank 40x30 PNG. It goes straight into the picker's result intent, so Gallery and its
        // size filter play no part in this test.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", small);
        GridView grid = (GridView) posting.findViewById(R.id.publish_gridView);
        // While no picture is chosen, clicking position 0 of the grid starts the picker for a
        // result.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent pick = shadowOf(posting).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(small.getPath());
        // The picker's reply is built by hand under the selector_results key, so the selector
        // screen is skipped.
        shadowOf(posting).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        ((EditText) posting.findViewById(R.id.editText_content)).setText("small");
        // Lets pending main-looper work from the result and the text change run before the server
        // is set up and publish is tapped.
        later();

        // the upload server refuses it: its reply has no address
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request body is read to its end before the reply is sent, so the whole
                // upload is consumed first.
                InputStream in = exchange.getRequestBody();
                while (in.read() != -1) {
                }
                // Code 101 with an empty message and no image address, which the app must treat as
                // a failed upload.
                byte[] reply = "{\"code\":\"101\",\"msg\":\"\"}".getBytes("UTF-8");
                // Giving the length up front makes HttpServer send a fixed Content-Length instead
                // of a chunked body.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream body = exchange.getResponseBody();
                body.write(reply);
                body.close();
            }
        });
        server.start();
        // The configured server is saved here and restored in finally, so later tests reach it
        // again even when an assertion fails.
        String standIn = System.getProperty(ApiConfig.SERVER);
        System.setProperty(ApiConfig.SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            posting.findViewById(R.id.tv_publish).performClick();
            // The latest dialog right after the click is the upload progress dialog.
            final Dialog uploading = ShadowDialog.getLatestDialog();
            assertTrue(uploading.isShowing());
            // Ends once the failure path has dismissed the progress dialog.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !uploading.isShowing();
                }
            });
        } finally {
            System.setProperty(ApiConfig.SERVER, standIn);
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
        assertEquals("图片上传失败！", CommunityHomeFragmentTest.toast());
        // Because the screen is not finishing, the post was not saved and the text and picture can
        // still be sent.
        assertFalse(posting.isFinishing());
    }

    /**
     * Covers the empty-text guard, choosing two gallery pictures, deleting one in the preview, and
     * a publish whose post comes first in the reloaded feed with one compressed image.
     */
    @Test
    public void publishWithPictures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gallery.files.clear();
        // A fixed seed gives the same pictures on every run. Random pixels keep the PNGs large, so
        // the compressed upload can be checked as smaller.
        Random random = new Random(7);
        for (int n = 0; n < 2; n++) {
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 400; x++) {
                    // nextInt(0xFFFFFF) gives every pixel of the 400x300 image a random 24-bit
                    // colour.
                    image.setRGB(x, y, random.nextInt(0xFFFFFF));
                }
            }
            File file = new File(context.getCacheDir(), "photo" + n + ".png");
            ImageIO.write(image, "png", file);
            Gallery.files.add(file);
        }
        // Registered before the app opens, so the selector's MediaStore query reaches Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        final MainTabActivity app = CommunityHomeFragmentTest.openCommunityTab();
        app.findViewById(R.id.iv_publish).performClick();
        final CommunityPostingActivity posting = Robolectric.buildActivity(CommunityPostingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // empty text: a toast, nothing sent
        Dialog shown = ShadowDialog.getLatestDialog();
        posting.findViewById(R.id.tv_publish).performClick();
        assertEquals("说点什么吧", CommunityHomeFragmentTest.toast());
        // The latest dialog is still the same one, so no upload dialog was opened.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertFalse(posting.isFinishing());

        // two pictures from the picker, the first deleted in the preview
        GridView grid = (GridView) posting.findViewById(R.id.publish_gridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent pick = shadowOf(posting).getNextStartedActivityForResult().intent;
        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class, pick).setup().get();
        GridView images = (GridView) selector.findViewById(R.id.gv_images);
        // Chooses the cells at positions 1 and 2 of the selector grid, the two pictures written
        // above.
        images.getAdapter().getView(1, null, images).performClick();
        images.getAdapter().getView(2, null, images).performClick();
        selector.findViewById(R.id.tv_confirm).performClick();
        // The selector's own result intent is passed back, so the real result format is exercised.
        shadowOf(posting).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // Two chosen pictures plus one more cell make three.
        assertEquals(3, grid.getAdapter().getCount());
        later();
        // Now that pictures are chosen, position 0 opens the preview of the first picture instead
        // of the picker.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent preview = shadowOf(posting).getNextStartedActivityForResult().intent;
        PhotoPreviewActivity previewer = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        // Deleting and going back leave the remaining picture list as the preview's result intent.
        previewer.findViewById(R.id.tv_delete).performClick();
        previewer.onBackPressed();
        shadowOf(posting).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewer).getResultIntent());
        // One picture left, plus the extra cell.
        assertEquals(2, grid.getAdapter().getCount());

        // publish: compressed, uploaded, saved; the feed reloads with the new post on top
        final String text = "my doll " + System.nanoTime();
        ((EditText) posting.findViewById(R.id.editText_content)).setText(text);
        later();
        posting.findViewById(R.id.tv_publish).performClick();
        final CommunityItemAdapter feed = CommunityHomeFragmentTest.feed(app);
        // A one-slot array, so the anonymous Callable can store the post it finds.
        final NewestTopicEntity[] post = new NewestTopicEntity[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < feed.getCount(); i++) {
                    // Only new-topic rows are checked, matched by their shown content.
                    if (feed.getCommunityItem(i).type == CommunityItemAdapter.TYPE_NEW_TOPIC && text.equals(feed.getCommunityItem(i).new_topic.show_content)) {
                        post[0] = feed.getCommunityItem(i).new_topic;
                    }
                }
                return post[0] != null;
            }
        });
        assertTrue(posting.isFinishing());
        // The new post must sit at the index firstLatest gives, which is the top of the latest
        // posts.
        assertEquals(text, feed.getCommunityItem(CommunityHomeFragmentTest.firstLatest(feed)).new_topic.show_content);
        assertEquals("帖子发表成功！", CommunityHomeFragmentTest.toast());
        assertEquals(1, post[0].images.size());
        // Fetches the uploaded image from its address and counts its bytes.
        InputStream in = new URL(post[0].images.get(0)).openStream();
        int uploaded = 0;
        while (in.read() != -1) {
            uploaded++;
        }
        in.close();
        // A non-empty upload that is smaller than the source file shows the picture was compressed
        // before it was sent.
        assertTrue(uploaded > 0 && uploaded < Gallery.files.get(1).length());
    }
}
